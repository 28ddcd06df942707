package org.bukkit;

/** Stand-in for Bukkit's OfflinePlayer: a name. */
public interface OfflinePlayer {
	String getName();
}
