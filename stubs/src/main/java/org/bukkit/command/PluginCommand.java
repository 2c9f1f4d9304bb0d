// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** A command from plugin.yml; it hands what is typed to the executor and tab completer set on it. */
public class PluginCommand extends Command {
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return completer == null ? new ArrayList<>() : completer.onTabComplete(sender, this, alias, args);
	}
}
