/*
 * Reacts to each initialised screen of type class_442. While UrlHolder has no stored address, it
 * opens SetUrlScreen. Otherwise it opens CustomTitleScreen and starts a background update check,
 * which calls Updater.UpdateModpackAsync if an update is needed.
 */
package net.zalmetia.menma.menmasupdater.client;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

public final class ClientEvents {

    public static void onGuiOpen(class_437 current) {
        if (current instanceof class_442 && !(current instanceof SetUrlScreen) &&
                !UrlHolder.instance().initialized()) {
            class_310.method_1551().method_1507(new SetUrlScreen(current));
            return;
        }

        // CustomTitleScreen is itself a class_442, so without this exclusion its own
        // initialisation would replace it again, over and over.
        if (current instanceof class_442 && UrlHolder.instance().initialized() &&
                !(current instanceof CustomTitleScreen)) {
            class_310.method_1551().method_1507(new CustomTitleScreen());

            Updater.SearchUpdatesAsync(
                    UrlHolder.instance().getUrl(),
                    needsUpdate -> class_310.method_1551().execute(() -> {
                        if (needsUpdate) {
                            Updater.UpdateModpackAsync(UrlHolder.instance().getUrl());
                        }
                    })
            );
        }
    }
}
