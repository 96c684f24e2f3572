// Stand-in for the game host (Minecraft), which can't be had here: a clickable widget. Drawing it notes
// whether the mouse is over it; a click inside it reaches its onClick.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean hovered;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25367() {
        return hovered;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_7919 tooltip() {
        return tooltip;
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25394(class_332 gui, int mouseX, int mouseY, float partialTicks) {
        hovered = isMouseOver(mouseX, mouseY);
        gui.record(describe() + " at " + x + "," + y + " " + width + "x" + height);
    }

    /**
     * This stub ignores the button and has no active or visible check, unlike Minecraft, which
     * answers only a left click on an active, visible widget.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    protected void method_25348(double mouseX, double mouseY) {}

    protected abstract String describe();
}
