// Stand-in for Paper's org.bukkit.plugin.java.JavaPlugin: only what NovaterraGovernment calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private Server server;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    // Host side: what the server gives the plugin before enabling it.
    public final void init(String name, File dataFolder, Server server, Map<String, PluginCommand> commands, PrintStream out) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.server = server;
        this.commands = commands;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
                if (record.getThrown() != null) out.println(record.getThrown());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    // Host side: enables or disables the plugin, calling onEnable or onDisable once.
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() { return logger; }

    public Server getServer() { return server; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // A missing bundled config.yml gives a NullPointerException here; Bukkit throws
            // IllegalArgumentException naming the resource.
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml");
             InputStream saved = file.exists() ? new FileInputStream(file) : null) {
            // A malformed or unreadable config.yml throws here; Bukkit logs the error and keeps an
            // empty configuration on top of the bundled defaults.
            config = new FileConfiguration(yaml(saved), new FileConfiguration(yaml(bundled), null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public String getName() { return name; }

    public boolean isEnabled() { return enabled; }

    private static Object yaml(InputStream in) { return in == null ? null : new Yaml().load(in); }
}
