package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the codes the plug-in uses. */
public enum ChatColor {
	GREEN('a'), RED('c'), DARK_RED('4'), DARK_GRAY('8'), GOLD('6'), YELLOW('e'), AQUA('b'), LIGHT_PURPLE('d'), ITALIC('o'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
