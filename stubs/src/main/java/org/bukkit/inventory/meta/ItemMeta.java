// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta: only what NovaterraGovernment calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

public class ItemMeta {

    private Component displayName;
    private List<Component> lore;
    private Boolean glint;

    public void displayName(Component displayName) { this.displayName = displayName; }

    public Component displayName() { return displayName; }

    public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public List<Component> lore() { return lore; }

    public void setEnchantmentGlintOverride(Boolean glint) { this.glint = glint; }

    public Boolean getEnchantmentGlintOverride() { return glint; }
}
