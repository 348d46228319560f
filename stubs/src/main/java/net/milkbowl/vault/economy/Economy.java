// Stand-in for Vault's Economy: only what NovaterraGovernment calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    boolean has(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    String format(double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
