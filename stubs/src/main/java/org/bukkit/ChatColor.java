// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit;

public final class ChatColor {
	/** Removes the colour and format codes (§ and one code letter). */
	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
	}
}
