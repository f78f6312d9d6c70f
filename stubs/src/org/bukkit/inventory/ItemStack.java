// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private String displayName;
    private List<String> lore;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy, as on a real server: changes take effect through setItemMeta. */
    public ItemMeta getItemMeta() {
        return new ItemMeta() {
            private String name = displayName;
            private List<String> lines = lore;

            public String getDisplayName() {
                return name;
            }

            public void setDisplayName(String name) {
                this.name = name;
            }

            public List<String> getLore() {
                return lines;
            }

            public void setLore(List<String> lore) {
                lines = lore;
            }
        };
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        lore = meta.getLore();
        return true;
    }
}
