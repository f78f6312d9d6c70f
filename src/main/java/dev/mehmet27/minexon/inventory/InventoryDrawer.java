package dev.mehmet27.minexon.inventory;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryDrawer {

    /** Builds the frame's components afresh and opens them for its viewer. */
    public static void open(UIFrame frame) {
        frame.getComponents().clear();
        frame.createComponents();
        Player viewer = frame.getViewer();
        Inventory inventory = Bukkit.getServer().createInventory(frame, frame.getSize(), frame.getTitle());
        for (UIComponent component : frame.getComponents()) {
            ItemStack item = component.getMaterial().parseItem();
            ItemMeta meta = item.getItemMeta();
            // Names and lore may hold placeholders of the viewer, such as the last donor
            meta.setDisplayName(PlaceholderAPI.setPlaceholders(viewer, component.getName()));
            meta.setLore(component.getLore().stream().map(line -> PlaceholderAPI.setPlaceholders(viewer, line)).toList());
            item.setItemMeta(meta);
            inventory.setItem(component.getSlot(), item);
        }
        frame.setInventory(inventory);
        viewer.openInventory(inventory);
    }
}
