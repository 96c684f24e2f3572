// Stand-in for the game host (Minecraft), which can't be had here: the client. Setting a screen inits it and
// fires AFTER_INIT; execute queues work for the client thread, which runs it in runTasks.
package net.minecraft;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    /** The scaled size of the game's default 854x480 window at GUI scale 2. */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    private static final class_310 INSTANCE = new class_310();

    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        screen.method_25423(this, WIDTH, HEIGHT);
        ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(this, screen, WIDTH, HEIGHT));
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1592() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Runs the queued work on the calling thread, then waits for more until the condition holds,
     * the time is up or the client stops. Answers whether the condition holds.
     */
    public boolean runTasks(long millis, BooleanSupplier until) {
        long end = System.currentTimeMillis() + millis;
        while (running) {
            Runnable task = tasks.poll();
            if (task != null) {
                task.run();
            } else if (until.getAsBoolean() || System.currentTimeMillis() >= end) {
                break;
            } else {
                LockSupport.parkNanos(5_000_000);
            }
        }
        return until.getAsBoolean();
    }
}
