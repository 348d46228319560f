/*
 * Builds menu ItemStacks fluently: of picks the material, name, lore and glow set the optional
 * parts, and build writes them into the item's meta, turning & colour codes into components. back
 * and close give the two fixed navigation items.
 */
package com.tornebex.gui;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Item builder for menus; names and lore take & colours. */
public class GuiItem {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final Material material;
    private String name;
    /**
     * Starts as an empty list so that build can skip lore without a null check.
     */
    private List<String> lore = List.of();
    private boolean glow;

    private GuiItem(Material material) {
        this.material = material;
    }

    public static GuiItem of(Material material) { return new GuiItem(material); }

    public static ItemStack back() { return of(Material.ARROW).name("&7\u2190 Back").build(); }

    public static ItemStack close() { return of(Material.BARRIER).name("&cClose").build(); }

    public GuiItem name(String name) { this.name = name; return this; }

    public GuiItem lore(String... lore) { return lore(Arrays.asList(lore)); }

    /**
     * The list is stored, not copied, so changes made to it before build show up in the item.
     */
    public GuiItem lore(List<String> lore) { this.lore = lore; return this; }

    public GuiItem glow(boolean glow) { this.glow = glow; return this; }

    public ItemStack build() {
        ItemStack item = new ItemStack(material);
        // getItemMeta gives a copy, so nothing set on it reaches the item until setItemMeta stores
        // it back.
        ItemMeta meta = item.getItemMeta();
        if (name != null) meta.displayName(LEGACY.deserialize(name));
        if (!lore.isEmpty()) meta.lore(lore.stream().map(LEGACY::deserialize).toList());
        // Adds the enchantment shimmer without an enchantment; when false, the item keeps its
        // default look.
        if (glow) meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
        return item;
    }
}
