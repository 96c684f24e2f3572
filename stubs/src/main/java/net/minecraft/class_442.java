// Stand-in for the game host (Minecraft), which can't be had here: the title screen, with the game's
// Multiplayer button and a Quit button below it.
package net.minecraft;

public class class_442 extends class_437 {

    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 72;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.multiplayer"), btn -> {})
                .method_46434(x, y, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"),
                btn -> class_310.method_1551().method_1592()).method_46434(x, y + 24, 200, 20).method_46431());
    }
}
