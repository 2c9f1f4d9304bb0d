// Stand-in for a Bukkit server, not the real one: it loads one plug-in and takes console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Turns console lines into player changes, plug-in events, scheduler ticks or commands, and prints
 * the results to one stream; load must run before any line.
 */
public class Server {
	private final File pluginsFolder;
	private final PrintStream out;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Set<String> defaultPermissions = new HashSet<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> print("[Console] " + message);
	private JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Loads the plug-in whose plugin.yml the class loader holds, as a server does, and enables it. */
	public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
		Map<?, ?> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		String name = String.valueOf(yml.get("name"));
		// Aliases in plugin.yml are not read, so a command is found only by its own name, unlike
		// Bukkit.
		if (yml.get("commands") instanceof Map<?, ?> declared)
			for (Object command : declared.keySet())
				commands.put(command.toString().toLowerCase(), new PluginCommand(command.toString()));
		if (yml.get("permissions") instanceof Map<?, ?> declared)
			declared.forEach((permission, properties) -> {
				// Only permissions with default true are granted here. Bukkit also knows the op
				// and not op defaults, and treats a missing default as op.
				if (properties instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default")))
					defaultPermissions.add(permission.toString().toLowerCase());
			});
		plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(pluginsFolder, name));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Takes one console line; what the plug-in throws is reported and the server goes on. */
	public void line(String line) {
		String[] words = line.split(" ", 3);
		safely(() -> {
			switch (words[0]) {
			case "join" -> {
				players.put(words[1].toLowerCase(), new Player(words[1], words.length > 2 ? words[2] : "en_us", new Location(world, 0, 64, 0, 0, 0)));
				print(words[1] + " joined the game");
			}
			case "quit" -> {
				Player player = player(words[1]);
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(words[1].toLowerCase());
				player.setOnline(false);
				print(words[1] + " left the game");
			}
			case "chat" -> chat(player(words[1]), words[2]);
			case "tab" -> {
				String[] typed = words[2].replaceFirst("^/", "").split(" ", -1);
				PluginCommand command = getCommand(typed[0]);
				print("Tab: " + (command == null ? List.of() : command.tabComplete(player(words[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length))));
			}
			case "move" -> {
				Player player = player(words[1]);
				double[] to = Arrays.stream(words[2].split(" ")).mapToDouble(Double::parseDouble).toArray();
				Location location = new Location(world, to[0], to[1], to[2], (float) to[3], (float) to[4]);
				pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), location));
				player.teleport(location);
			}
			case "hit" -> {
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player(words[1]), player(words[2]));
				pluginManager.callEvent(event);
				print("Hit " + words[1] + " -> " + words[2] + (event.isCancelled() ? ": cancelled" : ": went through"));
			}
			case "kill" -> {
				Player victim = player(words[2]);
				victim.setKiller(player(words[1]));
				pluginManager.callEvent(new PlayerDeathEvent(victim));
				print(words[2] + " was slain by " + words[1]);
			}
			case "perm" -> {
				String[] permission = words[2].split(" ");
				player(words[1]).setPermission(permission[0], Boolean.parseBoolean(permission[1]));
			}
			case "wait" -> scheduler.tick(Long.parseLong(words[1]));
			default -> dispatch(console, line);
			}
		});
	}

	/** Text with a leading slash is a command, other text is chat for every online player. */
	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			dispatch(player, event.getMessage().substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled())
			for (Player online : getOnlinePlayers())
				online.sendMessage(String.format(event.getFormat(), player.getName(), event.getMessage()));
	}

	/** Runs a command line without its slash for the sender. */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private Player player(String name) {
		Player player = getPlayer(name);
		if (player == null)
			throw new IllegalArgumentException("no player online named " + name);
		return player;
	}

	public void safely(Runnable task) {
		try {
			task.run();
		} catch (RuntimeException e) {
			report(e);
		}
	}

	public void report(Throwable error) {
		print("Error: " + error);
		error.printStackTrace(out);
	}

	public void print(String text) {
		out.println(text);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Collection<Player> getOnlinePlayers() {
		// This returns a copy of the player list, whereas Bukkit gives a view of the online
		// players.
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public boolean isDefaultPermission(String permission) {
		return defaultPermissions.contains(permission.toLowerCase());
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** java -jar this.jar Plugin.jar: loads the plug-in with plugins/ in the working folder, then reads console lines until stop. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");)
			server.line(line);
		server.stop();
	}
}
