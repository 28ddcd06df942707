package org.bukkit.event;

/** Stand-in for Bukkit's Listener: a holder of {@link EventHandler} methods. */
public interface Listener {
}
