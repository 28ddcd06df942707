package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerKickEvent. */
public class PlayerKickEvent extends PlayerEvent {
	/**
	 * Bukkit's event also holds a kick reason and can be cancelled.
	 */
	public PlayerKickEvent(Player player, String leaveMessage) {
		super(player, leaveMessage);
	}

	public void setLeaveMessage(String leaveMessage) {
		message = leaveMessage;
	}
}
