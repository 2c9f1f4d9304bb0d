// Stand-in for the Bukkit API, not the real one: only what the Clans plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values by dotted path, such as "Clans.Red.Owner", each dot a nested section. */
public class ConfigurationSection {
	protected final Map<String, Object> values = new LinkedHashMap<>();

	/** Sets the value at the path, making the sections on the way; null removes the entry. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null)
				values.remove(path);
			else
				values.put(path, value);
			return;
		}
		String key = path.substring(0, dot);
		ConfigurationSection child = getConfigurationSection(key);
		if (child == null) {
			if (value == null)
				return;
			child = new ConfigurationSection();
			values.put(key, child);
		}
		child.set(path.substring(dot + 1), value);
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0)
			return values.get(path);
		ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
		return child == null ? null : child.get(path.substring(dot + 1));
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** A new list each call, so changing it changes nothing stored. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> stored)
			for (Object value : stored)
				list.add(String.valueOf(value));
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	/** The keys of this section; deep keys are not listed by this stand-in. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(values.keySet());
	}

	/** Plain nested maps, as YAML writes them. */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
		return map;
	}

	protected void load(Map<?, ?> map) {
		map.forEach((key, value) -> {
			if (value instanceof Map<?, ?> nested) {
				ConfigurationSection section = new ConfigurationSection();
				section.load(nested);
				values.put(String.valueOf(key), section);
			} else
				values.put(String.valueOf(key), value);
		});
	}
}
