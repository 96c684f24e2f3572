/*
 * Builds the mupdater command tree and registers it with the Brigadier dispatcher, with three
 * literal subcommands that each call into IndexHandler or FileServer. The command keeps no state
 * of its own. Whether the server is up is read only through FileServer.isRunning, which reflects
 * the static instance FileServer holds, so the start and stop branches check it before and after
 * acting.
 */
package net.zalmetia.menma.menmasupdater.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.zalmetia.menma.menmasupdater.server.FileServer;
import net.zalmetia.menma.menmasupdater.server.IndexHandler;

/**
 * Registers the /mupdater command tree. Each subcommand returns 1 when it acts and 0 when it
 * refuses because the server is already in the requested state, or when a start fails.
 */
public class MUpdaterCommand {

    private static final File BASE_CONFIG_DIR = new File("config/menmasupdater");
    /**
     * Resolved against the process working directory; it names the same folder as FileServer's
     * ROOT_DIR, so the index regenerated here is the one the file server serves.
     */
    private static final File ROOT_DIR = new File(BASE_CONFIG_DIR, "modpack-client");

    public static void register(CommandDispatcher<class_2168> dispatcher) {

        // The requires predicate is tested on the source before any child node, so a source
        // failing method_9259(2) cannot reach any of the three subcommands.
        LiteralArgumentBuilder<class_2168> command =
                class_2170.method_9247("mupdater")
                        .requires(source -> source.method_9259(2))

                        // regenerateIndex
                        .then(class_2170.method_9247("regenerateIndex")
                                .executes(ctx -> {
                                    // generateIndex catches and logs its own exceptions, so this
                                    // line never throws and the success message below is sent
                                    // either way.
                                    IndexHandler.generateIndex(ROOT_DIR);
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("Index regenerated!"),
                                            true
                                    );
                                    return 1;
                                })
                        )

                        // start file server
                        .then(class_2170.method_9247("startFileServer")
                                .executes(ctx -> {
                                    // Checked first because StartFileServer does not look at
                                    // INSTANCE itself and would build and start another server on
                                    // the configured port.
                                    if (FileServer.isRunning()) {
                                        ctx.getSource().method_9213(
                                                class_2561.method_43470("File server is already running!")
                                        );
                                        return 0;
                                    }

                                    // StartFileServer catches and logs IOException itself and then
                                    // leaves the server stopped.
                                    FileServer.StartFileServer();
                                    // For example, if the port is already bound, start throws,
                                    // INSTANCE stays null, and this branch reports the failure and
                                    // returns 0.
                                    if (!FileServer.isRunning()) {
                                        ctx.getSource().method_9213(
                                                class_2561.method_43470("File server failed to start!")
                                        );
                                        return 0;
                                    }
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("File server started!"),
                                            true
                                    );
                                    return 1;
                                })
                        )

                        // stop file server
                        .then(class_2170.method_9247("stopFileServer")
                                .executes(ctx -> {
                                    if (!FileServer.isRunning()) {
                                        ctx.getSource().method_9213(
                                                class_2561.method_43470("File server is not running!")
                                        );
                                        return 0;
                                    }

                                    // StopFileServer clears the instance, so a later
                                    // startFileServer reloads config.json and rebuilds the index
                                    // and manifest before binding again.
                                    FileServer.StopFileServer();
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("File server stopped!"),
                                            true
                                    );
                                    return 1;
                                })
                        );

        dispatcher.register(command);
    }
}
