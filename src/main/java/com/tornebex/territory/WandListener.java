/*
 * Turns main-hand clicks with a planning wand into the two corner positions of the player's
 * current wand session. Left-clicking a block sets Pos1 and right-clicking sets Pos2, each
 * reported in chat. Once both positions exist, every later click also reports the selection size.
 * Players without a session from WandManager get no response, though their wand click is still
 * cancelled.
 */
package com.tornebex.territory;

import com.tornebex.GovernmentPlugin;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/** Listens for planning wand left/right clicks to set selection positions. */
public class WandListener implements Listener {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
    private final GovernmentPlugin plugin;

    public WandListener(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // The interact event can fire for each hand; only the main-hand one is handled, so one
        // click is not processed twice.
        if (e.getHand() != EquipmentSlot.HAND) return;
        WandManager wm = plugin.getWandManager();
        if (!wm.isWand(e.getItem())) return;

        // Cancelled before the block check, so wand clicks on air are cancelled too.
        e.setCancelled(true); // don't let wand break blocks

        if (e.getClickedBlock() == null) return;
        Player player = e.getPlayer();

        // Sessions come only from WandManager.giveWand, so a wand held without a session does
        // nothing.
        if (!wm.hasSession(player.getUniqueId())) return;
        WandSession session = wm.getSession(player.getUniqueId());

        int x = e.getClickedBlock().getX();
        int z = e.getClickedBlock().getZ();
        String prefix = plugin.getConfigManager().getPrefix();

        if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            session.setPos1(player.getWorld(), x, z);
            send(player, prefix + "&ePos1 &7set to &e(" + x + ", " + z + ")");
        } else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            session.setPos2(player.getWorld(), x, z);
            send(player, prefix + "&ePos2 &7set to &e(" + x + ", " + z + ")");
        }

        // Sizes count blocks inclusively, e.g. corners (0,0) and (9,4) report 10 x 5 (50 blocks).
        if (session.isComplete()) {
            int w = session.getWidth();
            int l = session.getLength();
            send(player, prefix + "&7Selection: &e" + w + " &7x &e" + l
                + " &8(" + (w * l) + " blocks) &7— Use &e/territory create <name>");
        }
    }

    private void send(Player p, String msg) {
        p.sendMessage(LEGACY.deserialize(msg));
    }
}
