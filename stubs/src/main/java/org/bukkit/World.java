package org.bukkit;

/** Stand-in for Bukkit's World: a name and the time of day, one more each tick, 0 to 23999. */
public class World {
	private final String name;
	long time;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}
}
