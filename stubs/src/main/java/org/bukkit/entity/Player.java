// Stand-in for Paper's org.bukkit.entity.Player: only what NovaterraGovernment calls; what he is shown is printed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender, OfflinePlayer {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final Server server;
    private final UUID uuid;
    private final String name;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    // Host side: set by the stand-in server.
    public Location location;
    public Inventory menu;
    public boolean op;

    public Player(Server server, UUID uuid, String name, Location location, PrintStream out) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.location = location;
        this.out = out;
    }

    public UUID getUniqueId() { return uuid; }

    public String getName() { return name; }

    public void sendMessage(String message) { show(strip(message)); }

    public void sendMessage(Component message) { show(PLAIN.serialize(message)); }

    /**
     * Every permission follows the op flag in this stub; in Bukkit, permissions that default to
     * true are granted to non-ops too, and attachments can grant or deny any node.
     */
    public boolean hasPermission(String permission) { return op; }

    public Server getServer() { return server; }

    /**
     * Printed instead of played, and location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound: " + sound); }

    /**
     * Fade and stay times are ignored, and a null title or subtitle throws here, while Bukkit
     * treats null as none.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + strip(title) + " | " + strip(subtitle));
    }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    public PlayerInventory getInventory() { return inventory; }

    public void openInventory(Inventory inventory) {
        menu = inventory;
        show("menu: " + PLAIN.serialize(inventory.title));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType().name().endsWith("_STAINED_GLASS_PANE")) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder("  slot " + slot + ": " + item.getType());
            if (meta.displayName() != null) line.append(" \"").append(PLAIN.serialize(meta.displayName())).append('"');
            if (meta.lore() != null) meta.lore().forEach(l -> line.append(" | ").append(PLAIN.serialize(l)));
            if (Boolean.TRUE.equals(meta.getEnchantmentGlintOverride())) line.append(" (glow)");
            show(line.toString());
        }
    }

    public void closeInventory() {
        menu = null;
        show("menu closed");
    }

    private void show(String text) { out.println("[" + name + "] " + text); }

    private static String strip(String text) { return text.replaceAll("(?i)§[0-9a-fk-orx]", ""); }
}
