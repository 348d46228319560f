/*
 * Gives typed reads of config.yml keys for the message prefix, hunter kill thresholds, territory
 * limits and costs, entry titles and border particles. loadAll has to run first so the file exists
 * on disk and is loaded into the plugin. After that, no value is held in this class; each call
 * goes back to the FileConfiguration.
 */
package com.tornebex.config;

import com.tornebex.GovernmentPlugin;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * ConfigManager — typed access to config.yml.
 * Every getter reads the plugin's current config, so /govadmin reload takes effect at once.
 */
public class ConfigManager {

    private final GovernmentPlugin plugin;

    public ConfigManager(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    /** Writes the default config.yml when absent and loads it. */
    public void loadAll() {
        // saveDefaultConfig leaves an existing file untouched, so edits made by admins survive;
        // reloadConfig then rereads the file from disk, replacing the values held in memory.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
    }

    private FileConfiguration config() { return plugin.getConfig(); }

    /**
     * Bukkit fills in values missing from the file from the config.yml bundled in the jar; when
     * neither has the key, getString gives null, getInt 0, getDouble 0.0 and getBoolean false.
     */
    public String getPrefix() { return config().getString("prefix"); }

    public int getHunterMobKills() { return config().getInt("hunter.mob-kills"); }
    public int getHunterAnimalKills() { return config().getInt("hunter.animal-kills"); }

    public int getTerritoryMinSize() { return config().getInt("territory.min-size"); }
    public int getTerritoryMaxSize() { return config().getInt("territory.max-size"); }
    public int getTerritoryWorldLimit() { return config().getInt("territory.world-limit"); }
    public double getTerritoryCreationCost() { return config().getDouble("territory.creation-cost"); }
    public double getTerritoryTaxRate() { return config().getDouble("territory.default-tax-rate"); }

    public boolean isTitleEntry() { return config().getBoolean("title.entry"); }
    public int getTitleFadeIn() { return config().getInt("title.fade-in"); }
    public int getTitleStay() { return config().getInt("title.stay"); }
    public int getTitleFadeOut() { return config().getInt("title.fade-out"); }

    public boolean isBorderParticles() { return config().getBoolean("border-particles"); }
}
