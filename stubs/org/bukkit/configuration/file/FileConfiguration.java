// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private final Map<String, Object> defaults;
	private final Map<String, Object> values;
	private final File file;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.file = file;
		this.defaults = new Yaml().load(defaults);
		this.values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : Map.of();
	}

	public FileConfigurationOptions options() {
		return options;
	}

	/**
	 * Keys are looked up only at the top level, unlike Bukkit, where a dotted path reaches nested
	 * sections.
	 */
	private Object get(String key) {
		return values.getOrDefault(key, defaults.get(key));
	}

	public String getString(String key) {
		return Objects.toString(get(key), null);
	}

	public int getInt(String key) {
		return get(key) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	public void save() throws IOException {
		Map<String, Object> saved = new LinkedHashMap<>(options.copyDefaults ? defaults : Map.of());
		saved.putAll(values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(style).dump(saved));
	}
}
