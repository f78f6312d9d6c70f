/*
 * Builds a back button for a frame: its material and name come from the config, and a left click
 * either reopens the parent frame or closes the viewer's screen.
 */
package dev.mehmet27.minexon.inventory;

import com.cryptomorin.xseries.XMaterial;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.managers.ConfigManager;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class Components {

    /** An item that opens the parent frame again, or closes the screen where there is none. */
    public static UIComponent getBackComponent(UIFrame parent, int slot, Player viewer) {
        ConfigManager configManager = Minexon.getInstance().getConfigManager();
        // The configured type must be the exact name of an XMaterial constant, as ARROW; valueOf
        // throws for any other text.
        UIComponent component = new UIComponentImpl.Builder(XMaterial.valueOf(configManager.getMessage("gui.back-item.type", "ARROW")))
                .name(configManager.getMessage("gui.back-item.name"))
                .slot(slot)
                .build();
        component.setListener(ClickType.LEFT, parent == null ? viewer::closeInventory : () -> InventoryDrawer.open(parent));
        return component;
    }
}
