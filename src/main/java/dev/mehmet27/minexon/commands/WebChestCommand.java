/*
 * The /webchest command opens the web chest inventory frame for the player who runs it.
 */
package dev.mehmet27.minexon.commands;

import dev.mehmet27.minexon.inventory.InventoryDrawer;
import dev.mehmet27.minexon.inventory.inventories.WebChestFrame;
import dev.mehmet27.minexon.libraries.acf.BaseCommand;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandAlias;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandPermission;
import dev.mehmet27.minexon.libraries.acf.annotation.Default;
import dev.mehmet27.minexon.libraries.acf.annotation.Description;

import org.bukkit.entity.Player;

@CommandAlias("%webchest")
@Description("{@@commands.webchest.description}")
@CommandPermission("minexon.commands.webchest")
public class WebChestCommand extends BaseCommand {
    @Default
    public void webChest(Player player) {
        // The Player parameter limits this command to players. The frame is built with a null
        // first argument and opened through InventoryDrawer.
        InventoryDrawer.open(new WebChestFrame(null, player));
    }
}
