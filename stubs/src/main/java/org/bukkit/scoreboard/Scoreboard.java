package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for Bukkit's Scoreboard: objectives and the slots they are shown in. */
public class Scoreboard {
	final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);

	public Objective registerNewObjective(String name, String criteria) {
		return new Objective(this, name);
	}

	public void clearSlot(DisplaySlot slot) {
		slots.remove(slot);
	}

	public Objective getObjective(DisplaySlot slot) {
		return slots.get(slot);
	}
}
