/*
 * A class_442 subclass that adds a small "⬇" button next to the button whose label matches the
 * translated "menu.multiplayer" text. A plain click searches for updates at the stored address; it
 * then either starts UpdateModpackAsync or shows "✅" for two seconds. A click while
 * class_437.method_25442() is true opens SetUrlScreen instead. Each frame, rendering picks the
 * tooltip using that same check, so the hint matches what a click would do.
 */
package net.zalmetia.menma.menmasupdater.client;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_7919;

public class CustomTitleScreen extends class_442 {

    @Override
    protected void method_25426() {
        super.method_25426();

        // The anchor button is found by comparing label text. If no child's label matches,
        // ifPresent does nothing and the screen gets no update button.
        this.method_25396().stream()
                .filter(w -> w instanceof class_4185)
                .map(w -> (class_4185) w)
                .filter(btn -> btn.method_25369().getString().equals(
                        class_1074.method_4662("menu.multiplayer")))
                .findFirst()
                .ifPresent(multiplayerButton -> {

                    // Offset 24 left of and 24 below the matched button's position. For example,
                    // an anchor at (100, 120) gives a 20×20 button at (76, 144).
                    int x = multiplayerButton.method_46426() - 24;
                    int y = multiplayerButton.method_46427() + 24;

                    // method_25394 finds this button by its label text, so these exact symbols
                    // identify it.
                    class_4185 updateButton = class_4185.method_46430(class_2561.method_43470("⬇"), btn -> {
                        if (class_437.method_25442()) {
                            class_310.method_1551().method_1507(new SetUrlScreen(this));
                        } else {
                            // getUrl throws IllegalStateException if no address is stored;
                            // ClientEvents creates this screen only after UrlHolder is
                            // initialised.
                            Updater.SearchUpdatesAsync(
                                    UrlHolder.instance().getUrl(),
                                    needsUpdate -> class_310.method_1551().execute(() -> {
                                        if (needsUpdate) {
                                            Updater.UpdateModpackAsync(UrlHolder.instance().getUrl());
                                        } else {
                                            // "✅" is one of the two labels method_25394 searches
                                            // for, so the tooltip logic keeps finding the button.
                                            btn.method_25355(class_2561.method_43470("✅"));
                                            // The two-second wait runs on a separate thread so the
                                            // client thread never sleeps; the label reset is
                                            // posted back through execute.
                                            new Thread(() -> {
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException ignored) {}
                                                class_310.method_1551().execute(() ->
                                                        btn.method_25355(class_2561.method_43470("⬇")));
                                            }).start();
                                        }
                                    })
                            );
                        }
                    }).method_46434(x, y, 20, 20).method_46431();

                    // Starting tooltip; method_25394 rebuilds it while the button is hovered.
                    updateButton.method_47400(class_7919.method_47407(
                            class_2561.method_43471("menu.updater.tooltip.updates")));
                    this.method_37063(updateButton);
                });
    }

    @Override
    public void method_25394(class_332 gui, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(gui, mouseX, mouseY, partialTicks);

        // No field keeps a reference to the update button, so it is located again each frame by
        // its current label.
        this.method_25396().stream()
                .filter(w -> w instanceof class_4185 &&
                        (((class_4185) w).method_25369().getString().equals("⬇") ||
                                ((class_4185) w).method_25369().getString().equals("✅")))
                .findFirst()
                .ifPresent(w -> {
                    class_4185 btn = (class_4185) w;
                    // The tooltip is rebuilt only while method_25367() is true, choosing set_url
                    // or updates from method_25442() on every frame.
                    if (btn.method_25367()) {
                        btn.method_47400(class_7919.method_47407(
                                class_437.method_25442()
                                        ? class_2561.method_43471("menu.updater.tooltip.set_url")
                                        : class_2561.method_43471("menu.updater.tooltip.updates")
                        ));
                    }
                });
    }
}
