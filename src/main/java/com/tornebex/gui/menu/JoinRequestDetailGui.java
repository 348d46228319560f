/*
 * Renders a 27-slot menu for one join request, with the requester's head in the centre showing
 * territory, rank and the stored request time. An accept button sits at slot 11, a deny button at
 * 15, and a back button at 18 reopens the request list. Accept and deny each hand the request to
 * the territory manager, close the inventory and send the viewer a message. `populate` here does
 * not clear handlers or contents before placing items.
 */
package com.tornebex.gui.menu;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.JoinRequestData;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.gui.BaseGui;
import com.tornebex.gui.GuiItem;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Detailed view for a single join request. Accept or Deny.
 */
public class JoinRequestDetailGui extends BaseGui {

    private final GovernmentPlugin      plugin;
    private final TerritoryData         territory;
    private final JoinRequestData       request;

    public JoinRequestDetailGui(GovernmentPlugin plugin, Player player,
                                TerritoryData territory, JoinRequestData request) {
        super(player);
        this.plugin    = plugin;
        this.territory = territory;
        this.request   = request;
    }

    @Override protected int getSize()   { return 27; }
    @Override protected String getTitle() {
        return "&8\u2691 &bRequest \u2014 &e" + request.getPlayerName();
    }

    @Override
    protected void populate() {
        fillBorder();

        // An offline-player handle is used so the head can name its owner whether or not the
        // requester is on the server.
        OfflinePlayer op = Bukkit.getOfflinePlayer(request.getPlayerUuid());

        // ── Requester head ────────────────────────────────────────────────────
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta sm    = (SkullMeta) skull.getItemMeta();
        sm.displayName(LEGACY.deserialize("&e" + request.getPlayerName()));
        sm.setOwningPlayer(op);

        // Try to look up their rank from the cache if online
        String rankLabel = "Nomad";
        // Rank is looked up only when the requester is online and the player cache has an entry
        // for them; in every other case the label stays "Nomad".
        Player online    = Bukkit.getPlayer(request.getPlayerUuid());
        if (online != null) {
            PlayerData pd = plugin.getPlayerCache().get(online.getUniqueId());
            if (pd != null) rankLabel = pd.getRank().getDisplayName();
        }

        // The request time is shown as the raw stored string, not the relative "ago" text used in
        // the list view.
        sm.lore(List.of(
            LEGACY.deserialize("&7Territory : &6" + territory.getName()),
            LEGACY.deserialize("&7Rank      : &e" + rankLabel),
            LEGACY.deserialize("&7Requested : &e" + request.getRequestTime())
        ));
        skull.setItemMeta(sm);
        set(13, skull);

        // ── Accept ────────────────────────────────────────────────────────────
        ItemStack accept = GuiItem.of(Material.GREEN_WOOL)
            .name("&a\u2714 Accept Request")
            .lore("&7Add &e" + request.getPlayerName() + " &7as a citizen",
                  "&7of &6" + territory.getName() + "&7.",
                  "",
                  "&aClick to accept")
            .build();
        set(11, accept, e -> {
            // Accepting passes the viewing player along with the request to the territory manager.
            // The inventory is closed afterwards, because the handled request has no further
            // actions here.
            plugin.getTerritoryManager().acceptJoinRequest(player, request);
            player.closeInventory();
            player.sendMessage(LEGACY.deserialize(
                plugin.getConfigManager().getPrefix()
                + "&aAccepted &e" + request.getPlayerName()
                + " &aas a citizen of &6" + territory.getName() + "&a."));
        });

        // ── Deny ─────────────────────────────────────────────────────────────
        ItemStack deny = GuiItem.of(Material.RED_WOOL)
            .name("&c\u2716 Deny Request")
            .lore("&7Decline &e" + request.getPlayerName() + "'s &7request.",
                  "&7They will not be notified.",
                  "",
                  "&cClick to deny")
            .build();
        set(15, deny, e -> {
            // Denying passes only the request; nothing is sent to the requester, which matches the
            // "will not be notified" lore.
            plugin.getTerritoryManager().denyJoinRequest(request);
            player.closeInventory();
            player.sendMessage(LEGACY.deserialize(
                plugin.getConfigManager().getPrefix()
                + "&7Request from &e" + request.getPlayerName()
                + " &7has been denied."));
        });

        // ── Back ─────────────────────────────────────────────────────────────
        set(18, GuiItem.back(), e -> plugin.getGuiFactory().openJoinRequestList(player, territory));

        // Runs last so it only touches the slots left empty by the border, head and buttons.
        fillEmpty();
    }
}
