package com.tornebex.economy;

import com.tornebex.GovernmentPlugin;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * EconomyManager — Vault economy access. Without an economy provider, costs are disabled.
 */
public class EconomyManager {

    private final GovernmentPlugin plugin;
    private Economy economy;

    public EconomyManager(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    /** Hooks Vault's economy; false when there is none. */
    public boolean setup() {
        RegisteredServiceProvider<Economy> rsp =
            plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    /** True when the player can pay the amount (always true without an economy). */
    public boolean canAfford(UUID uuid, double amount) {
        return economy == null || economy.has(Bukkit.getOfflinePlayer(uuid), amount);
    }

    public double getBalance(UUID uuid) {
        return economy == null ? 0 : economy.getBalance(Bukkit.getOfflinePlayer(uuid));
    }

    public String format(double amount) {
        return economy == null ? String.format("%.2f", amount) : economy.format(amount);
    }

    public boolean withdraw(UUID uuid, double amount) {
        return economy != null && economy.withdrawPlayer(Bukkit.getOfflinePlayer(uuid), amount).transactionSuccess();
    }
}
