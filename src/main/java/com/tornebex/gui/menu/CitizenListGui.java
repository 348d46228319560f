/*
 * Renders a 54-slot chest menu that lists a territory's citizens as player heads, asking the
 * territory manager for the list on every `populate`. Each render clears handlers and contents,
 * then draws the border and places up to 28 heads in the inner grid. It then adds the back, count
 * and close buttons, and fills the leftover slots last. A shift-click handler on each head removes
 * that citizen, messages the viewer and calls `populate` again, so the grid and the count follow
 * the new list.
 */
package com.tornebex.gui.menu;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.TerritoryData;
import com.tornebex.gui.BaseGui;
import com.tornebex.gui.GuiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Citizen viewer for a territory.
 *
 * Shows each citizen as a player head. Shift-clicking a head removes them from
 * the territory.
 *
 * Layout (54-slot):
 *   Rows 2–5 : 28 usable content slots (cols 1–7) for citizen heads
 *   Row 6    : Back (col 0) · citizen count (col 4) · Close (col 8)
 */
public class CitizenListGui extends BaseGui {

    private final GovernmentPlugin plugin;
    private final TerritoryData territory;

    public CitizenListGui(GovernmentPlugin plugin, Player player, TerritoryData territory) {
        super(player);
        this.plugin    = plugin;
        this.territory = territory;
    }

    @Override protected int getSize()   { return 54; }
    @Override protected String getTitle() {
        return "&8\u2691 &aCitizens of &6" + territory.getName();
    }

    @Override
    protected void populate() {
        // Both are cleared because the shift-click handler re-enters `populate` on the same
        // inventory; without this, heads and handlers from the previous render would survive in
        // slots that no longer match a citizen.
        handlers.clear();
        inventory.clear();

        fillBorder();

        // The count shown at slot 49 uses this full list's size, so with more than 28 citizens the
        // label is larger than the number of heads on screen.
        List<UUID> citizens = plugin.getTerritoryManager().getCitizens(territory.getId());

        if (citizens.isEmpty()) {
            set(22, GuiItem.of(Material.BARRIER)
                .name("&7No Citizens")
                .lore("&7This territory has no citizens yet.",
                      "&7Invite players with &e/territory invite <player>",
                      "&7or accept join requests from the Citizenship Requests panel.")
                .build());
        } else {
            List<Integer> slots = usableSlots();
            // Stops at whichever runs out first, citizens or the 28 slots. With 30 citizens, only
            // indices 0 to 27 get a head, and there is no paging in this menu.
            for (int i = 0; i < Math.min(citizens.size(), slots.size()); i++) {
                // Captured per iteration so each click lambda removes its own citizen, not the
                // last one in the loop.
                UUID uuid        = citizens.get(i);
                ItemStack head   = buildCitizenHead(uuid);
                set(slots.get(i), head, e -> {
                    // Plain clicks on a head do nothing; only a shift-click removes.
                    if (e.isShiftClick()) {
                        plugin.getTerritoryManager().removeCitizen(
                            territory.getId(), uuid);
                        OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
                        player.sendMessage(LEGACY.deserialize(
                            plugin.getConfigManager().getPrefix()
                            + "&e" + (op.getName() != null ? op.getName() : "Unknown")
                            + " &7has been removed from your territory."));
                        // Re-rendering fetches the list again, so the removed head disappears,
                        // later heads move up one slot and the count drops by one.
                        populate(); // refresh
                    }
                });
            }
        }

        // ── Navigation ────────────────────────────────────────────────────────
        set(45, GuiItem.back(),
            e -> plugin.getGuiFactory().openTerritoryMenu(player));

        set(49, GuiItem.of(Material.PAPER)
            .name("&7Citizens: &e" + citizens.size())
            .lore("&7Shift-click a citizen head to remove them.")
            .build());

        set(53, GuiItem.close(), e -> player.closeInventory());

        fillEmpty();
    }

    /**
     * The display name falls back to the first eight characters of the UUID when the server knows
     * no name. For example, "123e4567-e89b-..." shows as "123e4567".
     */
    private ItemStack buildCitizenHead(UUID uuid) {
        OfflinePlayer op   = Bukkit.getOfflinePlayer(uuid);
        ItemStack skull    = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta     = (SkullMeta) skull.getItemMeta();
        String name        = op.getName() != null ? op.getName()
                             : uuid.toString().substring(0, 8);
        meta.displayName(LEGACY.deserialize("&e" + name));
        meta.setOwningPlayer(op);
        meta.lore(List.of(
            LEGACY.deserialize("&7Citizen of &6" + territory.getName()),
            LEGACY.deserialize(""),
            LEGACY.deserialize("&c&lShift-click &7to remove")
        ));
        skull.setItemMeta(meta);
        return skull;
    }

    /**
     * Rows 1–4 and columns 1–7 skip the outer ring of the 9-wide grid, using index row × 9 + col.
     * Row 1, col 1 gives 10 and row 4, col 7 gives 43, for 28 slots in all.
     */
    private List<Integer> usableSlots() {
        List<Integer> slots = new ArrayList<>();
        for (int row = 1; row <= 4; row++)
            for (int col = 1; col <= 7; col++)
                slots.add(row * 9 + col);
        return slots;
    }
}
