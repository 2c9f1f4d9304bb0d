package com.LanvoDor.Clans;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts. Commands and Events copy its fields when they are created, so the
 * delete, teleport and request collections are one shared instance each.
 */
public class Main extends JavaPlugin{

	public static FileConfiguration clans;
	public static File file;
	FileConfiguration config;
	ClanManager c;
	Messages m;
	List<UUID> delete = new ArrayList<UUID>();
	List<UUID> teleport = new ArrayList<UUID>();
	HashMap<String, String> request = new HashMap<String, String>();

	@Override
	public void onEnable() {
		saveDefaultConfig();
		config = getConfig();
		file = new File(getDataFolder(), "clans.yml");
		clans = YamlConfiguration.loadConfiguration(file);
		// ClanManager reads Main.clans when it is created.
		c = new ClanManager();
		m = new Messages();
		Commands cmd = new Commands(this);
		getCommand("Clans").setExecutor(cmd);
		getCommand("Clans").setTabCompleter(cmd);
		Bukkit.getPluginManager().registerEvents(new Events(this), this);
	}
}
