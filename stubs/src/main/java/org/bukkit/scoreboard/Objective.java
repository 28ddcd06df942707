package org.bukkit.scoreboard;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

/** Stand-in for Bukkit's Objective: a display name and one score per entry name. */
public class Objective {
	private final Scoreboard scoreboard;
	private final Map<String, Score> scores = new LinkedHashMap<>();
	private String displayName;

	Objective(Scoreboard scoreboard, String name) {
		this.scoreboard = scoreboard;
		displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** Like a real server, refuses an entry longer than the 16 characters a client is sent. */
	public Score getScore(OfflinePlayer player) {
		if (player.getName().length() > 16)
			throw new IllegalArgumentException("Score entry '" + player.getName() + "' is longer than 16 characters");
		return scores.computeIfAbsent(player.getName(), Score::new);
	}

	public Collection<Score> getScores() {
		return scores.values();
	}

	public void setDisplaySlot(DisplaySlot slot) {
		scoreboard.slots.put(slot, this);
	}
}
