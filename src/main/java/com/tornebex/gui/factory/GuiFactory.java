/*
 * Builds each menu from the plugin, the viewing player and, where needed, the territory or join
 * request it shows, then opens it at once. Each call makes a new menu object, so no menu state
 * carries over from one opening to the next; the profile command reaches its menu through here.
 */
package com.tornebex.gui.factory;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.JoinRequestData;
import com.tornebex.database.TerritoryData;
import com.tornebex.gui.menu.CitizenListGui;
import com.tornebex.gui.menu.JoinRequestDetailGui;
import com.tornebex.gui.menu.JoinRequestListGui;
import com.tornebex.gui.menu.ProfileGui;
import com.tornebex.gui.menu.TerritoryGui;

import org.bukkit.entity.Player;

/** Opens the plugin's menus. */
public class GuiFactory {

    private final GovernmentPlugin plugin;

    public GuiFactory(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    public void openTerritoryMenu(Player player) {
        new TerritoryGui(plugin, player).open();
    }

    public void openCitizenList(Player player, TerritoryData territory) {
        new CitizenListGui(plugin, player, territory).open();
    }

    public void openJoinRequestList(Player player, TerritoryData territory) {
        new JoinRequestListGui(plugin, player, territory).open();
    }

    public void openJoinRequestDetail(Player player, TerritoryData territory, JoinRequestData request) {
        new JoinRequestDetailGui(plugin, player, territory, request).open();
    }

    public void openProfile(Player player) {
        new ProfileGui(plugin, player).open();
    }
}
