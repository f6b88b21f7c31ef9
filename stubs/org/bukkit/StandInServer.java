// Stand-in for the Bukkit API and a Minecraft server, run from its console: see the README.
package org.bukkit;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Logger;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private final PrintStream out;
	private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	private final JavaPlugin plugin;
	private long tick;

	public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, name + "/config.yml"), new Logger(name, null) {
			public void info(String message) {
				out.println("[" + name + "] " + message);
			}
		});
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), new PrintStream(System.out, true, "UTF-8"));
		new BufferedReader(new InputStreamReader(System.in)).lines().takeWhile(line -> !line.trim().equals("stop"))
				.forEach(line -> server.attempt(Executors.callable(() -> server.console(line))));
		server.stop();
	}

	public void stop() {
		plugin.onDisable();
	}

	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		StandInPlayer player = players.get(words.length > 1 ? words[1] : "");
		if (words[0].startsWith("/")) {
			command(out::println, words, 0);
		} else if (words[0].equals("tick")) {
			// Time moves only when a tick line is given, one tick at a time, unlike a real server
			// that ticks on its own.
			for (long end = tick + Long.parseLong(words[1]); tick < end; ) {
				tick++;
				List<Runnable> due = new ArrayList<>();
				tasks.entrySet().removeIf(task -> task.getValue() <= tick && due.add(task.getKey()));
				due.forEach(task -> attempt(Executors.callable(task)));
			}
		} else if (words[0].equals("join")) {
			player = new StandInPlayer();
			player.name = words[1];
			player.permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
			player.op = player.permissions.remove("op");
			players.put(player.name, player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + player.name + " joined the game");
			callEvent(event);
			broadcastMessage(event.getJoinMessage());
			out.println(player.name + " has " + player.health + " of " + player.maxHealth + " health");
		} else if (words[0].equals("quit") && player != null) {
			PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.name + " left the game");
			callEvent(event);
			players.remove(player.name);
			broadcastMessage(event.getQuitMessage());
		} else if (words[0].equals("cmd") && player != null) {
			command(player, words, 2);
		} else {
			out.println("Unknown line");
		}
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		Map<?, ?> declared = (Map<?, ?>) ((Map<?, ?>) description.get("commands")).get(label.toLowerCase());
		String[] args = Arrays.copyOfRange(words, at + 1, words.length);
		if (declared == null) {
			sender.sendMessage("Unknown command.");
		} else if (Boolean.FALSE.equals(attempt(() -> plugin.onCommand(sender, new Command(label.toLowerCase()) {}, label, args)))) {
			sender.sendMessage(((String) declared.get("usage")).replace("<command>", label));
		}
	}

	private void callEvent(Object event) {
		handlers.forEach((method, listener) -> {
			if (method.getParameterTypes()[0].isInstance(event)) {
				attempt(() -> method.invoke(listener, event));
			}
		});
	}

	private Object attempt(Callable<?> work) {
		try {
			return work.call();
		} catch (Exception e) {
			out.println("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
			return null;
		}
	}

	int broadcastMessage(String message) {
		if (message != null) {
			out.println(message);
			players.values().forEach(player -> player.sendMessage(message));
		}
		return players.size();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * Returns the number of pending tasks, so ids can repeat, whereas Bukkit returns a unique task
	 * id or -1.
	 */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.put(task, tick + delay);
		return tasks.size();
	}

	class StandInPlayer implements Player {
		String name;
		boolean op;
		Set<String> permissions;
		double health = 20;
		double maxHealth = 20;

		public String getName() {
			return name;
		}

		public boolean isOp() {
			return op;
		}

		/**
		 * Only the names given on the join line count, and op is ignored; in Bukkit an op also
		 * holds permissions that are not set otherwise, since they default to op.
		 */
		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}

		public void playSound(Location location, Sound sound, float volume, float pitch) {
			out.println(name + " hears " + sound + " at volume " + volume + ", pitch " + pitch);
		}

		public void setMaxHealth(double health) {
			maxHealth = health;
		}

		public void setHealth(double health) {
			if (health > maxHealth) {
				throw new IllegalArgumentException("health above max health");
			}
			this.health = health;
		}

		public void sendMessage(String message) {
			out.println("to " + name + ": " + message);
		}
	}
}
