/*
 * Dedicated-server entry point that runs its setup in a fixed order. It registers MUpdaterCommand
 * through Fabric's command callback, then calls NanoHttpdSilencer.silence, then starts FileServer.
 * It also hooks server stopping so that FileServer is stopped then.
 */
package net.zalmetia.menma.menmasupdater;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.zalmetia.menma.menmasupdater.commands.MUpdaterCommand;
import net.zalmetia.menma.menmasupdater.server.FileServer;
import net.zalmetia.menma.menmasupdater.server.NanoHttpdSilencer;

public class MenmasupdaterServer implements DedicatedServerModInitializer {
    @Override
    public void onInitializeServer() {
        onRegisterCommands();
        NanoHttpdSilencer.silence();

        FileServer.StartFileServer();

        // The SERVER_STOPPING hook pairs the StartFileServer call above with a StopFileServer call
        // at shutdown.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> FileServer.StopFileServer());
    }

    private void onRegisterCommands() {
        // The command is added to whichever dispatcher the callback supplies, each time the
        // callback fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                MUpdaterCommand.register(dispatcher));
    }
}
