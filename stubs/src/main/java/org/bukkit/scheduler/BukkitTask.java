// Stand-in for Paper's org.bukkit.scheduler.BukkitTask: only what NovaterraGovernment calls.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit's BukkitTask, this has no cancel() or getTaskId().
 */
public interface BukkitTask {
}
