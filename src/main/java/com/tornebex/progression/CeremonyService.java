/*
 * Plays the sound and screen title for each rank milestone: becoming a Hunter, becoming the Baron
 * of a named territory, and being accepted as a citizen of one. Titles use section-sign colour
 * codes directly, and the three numbers are the fade-in, stay and fade-out times in ticks.
 */
package com.tornebex.progression;

import com.tornebex.GovernmentPlugin;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class CeremonyService {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
    private final GovernmentPlugin plugin;

    public CeremonyService(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    public void playHunterCeremony(Player player) {
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.2f);
        player.sendTitle("§6Hunter", "§7The hunt has begun.", 10, 60, 20);
    }

    public void playBaronCeremony(Player player, String territoryName) {
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 0.9f);
        // The Baron ceremony layers two sounds together: the toast sound at a lower pitch than the
        // Hunter one, plus a beacon sound.
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.8f, 1f);
        player.sendTitle("§6Baron " + player.getName(), "§7Lord of " + territoryName, 15, 80, 20);
    }

    public void playCitizenAccepted(Player player, String territoryName) {
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        player.sendTitle("§aCitizen", "§7Welcome to " + territoryName, 10, 50, 15);
    }
}
