// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	default String getPlayerListName() {
		return getName();
	}

	boolean isOp();

	boolean hasPermission(String permission);

	/**
	 * A new empty Location, not the player's position.
	 */
	default Location getLocation() {
		return new Location();
	}

	void playSound(Location location, Sound sound, float volume, float pitch);

	void setMaxHealth(double health);

	void setHealth(double health);
}
