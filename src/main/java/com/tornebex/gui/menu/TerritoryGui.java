/*
 * Draws the main 54-slot territory menu and picks the view from the player's cached rank. A Baron
 * or Count whose territory resolves gets the admin view. That view has an overview map, their own
 * head, citizen and request buttons carrying live counts from the territory manager, a tax display
 * and close. Every other rank gets the citizen view, which shows a summary of their territory with
 * the owner's name, or else join instructions. Missing player data, or a Baron or Count whose
 * territory cannot be found, gets a barrier instead.
 */
package com.tornebex.gui.menu;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.gui.BaseGui;
import com.tornebex.gui.GuiItem;
import com.tornebex.rank.RankType;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * The primary territory management interface.
 *
 * The GUI renders differently based on the player's rank:
 *   - BARON / COUNT : Admin view (overview, citizens, requests, tax info)
 *   - others        : Read-only view of their current territory's information
 */
public class TerritoryGui extends BaseGui {

    private final GovernmentPlugin plugin;

    public TerritoryGui(GovernmentPlugin plugin, Player player) {
        super(player);
        this.plugin = plugin;
    }

    @Override protected int getSize()   { return 54; }
    @Override protected String getTitle() { return "&8\u2691 &6Territory Administration"; }

    @Override
    protected void populate() {
        fillBorder();

        PlayerData pd = plugin.getPlayerCache().get(player.getUniqueId());
        // This path returns before `fillEmpty`, so only the border and the barrier are placed.
        if (pd == null) {
            set(22, GuiItem.of(Material.BARRIER).name("&cPlayer data not found.").build());
            return;
        }

        // ── Choose view by rank ──────────────────────────────────────────────
        if (pd.getRank() == RankType.BARON || pd.getRank() == RankType.COUNT) {
            // A null id and an id the manager cannot find both end in the same barrier message.
            TerritoryData terr = pd.getTerritoryId() != null
                ? plugin.getTerritoryManager().getTerritoryById(pd.getTerritoryId())
                : null;
            if (terr != null) {
                populateBaronView(pd, terr);
            } else {
                set(22, GuiItem.of(Material.BARRIER).name("&cTerritory not found. Contact admin.").build());
            }
        } else {
            populateCitizenView(pd);
        }

        fillEmpty();
    }

    /**
     * Fills the admin slots; `populate` calls `fillEmpty` after it returns. The overview shows the
     * treasury to two decimals and the tax rate as a percent. The citizen and request counts are
     * read once here, so they change only when the menu is rendered again.
     */
    private void populateBaronView(PlayerData pd, TerritoryData terr) {
        // ── Territory overview ────────────────────────────────────────────────
        ItemStack info = GuiItem.of(Material.MAP)
            .name("&6" + terr.getName())
            .lore("&7Tier    : &e" + terr.getTierLabel(),
                  "&7Size    : &e" + terr.getWidth() + " &7x &e" + terr.getLength(),
                  "&7Tax     : &e" + terr.getTaxRate() + "%",
                  "&7Treasury: &e" + String.format("%.2f", terr.getTreasury()),
                  "&7World   : &e" + terr.getWorldName(),
                  "",
                  "&7Territory ID &8#" + terr.getId())
            .glow(true)
            .build();
        set(13, info);

        // ── Baron head ────────────────────────────────────────────────────────
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta sm    = (SkullMeta) skull.getItemMeta();
        sm.displayName(LEGACY.deserialize("&e" + player.getName()));
        sm.setOwningPlayer(player);
        // The "Role" line is fixed text and reads Baron for both Baron and Count.
        sm.lore(List.of(
            LEGACY.deserialize("&7Rank: &e" + pd.getRank().getDisplayName()),
            LEGACY.deserialize("&7Role: &eBaron")
        ));
        skull.setItemMeta(sm);
        set(22, skull);

        // ── Manage Citizens ───────────────────────────────────────────────────
        int citizenCount = plugin.getTerritoryManager().getCitizens(terr.getId()).size();
        ItemStack citizens = GuiItem.of(Material.EMERALD)
            .name("&aCitizens")
            .lore("&7Manage your territory's citizens.",
                  "&7Currently: &e" + citizenCount + " citizens",
                  "",
                  "&eClick to view")
            .build();
        set(29, citizens, e -> plugin.getGuiFactory().openCitizenList(player, terr));

        // ── Join Requests ─────────────────────────────────────────────────────
        int reqCount = plugin.getTerritoryManager().getJoinRequests(terr.getId()).size();
        // With 3 requests, the line reads a red "3 pending" and the item glows; with 0, it reads a
        // grey "None pending" with no glow.
        String reqCountStr = reqCount > 0 ? "&c" + reqCount + " pending" : "&7None pending";
        ItemStack requests = GuiItem.of(Material.BOOK)
            .name("&bCitizenship Requests")
            .lore("&7View players requesting citizenship.",
                  "&7Requests: " + reqCountStr,
                  "",
                  "&eClick to view")
            .glow(reqCount > 0)
            .build();
        set(31, requests, e -> plugin.getGuiFactory().openJoinRequestList(player, terr));

        // ── Tax info (display only) ──────────────────────────────────────────
        ItemStack tax = GuiItem.of(Material.GOLD_INGOT)
            .name("&6Tax Settings")
            .lore("&7Current rate: &e" + terr.getTaxRate() + "%",
                  "&7Collected every 24 hours.",
                  "",
                  "&7Use &e/territory tax <rate> &7to adjust.")
            .build();
        set(33, tax);

        // ── Close ─────────────────────────────────────────────────────────────
        set(49, GuiItem.close(), e -> player.closeInventory());
    }

    /**
     * Used for every rank other than Baron and Count, Nomad and Hunter included. The territory id
     * is resolved as in the admin path; when that fails, join instructions take slot 22 instead of
     * a summary.
     */
    private void populateCitizenView(PlayerData pd) {
        TerritoryData terr = pd.getTerritoryId() != null
            ? plugin.getTerritoryManager().getTerritoryById(pd.getTerritoryId())
            : null;

        if (terr != null) {
            ItemStack info = GuiItem.of(Material.MAP)
                .name("&6" + terr.getName())
                .lore("&7You are a citizen of this territory.",
                      "&7Baron: &e" + getBaron(terr),
                      "&7Tier : &e" + terr.getTierLabel())
                .glow(true)
                .build();
            set(22, info);
        } else {
            ItemStack join = GuiItem.of(Material.COMPASS)
                .name("&eJoin a Territory")
                .lore("&7You are not part of any territory.",
                      "",
                      "&7To request citizenship:",
                      "&e/territory join <name>",
                      "",
                      "&7Wait for the Baron to accept.")
                .build();
            set(22, join);
        }

        set(49, GuiItem.close(), e -> player.closeInventory());
    }

    /**
     * Returns "None" when the territory has no owner UUID, and "Unknown" when the server has no
     * recorded name for that UUID.
     */
    private String getBaron(TerritoryData terr) {
        if (terr.getOwnerUuid() == null) return "None";
        OfflinePlayer op =
            Bukkit.getOfflinePlayer(terr.getOwnerUuid());
        return op.getName() != null ? op.getName() : "Unknown";
    }
}
