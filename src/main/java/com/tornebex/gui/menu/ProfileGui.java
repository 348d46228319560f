/*
 * Builds a 27-slot profile of the viewing player from the player cache. It shows a head with rank
 * and loyalty at 10, a rank-progress item at 13 whose lore depends on the rank, a territory item
 * at 16 and close at 22. With no cache entry, only a barrier is placed and `populate` returns
 * early. Nomad progress compares the player's kill counts against the Hunter thresholds from
 * config, and the territory item, when present, opens the territory menu on click.
 */
package com.tornebex.gui.menu;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.gui.BaseGui;
import com.tornebex.gui.GuiItem;
import com.tornebex.rank.RankType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Personal journey browser.
 *
 * Shows the player's current rank, kill progress if Nomad, and territory
 * affiliation; clicking the territory item opens the territory menu.
 *
 * Layout (27-slot):
 *   Slot 10 : Player head with rank
 *   Slot 13 : Rank progress / next rank info
 *   Slot 16 : Territory info or "no territory" notice
 *   Slot 22 : Close
 */
public class ProfileGui extends BaseGui {

    private final GovernmentPlugin plugin;

    public ProfileGui(GovernmentPlugin plugin, Player player) {
        super(player);
        this.plugin = plugin;
    }

    @Override protected int getSize()   { return 27; }
    @Override protected String getTitle() {
        return "&8\u2691 &6Journey of " + player.getName();
    }

    @Override
    protected void populate() {
        fillBorder();

        PlayerData pd = plugin.getPlayerCache().get(player.getUniqueId());
        // The early path still calls `fillEmpty` before returning, so the menu is complete even
        // without data.
        if (pd == null) {
            set(13, GuiItem.of(Material.BARRIER).name("&cData unavailable.").build());
            fillEmpty();
            return;
        }

        // ── Player head ───────────────────────────────────────────────────────
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta sm    = (SkullMeta) skull.getItemMeta();
        sm.displayName(LEGACY.deserialize("&e" + player.getName()));
        sm.setOwningPlayer(player);
        sm.lore(List.of(
            LEGACY.deserialize("&7Rank: &e" + pd.getRank().getDisplayName()),
            LEGACY.deserialize("&7Loyalty: &e" + pd.getLoyaltyScore())
        ));
        skull.setItemMeta(sm);
        set(10, skull);

        // ── Rank progress ─────────────────────────────────────────────────────
        RankType rank = pd.getRank();
        List<String> rankLore = new ArrayList<>();
        rankLore.add("&7Current Rank: &e" + rank.getDisplayName());
        rankLore.add("");

        if (rank == RankType.NOMAD) {
            // These differences reach zero or go negative once a threshold is met. With a mob
            // threshold of 50 and 42 kills, the line reads "8 more mob kills needed"; with 60
            // kills, no line is added and the counter shows 60 / 50.
            int needMob    = plugin.getConfigManager().getHunterMobKills()    - pd.getMobKills();
            int needAnimal = plugin.getConfigManager().getHunterAnimalKills() - pd.getAnimalKills();
            rankLore.add("&7Progress to &eHunter&7:");
            rankLore.add("  &7Mob kills    : &e" + pd.getMobKills()    + " &7/ " + plugin.getConfigManager().getHunterMobKills());
            rankLore.add("  &7Animal kills : &e" + pd.getAnimalKills() + " &7/ " + plugin.getConfigManager().getHunterAnimalKills());
            if (needMob    > 0) rankLore.add("  &c" + needMob    + " more mob kills needed");
            if (needAnimal > 0) rankLore.add("  &c" + needAnimal + " more animal kills needed");
        } else if (rank == RankType.HUNTER) {
            rankLore.add("&7Next: &eBaron &8(create a territory)");
            rankLore.add("&7Use &e/territory wand &7to begin.");
        } else if (rank == RankType.BARON) {
            rankLore.add("&7You are a &eBaron&7.");
            rankLore.add("&7Manage your territory with &e/territory&7.");
        } else {
            // Any rank not matched above lands here and is described as Count.
            rankLore.add("&7You have reached the &eCount &7rank.");
        }

        // The item's icon comes from the rank itself, so it changes with the player's rank.
        ItemStack rankItem = GuiItem.of(rank.getGuiIcon())
            .name("&eRank Progress")
            .lore(rankLore)
            .build();
        set(13, rankItem);

        // ── Territory ─────────────────────────────────────────────────────────
        if (pd.getTerritoryId() != null) {
            // Resolved by id through the territory manager; the menu shows nothing stored on the
            // player beyond that id.
            TerritoryData terr = plugin.getTerritoryManager()
                .getTerritoryById(pd.getTerritoryId());
            // If the id is set but the lookup returns null, slot 16 gets neither item and is left
            // for `fillEmpty`.
            if (terr != null) {
                ItemStack terrItem = GuiItem.of(Material.MAP)
                    .name("&6" + terr.getName())
                    .lore("&7Your territory in &e" + terr.getWorldName(),
                          "&7Size: &e" + terr.getWidth() + " &7x &e" + terr.getLength())
                    .build();
                set(16, terrItem, e ->
                    plugin.getGuiFactory().openTerritoryMenu(player));
            }
        } else {
            // Shown only when the player has no territory id; it has no click handler.
            ItemStack noTerr = GuiItem.of(Material.COMPASS)
                .name("&7No Territory")
                .lore("&7You are not part of any territory.",
                      "&7Use &e/territory join <name> &7to request citizenship.",
                      "&7Or become a &eHunter &7and create your own.")
                .build();
            set(16, noTerr);
        }

        // ── Close ─────────────────────────────────────────────────────────────
        set(22, GuiItem.close(), e -> player.closeInventory());

        fillEmpty();
    }
}
