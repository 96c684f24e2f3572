// Stand-in for the game host (Minecraft), which can't be had here: a screen. It lays out its children on
// init, draws them and routes clicks to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    private static boolean shiftDown;

    private final List<class_339> children = new ArrayList<>();
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {}

    /** Sizes the screen, drops its old children and lays it out again, as opening it does. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        children.clear();
        method_25426();
    }

    protected void method_25426() {}

    public List<class_339> method_25396() {
        return children;
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37066(class_339 widget) {
        children.remove(widget);
    }

    public void method_57735(class_332 gui) {}

    public void method_25394(class_332 gui, int mouseX, int mouseY, float partialTicks) {
        for (class_339 child : List.copyOf(children)) {
            child.method_25394(gui, mouseX, mouseY, partialTicks);
        }
    }

    /** Draws the screen, then the tooltip of the widget under the mouse, last as the game does. */
    public final void method_47413(class_332 gui, int mouseX, int mouseY, float partialTicks) {
        method_25394(gui, mouseX, mouseY, partialTicks);
        children.stream().filter(c -> c.method_25367() && c.tooltip() != null).findFirst()
                .ifPresent(c -> gui.record("tooltip \"" + c.tooltip().text().getString() + "\""));
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25421() {
        return true;
    }

    public static boolean method_25442() {
        return shiftDown;
    }

    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
