package com.LanvoDor.Clans;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Texts in the player's language, from the message files lang/<lang>.properties in the jar. "&"
 * colour codes become "§".
 */
public class Messages {

	/** The keys of the subcommand names, in the order of the command list. */
	List<String> cmds = Arrays.asList("cmd.del", "cmd.ren", "cmd.sethome", "cmd.delhome", "cmd.invite", "cmd.kick", "cmd.pvp",
			"cmd.create", "cmd.leave", "cmd.accept", "cmd.deny", "cmd.home", "cmd.info", "cmd.list", "cmd.help");
	private HashMap<String, Properties> files = new HashMap<String, Properties>();

	public String getMsg(String key, Player p) {
		return getMsg(key, getLang(p));
	}

	public String getMsg(String key, String lang) {
		if(!files.containsKey(lang)) {
			Properties file = new Properties();
			try(InputStream in = getClass().getResourceAsStream("/lang/" + lang + ".properties")) {
				file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
			files.put(lang, file);
		}
		return files.get(lang).getProperty(key, key).replace("&", "§");
	}

	/**
	 * The player's client language where a message file exists for it, else English; English for
	 * the console.
	 */
	public String getLang(CommandSender cs) {
		if(cs instanceof Player) {
			String lang = ((Player) cs).getLocale().split("_")[0].toLowerCase();
			if(getClass().getResource("/lang/" + lang + ".properties") != null)
				return lang;
		}
		return "en";
	}

	public String getUsage(String key, String cmd, Player p) {
		return getMsg("usage", p).replace("%usage%", getMsg(key + ".usage", p)).replace("%cmd%", cmd);
	}

	/** The subcommand's line in the command list: its usage and what it does. */
	public String getDesc(String key, String cmd, Player p) {
		return (getMsg(key + ".usage", p) + " §7- " + getMsg(key + ".desc", p)).replace("%cmd%", cmd);
	}

	/** Equal ignoring case, or one letter added, dropped or changed. */
	public boolean isSimilar(String a, String b) {
		String s = a.length() <= b.length() ? a.toLowerCase() : b.toLowerCase();
		String l = a.length() <= b.length() ? b.toLowerCase() : a.toLowerCase();
		if(l.length() - s.length() > 1)
			return false;
		int i = 0;
		while(i < s.length() && s.charAt(i) == l.charAt(i))
			i++;
		// After the first difference the rest must match: past one changed letter when the lengths
		// are equal, else past the added letter.
		if(s.length() == l.length())
			return i == s.length() || s.substring(i + 1).equals(l.substring(i + 1));
		return s.substring(i).equals(l.substring(i + 1));
	}

	public String charUp(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}
}
