// Stand-in for the installer runtime's Windows registry service: an in-memory registry under root 4 (HKEY_LOCAL_MACHINE), loaded from and saved to a plain text file.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keys and value names are matched ignoring case, as on Windows. A missing key or value is a
 * ServiceException. The file holds "[HKEY_LOCAL_MACHINE\key]" lines, each followed by the key's
 * string values as "name=value" lines; lines starting with # are comments.
 */
public class Win32RegistryService {
	private static final String HKLM = "HKEY_LOCAL_MACHINE";

	private final TreeMap<String, Map<String, String>> keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public void load(Path file) throws IOException {
		Map<String, String> values = null;
		for (String line : Files.readAllLines(file)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]"))
				values = put(line.substring(1, line.length() - 1));
			else if (values != null && line.indexOf('=') > 0)
				values.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			else
				throw new IOException(file + ": not a key or a value: " + line);
		}
	}

	public void save(Path file) throws IOException {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> key : keys.entrySet()) {
			// A key with no values that has subkeys is made again by loading those.
			if (key.getValue().isEmpty() && keys.keySet().stream().anyMatch(k -> k.regionMatches(true, 0, key.getKey() + "\\", 0, key.getKey().length() + 1)))
				continue;
			lines.add("[" + key.getKey() + "]");
			for (Map.Entry<String, String> value : key.getValue().entrySet())
				lines.add(value.getKey() + "=" + value.getValue());
		}
		Files.write(file, lines);
	}

	public boolean keyExists(int root, String key) throws ServiceException {
		return keys.containsKey(path(root, key));
	}

	public String[] getKeyValueNames(int root, String key) throws ServiceException {
		return key(root, key).keySet().toArray(new String[0]);
	}

	/** The names in sorted order. */
	public String[] getSubkeyNames(int root, String key) throws ServiceException {
		String parent = path(root, key);
		key(root, key);
		List<String> names = new ArrayList<>();
		for (String k : keys.tailMap(parent + "\\", false).keySet()) {
			if (!k.regionMatches(true, 0, parent + "\\", 0, parent.length() + 1))
				break;
			if (k.indexOf('\\', parent.length() + 1) < 0)
				names.add(k.substring(parent.length() + 1));
		}
		return names.toArray(new String[0]);
	}

	/** expand is not used: values are kept as written. */
	public String getStringValue(int root, String key, String name, boolean expand) throws ServiceException {
		String value = key(root, key).get(name);
		if (value == null)
			throw new ServiceException("no value " + name + " under " + path(root, key));
		return value;
	}

	/** expandable is not used: values are kept as written. */
	public void setStringValue(int root, String key, String name, boolean expandable, String value) throws ServiceException {
		key(root, key).put(name, value);
	}

	/** The flag is not used. */
	public void deleteValue(int root, String key, String name, boolean flag) throws ServiceException {
		if (key(root, key).remove(name) == null)
			throw new ServiceException("no value " + name + " under " + path(root, key));
	}

	/** Makes the key and any missing key above it. */
	public void createKey(int root, String parent, String name) throws ServiceException {
		put(path(root, parent + "\\" + name));
	}

	/** Empty: no values and no subkeys. */
	public boolean isKeyEmpty(int root, String key) throws ServiceException {
		return key(root, key).isEmpty() && getSubkeyNames(root, key).length == 0;
	}

	/** Deletes the key with everything under it. The flag is not used. */
	public void deleteKey(int root, String parent, String name, boolean flag) throws ServiceException {
		String path = path(root, parent + "\\" + name);
		key(root, parent + "\\" + name);
		keys.keySet().removeIf(k -> k.equalsIgnoreCase(path) || k.regionMatches(true, 0, path + "\\", 0, path.length() + 1));
	}

	private Map<String, String> put(String path) {
		int i = path.indexOf('\\');
		while (i > 0) {
			keys.putIfAbsent(path.substring(0, i), new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
			i = path.indexOf('\\', i + 1);
		}
		return keys.computeIfAbsent(path, k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
	}

	private Map<String, String> key(int root, String key) throws ServiceException {
		Map<String, String> values = keys.get(path(root, key));
		if (values == null)
			throw new ServiceException("no key " + path(root, key));
		return values;
	}

	private static String path(int root, String key) throws ServiceException {
		if (root != 4)
			throw new ServiceException("no registry root " + root);
		return key.isEmpty() ? HKLM : HKLM + "\\" + key;
	}
}
