package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

/** Stand-in for Bukkit's static facade, over the one stand-in {@link Server}. */
public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player[] getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.scoreboards;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return () -> name;
	}
}
