// Stand-in for the game host (Minecraft's dedicated server start), which can't be had here. It
// loads the mods, registers their commands, then runs each stdin line as a console command
// (permission 4, leading "/" optional); "stop" or the end of input fires SERVER_STOPPING.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.Entrypoints;
import net.minecraft.class_2168;
import net.minecraft.class_2561;

public class Main {

    public static CommandDispatcher<class_2168> start() throws Exception {
        Entrypoints.start("main", "server");
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, null, null));
        return dispatcher;
    }

    public static void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(null));
    }

    public static void main(String[] args) throws Exception {
        CommandDispatcher<class_2168> dispatcher = start();
        class_2168 console = new class_2168(4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.strip().replaceFirst("^/", "");
            if (command.equals("stop")) break;
            if (command.isEmpty()) continue;
            try {
                dispatcher.execute(command, console);
            } catch (IllegalArgumentException e) {
                console.method_9213(class_2561.method_43470(e.getMessage()));
            }
        }
        stop();
    }
}
