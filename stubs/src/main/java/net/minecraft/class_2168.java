// Stand-in for the game host (Minecraft), which can't be had here: the server command source. It prints
// what a command answers.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final int permissionLevel;

    public class_2168(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }

    public void method_9213(class_2561 error) {
        System.out.println(error.getString());
    }
}
