// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs each task on the server tick it waits for; ticks pass only through tick(n). */
public class BukkitScheduler {
	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
	private long tick;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(Map.entry(tick + Math.max(1, delay), task));
	}

	public void tick(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			List<Runnable> due = new ArrayList<>();
			tasks.removeIf(task -> task.getKey() <= tick && due.add(task.getValue()));
			due.forEach(Bukkit.getServer()::safely);
		}
	}
}
