// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private File configFile;
	private Logger logger;
	private FileConfiguration config;

	public void init(File configFile, Logger logger) {
		this.configFile = configFile;
		this.logger = logger;
		reloadConfig();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Logger getLogger() {
		return logger;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void reloadConfig() {
		try {
			config = new FileConfiguration(configFile, getClass().getResourceAsStream("/config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			config.save();
		} catch (IOException e) {
			// A failed save throws here, whereas Bukkit logs the error and goes on.
			throw new UncheckedIOException(e);
		}
	}
}
