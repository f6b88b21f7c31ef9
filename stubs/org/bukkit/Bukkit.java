// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;

public final class Bukkit {
	static StandInServer server;

	public static Server getServer() {
		return server;
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		// Reads the player map, not Server.getOnlinePlayers().
		return server.players.values();
	}
}
