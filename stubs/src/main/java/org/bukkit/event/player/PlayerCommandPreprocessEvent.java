// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired before a typed command runs; the message, with its slash, is what then runs. */
public class PlayerCommandPreprocessEvent extends PlayerEvent {
	private String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
