/*
 * Decides when a Nomad becomes a Hunter from the kill counts in the player's cached record. On
 * promotion it updates the record, the repository and the LuckPerms group, then plays the ceremony
 * and sends chat lines. Otherwise it may send a progress line. Messages are ampersand colour-coded
 * text placed after the configured prefix.
 */
package com.tornebex.progression;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;
import com.tornebex.rank.RankType;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

public class JourneyService {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
    private final GovernmentPlugin plugin;

    public JourneyService(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Called after a kill event. Promotes Nomad → Hunter when thresholds met.
     */
    public void checkHunterPromotion(Player player, PlayerData pd) {
        if (pd.getRank() != RankType.NOMAD) return;

        int needMob = plugin.getConfigManager().getHunterMobKills();
        int needAnimal = plugin.getConfigManager().getHunterAnimalKills();

        // Both thresholds must be met. With 50 mobs and 20 animals required, 50 mob kills and 19
        // animal kills is not enough.
        if (pd.getMobKills() >= needMob && pd.getAnimalKills() >= needAnimal) {
            pd.setRank(RankType.HUNTER);
            plugin.getPlayerRepository().updateRank(player.getUniqueId(), RankType.HUNTER);
            plugin.getRankManager().promoteRank(player.getUniqueId(), RankType.HUNTER);
            plugin.getCeremonyService().playHunterCeremony(player);
            sendPromotion(player, RankType.HUNTER);
        } else if (pd.getMobKills() % 10 == 0) {
            int remaining = needMob - pd.getMobKills();
            if (remaining > 0) {
                send(player, "&7Mob kills: &e" + pd.getMobKills() + " &7/ &e" + needMob
                        + " &7(&e" + remaining + " &7to Hunter)");
            }
        }
    }

    private void sendPromotion(Player player, RankType rank) {
        send(player, "&aYou have been promoted to &e" + rank.getDisplayName() + "&a!");
        send(player, "&7The world begins to take shape around you.");
    }

    private void send(Player p, String msg) {
        p.sendMessage(LEGACY.deserialize(plugin.getConfigManager().getPrefix() + msg));
    }
}
