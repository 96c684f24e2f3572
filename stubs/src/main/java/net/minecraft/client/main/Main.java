// Stand-in for the game host (Minecraft's client start), which can't be had here. It loads the
// mods, opens the title screen and runs each stdin line on the client thread: render, type TEXT
// (replaces the text field's text), click LABEL, shift-click LABEL, shift on|off, move X Y,
// scroll X Y AMOUNT, press X Y, drag X Y, release X Y, wait MS, quit.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.Entrypoints;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_442;

public class Main {
    private static int mouseX;
    private static int mouseY;

    public static void start() throws Exception {
        Entrypoints.start("main", "client");
        class_310.method_1551().method_1507(new class_442());
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; class_310.method_1551().isRunning() && (line = in.readLine()) != null; ) {
            String shown = run(line);
            if (!shown.isEmpty()) System.out.println(shown);
        }
        System.exit(0);
    }

    /** Runs one input line and the work it queues; answers what it prints. */
    public static String run(String line) {
        class_310 client = class_310.method_1551();
        client.runTasks(0, () -> false);
        class_437 screen = client.field_1755;
        String[] words = line.strip().split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        String[] xy = arg.split(" ");
        String shown = "";
        switch (words[0]) {
            case "render" -> {
                class_332 gui = new class_332();
                screen.method_47413(gui, mouseX, mouseY, 0);
                shown = gui.toString();
            }
            case "type" -> screen.method_25396().stream().filter(c -> c instanceof class_342).findFirst()
                    .ifPresent(field -> ((class_342) field).method_1852(arg));
            case "click", "shift-click" -> {
                class_339 button = screen.method_25396().stream()
                        .filter(c -> c.method_25369().getString().equals(arg)).findFirst().orElse(null);
                if (button == null) return "No button " + arg;
                boolean shift = class_437.method_25442();
                class_437.setShiftDown(words[0].equals("shift-click"));
                mouseX = button.method_46426() + 1;
                mouseY = button.method_46427() + 1;
                screen.method_25402(mouseX, mouseY, 0);
                screen.method_25406(mouseX, mouseY, 0);
                class_437.setShiftDown(shift);
            }
            case "shift" -> class_437.setShiftDown(arg.equals("on"));
            case "move" -> moveTo(xy);
            case "scroll" -> {
                moveTo(xy);
                screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(xy[2]));
            }
            case "press" -> {
                moveTo(xy);
                screen.method_25402(mouseX, mouseY, 0);
            }
            case "drag" -> {
                int fromX = mouseX;
                int fromY = mouseY;
                moveTo(xy);
                screen.method_25403(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
            }
            case "release" -> {
                moveTo(xy);
                screen.method_25406(mouseX, mouseY, 0);
            }
            case "wait" -> client.runTasks(Long.parseLong(arg), () -> false);
            case "quit" -> client.method_1592();
            default -> shown = "Unknown command " + line;
        }
        client.runTasks(0, () -> false);
        return shown;
    }

    private static void moveTo(String[] xy) {
        mouseX = Integer.parseInt(xy[0]);
        mouseY = Integer.parseInt(xy[1]);
    }
}
