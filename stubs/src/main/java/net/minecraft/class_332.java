// Stand-in for the game host (Minecraft), which can't be had here: the draw context. It writes down what is
// drawn, a line each, for the client start to print; a fill that continues the one before it
// below, with the same columns and colour, extends it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> lines = new ArrayList<>();
    private int[] lastFill;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int[] fill = {x1, y1, x2, y2, color};
        if (lastFill != null && lastFill[0] == x1 && lastFill[2] == x2 && lastFill[3] == y1 && lastFill[4] == color) {
            lines.remove(lines.size() - 1);
            fill[1] = lastFill[1];
        }
        record(String.format("fill %d,%d to %d,%d #%08x", fill[0], fill[1], x2, y2, color));
        lastFill = fill;
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        record("text \"" + text + "\" at " + x + "," + y);
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        method_25303(font, text.getString(), x, y, color);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        String shown = text.getString();
        method_25303(font, shown, centerX - font.method_1727(shown) / 2, y, color);
    }

    void record(String line) {
        lines.add(line);
        lastFill = null;
    }

    @Override
    public String toString() {
        return String.join("\n", lines);
    }
}
