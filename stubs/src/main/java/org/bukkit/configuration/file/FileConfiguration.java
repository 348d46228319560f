// Stand-in for Paper's org.bukkit.configuration.file.FileConfiguration: only what NovaterraGovernment calls.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

    private final Object root;
    private final FileConfiguration defaults;

    // Host side: root is what SnakeYAML read (nested maps), defaults what a missing key falls back to.
    public FileConfiguration(Object root, FileConfiguration defaults) {
        this.root = root;
        this.defaults = defaults;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0.0; }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node != null || defaults == null ? node : defaults.get(path);
    }
}
