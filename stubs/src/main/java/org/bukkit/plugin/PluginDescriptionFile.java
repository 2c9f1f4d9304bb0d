// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit.plugin;

/** What plugin.yml says of the plug-in. */
public class PluginDescriptionFile {
	private final String name, version;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
}
