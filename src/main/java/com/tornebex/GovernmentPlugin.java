/*
 * Starts the plugin in a fixed order: config, then the database connection and tables, the
 * optional Vault economy, the required LuckPerms rank manager, a region service chosen by config
 * and plugin presence, and finally the managers, commands and listeners. Each of those receives
 * this instance and reaches the others through its getters, so they must all exist before any
 * command or listener is registered. A database failure or a missing LuckPerms disables the plugin
 * and returns early, leaving every later field null. The UUID-keyed player cache is shared with
 * commands and the API, and on disable each cached entry is written back before the database is
 * closed.
 */
package com.tornebex;

import com.tornebex.api.GovernmentAPI;
import com.tornebex.commands.AdminCommand;
import com.tornebex.commands.JourneyCommand;
import com.tornebex.commands.RankCommand;
import com.tornebex.commands.TerritoryCommand;
import com.tornebex.config.ConfigManager;
import com.tornebex.database.DatabaseManager;
import com.tornebex.database.PlayerData;
import com.tornebex.database.PlayerRepository;
import com.tornebex.economy.EconomyManager;
import com.tornebex.gui.factory.GuiFactory;
import com.tornebex.gui.listener.GuiListener;
import com.tornebex.listeners.GovernmentListener;
import com.tornebex.progression.CeremonyService;
import com.tornebex.progression.JourneyService;
import com.tornebex.rank.RankManager;
import com.tornebex.territory.NoOpRegionService;
import com.tornebex.territory.RedProtectRegionService;
import com.tornebex.territory.TerritoryManager;
import com.tornebex.territory.TerritoryRegionService;
import com.tornebex.territory.TerritoryVisualManager;
import com.tornebex.territory.WandListener;
import com.tornebex.territory.WandManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GovernmentPlugin extends JavaPlugin {

    /**
     * Shared by reference with other classes through getPlayerCache: commands change ranks on
     * these objects directly, and onDisable saves whatever is in the map at shutdown.
     */
    private final Map<UUID, PlayerData> playerCache = new HashMap<>();

    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private PlayerRepository playerRepository;
    private EconomyManager economyManager;
    private RankManager rankManager;
    private TerritoryRegionService regionService;
    private WandManager wandManager;
    private TerritoryManager territoryManager;
    private TerritoryVisualManager visualManager;
    private JourneyService journeyService;
    private CeremonyService ceremonyService;
    private GuiFactory guiFactory;
    private GovernmentAPI api;

    @Override
    public void onEnable() {
        // Wall-clock start, used only for the elapsed-time log line at the end of startup.
        long start = System.currentTimeMillis();

        // 1. Load config
        configManager = new ConfigManager(this);
        // Loaded first so that values such as the message prefix and the territory limit are
        // available to everything created below.
        configManager.loadAll();

        // 2. Initialize database
        databaseManager = new DatabaseManager(this);
        // The connection and the table creation share one try, so a failure in either disables the
        // plugin before any command or listener is registered.
        try {
            databaseManager.connect();
            databaseManager.initializeTables();
        } catch (Exception e) {
            getLogger().severe("[FATAL] Database failed to start! Disabling plugin.");
            getLogger().severe(e.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        playerRepository = new PlayerRepository(databaseManager);

        // 3. Economy — optional (Vault may not be present)
        economyManager = new EconomyManager(this);
        // A false result from setup is only logged; startup goes on and the economy manager is
        // still assigned.
        if (!economyManager.setup()) {
            getLogger().warning("[Economy] Vault economy provider not found. Costs disabled.");
        }

        // 4. Rank Manager (requires LuckPerms)
        RegisteredServiceProvider<LuckPerms> lpProvider =
            getServer().getServicesManager().getRegistration(LuckPerms.class);
        // LuckPerms is required because RankManager is built on its API; without the service
        // registration the plugin disables itself here.
        if (lpProvider == null) {
            getLogger().severe("[FATAL] LuckPerms not found! Disabling plugin.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        LuckPerms luckPerms = lpProvider.getProvider();
        rankManager = new RankManager(this, luckPerms);
        // Runs once at startup, before any command that calls promoteRank can be reached.
        rankManager.ensureGroupsExist();

        // 5. Region service — NoOp if RedProtect absent or disabled
        regionService = buildRegionService();

        // 6. Managers
        wandManager = new WandManager(this);
        territoryManager = new TerritoryManager(this);
        visualManager = new TerritoryVisualManager(this);
        journeyService = new JourneyService(this);
        ceremonyService = new CeremonyService(this);
        guiFactory = new GuiFactory(this);
        api = new GovernmentAPI(this);

        // 7. Register commands
        getCommand("territory").setExecutor(new TerritoryCommand(this));
        // A second TerritoryCommand instance handles tab completion, so any per-instance state in
        // it is not shared with the executor.
        getCommand("territory").setTabCompleter(new TerritoryCommand(this));
        getCommand("rank").setExecutor(new RankCommand(this));
        getCommand("journey").setExecutor(new JourneyCommand(this));
        getCommand("govadmin").setExecutor(new AdminCommand(this));

        // 8. Register listeners
        getServer().getPluginManager().registerEvents(new GovernmentListener(this), this);
        getServer().getPluginManager().registerEvents(new WandListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(), this);

        long elapsed = System.currentTimeMillis() - start;
        getLogger().info("Novaterra Government Plugin V1.1 enabled in " + elapsed + "ms");
        getLogger().info("Territory limit per world: " + configManager.getTerritoryWorldLimit());
        getLogger().info("Region service: " + regionService.getClass().getSimpleName());
    }

    @Override
    public void onDisable() {
        // Writes every cached player back through the repository before the connection is closed
        // below.
        for (PlayerData pd : playerCache.values()) {
            playerRepository.savePlayer(pd);
        }
        playerCache.clear();
        // The null check covers a disable in which onEnable never got as far as creating the
        // database manager.
        if (databaseManager != null) databaseManager.disconnect();
        getLogger().info("Novaterra Government Plugin disabled. All data saved.");
    }

    /**
     * Decides the region service once at startup. With "redprotect.enabled" absent, the key
     * defaults to true, so the choice then depends only on whether a plugin named RedProtect is
     * loaded. A false value picks NoOp mode even when RedProtect is installed.
     */
    private TerritoryRegionService buildRegionService() {
        boolean rpConfigEnabled = getConfig().getBoolean("redprotect.enabled", true);
        if (!rpConfigEnabled) {
            getLogger().info("[Region] RedProtect integration disabled via config. Using NoOp mode.");
            return new NoOpRegionService();
        }
        if (Bukkit.getPluginManager().getPlugin("RedProtect") == null) {
            getLogger().warning("[Region] RedProtect not found. Using NoOp mode (no block protection).");
            return new NoOpRegionService();
        }
        getLogger().info("[Region] RedProtect found. Using RedProtectRegionService.");
        return new RedProtectRegionService(this);
    }

    // --- Accessors ---

    public ConfigManager getConfigManager() { return configManager; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public PlayerRepository getPlayerRepository() { return playerRepository; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public RankManager getRankManager() { return rankManager; }
    public TerritoryManager getTerritoryManager() { return territoryManager; }
    public TerritoryVisualManager getVisualManager() { return visualManager; }
    public WandManager getWandManager() { return wandManager; }
    public TerritoryRegionService getRegionService() { return regionService; }
    public JourneyService getJourneyService() { return journeyService; }
    public CeremonyService getCeremonyService() { return ceremonyService; }
    public GuiFactory getGuiFactory() { return guiFactory; }
    public GovernmentAPI getAPI() { return api; }
    /**
     * Returns the live map rather than a copy, so changes made by callers are what onDisable
     * persists.
     */
    public Map<UUID, PlayerData> getPlayerCache() { return playerCache; }
}
