/*
 * Unlike Bukkit's Server, which is an interface, this class creates and enables the plug-in itself
 * and plays the server's part one console line at a time.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a 1.7-era Bukkit server, which can't be had here. It loads the plug-in that plugin.yml names, as a
 * server does, and plays the server's part; main() is its console, one line at a time from standard input.
 */
public class Server {
	public final PrintStream out;
	final ScoreboardManager scoreboards = new ScoreboardManager();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<?, ?> commands, permissions;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** Loads the plug-in with its data folder in plugins, and enables it. */
	public Server(File plugins, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.server = this;
		world("world");
		Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		permissions = (Map<?, ?>) description.get("permissions");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** The default that plugin.yml gives a permission, or null where it names none. */
	public Object permissionDefault(String node) {
		Map<?, ?> permission = (Map<?, ?>) permissions.get(node);
		return permission == null ? null : permission.get("default");
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	/** Runs one console line; false for stop. */
	public boolean console(String line) {
		String[] words = line.split(" ");
		String[] head = line.split(" ", 3);
		Player player = words.length > 1 ? players.get(words[1]) : null;
		if (player == null && line.matches("(quit|kick|op|perm|tp|as|sidebar) .*")) {
			out.println(words[1] + " is not online");
			return true;
		}
		switch (words[0]) {
		case "join":
			player = new Player(words[1], this, new Location(world("world"), 0, 64, 0));
			players.put(words[1], player);
			print(new PlayerJoinEvent(player, ChatColor.YELLOW + words[1] + " joined the game."));
			break;
		case "quit":
			print(new PlayerQuitEvent(player, ChatColor.YELLOW + words[1] + " left the game."));
			players.remove(words[1]);
			break;
		case "kick":
			print(new PlayerKickEvent(player, ChatColor.YELLOW + words[1] + " left the game."));
			player.sendMessage(head.length > 2 ? head[2] : "Kicked by an operator.");
			players.remove(words[1]);
			break;
		case "op":
			player.setOp(true);
			break;
		case "perm":
			player.setPermission(words[2], Boolean.parseBoolean(words[3]));
			break;
		case "tp":
			World world = words.length > 5 ? world(words[5]) : player.getLocation().getWorld();
			player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			break;
		case "wait":
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				scheduler.tick();
				for (World each : worlds.values())
					each.time = (each.time + 1) % 24000;
			}
			break;
		case "as":
			dispatch(player, head[2]);
			break;
		case "sidebar":
			Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
			if (sidebar == null)
				out.println(words[1] + " has no sidebar");
			else {
				out.println(sidebar.getDisplayName());
				sidebar.getScores().stream().sorted(Comparator.comparingInt(Score::getScore).reversed())
						.forEach(score -> out.println(score.getEntry()));
			}
			break;
		case "stop":
			return false;
		default:
			dispatch(console, line);
		}
		return true;
	}

	/** Fires the event, then prints the message it ends with. */
	private void print(PlayerEvent event) {
		if (pluginManager.callEvent(event).getMessage() != null)
			out.println(event.getMessage());
	}

	/** Hands a command line to the plug-in when plugin.yml names the command. */
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String name = words[0].toLowerCase();
		// The return value of onCommand is dropped, and plugin.yml permissions and aliases are not
		// checked, whereas Bukkit sends the command's usage on false, tests its permission first
		// and also matches aliases.
		if (commands.containsKey(name))
			plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		else
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	/** The console, in folder plugins/ of the working directory; stop or the end of input disables the plug-in. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		System.setOut(out);
		Server server = new Server(new File("plugins"), out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && server.console(line);) {
		}
		server.plugin.onDisable();
	}
}
