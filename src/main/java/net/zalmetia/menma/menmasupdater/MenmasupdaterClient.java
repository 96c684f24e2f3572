/*
 * Client entry point that registers a Fabric ScreenEvents.AFTER_INIT listener. After each screen
 * finishes initialising, the listener passes it to ClientEvents.onGuiOpen, which decides whether
 * to replace it.
 */
package net.zalmetia.menma.menmasupdater;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.zalmetia.menma.menmasupdater.client.ClientEvents;

public class MenmasupdaterClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ClientEvents.onGuiOpen(screen));
    }
}
