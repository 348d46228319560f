// Stand-in for Paper's org.bukkit.scheduler.BukkitScheduler: only what NovaterraGovernment calls; tasks run on a tick clock.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Nothing runs on its own here. Time moves only when the host calls tick, and due tasks then run
 * one after another on the calling thread, unlike Paper's per-tick main-thread loop.
 */
public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long now;
    private int nextId = 1;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delayTicks, long periodTicks) {
        Task task = new Task(nextId++, (JavaPlugin) plugin, runnable, now + delayTicks, Math.max(1, periodTicks));
        tasks.add(task);
        return task;
    }

    // Host side: n ticks pass, running each due task in order of due time.
    public void tick(long n) {
        long end = now + n;
        while (true) {
            tasks.removeIf(t -> !t.plugin.isEnabled());
            Task task = tasks.stream().filter(t -> t.due <= end).min(Comparator.comparingLong(t -> t.due)).orElse(null);
            if (task == null) break;
            now = Math.max(now, task.due);
            task.due += task.period;
            try {
                task.runnable.run();
            } catch (Throwable e) {
                task.plugin.getLogger().log(Level.SEVERE, "Plugin " + task.plugin.getName()
                    + " generated an exception while executing task " + task.id, e);
            }
        }
        now = end;
    }

    private final class Task implements BukkitTask {

        private final int id;
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(int id, JavaPlugin plugin, Runnable runnable, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
