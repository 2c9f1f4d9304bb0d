// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
	private final String name;
	private final UUID uuid;
	private final String locale;
	private final Map<String, Boolean> permissions = new HashMap<>();
	private Location location;
	private Player killer;
	private boolean online = true;

	/** The UUID follows from the name, as on a server in offline mode. */
	public Player(String name, String locale, Location location) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.locale = locale;
		this.location = location;
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }
	/** The client's language, such as en_us or de_de. */
	public String getLocale() { return locale; }
	public Location getLocation() { return location; }
	public Player getKiller() { return killer; }
	public void setKiller(Player killer) { this.killer = killer; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }

	public boolean teleport(Location to) {
		location = to;
		return true;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	/** Runs a command line without its leading slash, as if the player typed it. */
	public boolean performCommand(String command) {
		return Bukkit.getServer().dispatch(this, command);
	}

	/** Held when plugin.yml gives it by default, unless it was set for this player. */
	public boolean hasPermission(String permission) {
		Boolean set = permissions.get(permission.toLowerCase());
		return set != null ? set : Bukkit.getServer().isDefaultPermission(permission);
	}

	public void setPermission(String permission, boolean value) {
		permissions.put(permission.toLowerCase(), value);
	}
}
