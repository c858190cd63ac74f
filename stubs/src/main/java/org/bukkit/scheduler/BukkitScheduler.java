// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Queues the task for the next tick. */
    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks; the server calls it once a tick. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
