package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/** Stand-in for Bukkit's Player: an online player of the stand-in {@link Server}. */
public class Player implements CommandSender, OfflinePlayer {
	private final String name;
	private final Server server;
	private final Map<String, Boolean> permissions = new HashMap<>();
	private Location location;
	private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	private boolean op;

	public Player(String name, Server server, Location location) {
		this.name = name;
		this.server = server;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.out.println(name + ": " + message);
	}

	/** An explicit permission first, else the plugin.yml default: true, op, or op for a node it doesn't name. */
	public boolean hasPermission(String node) {
		Boolean set = permissions.get(node);
		if (set != null)
			return set;
		Object byDefault = server.permissionDefault(node);
		// A notop or not op default gives false to everyone here, whereas Bukkit grants it to
		// players who are not op.
		return byDefault == null || "op".equals(byDefault) ? op : Boolean.TRUE.equals(byDefault);
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}
}
