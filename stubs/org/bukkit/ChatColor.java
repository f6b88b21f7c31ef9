// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	GREEN, GRAY, LIGHT_PURPLE;

	@Override
	public String toString() {
		return "§" + "a7d".charAt(ordinal());
	}
}
