/*
 * The /webshop command opens the web shop inventory frame for the player who runs it.
 */
package dev.mehmet27.minexon.commands;

import dev.mehmet27.minexon.inventory.InventoryDrawer;
import dev.mehmet27.minexon.inventory.inventories.WebShopFrame;
import dev.mehmet27.minexon.libraries.acf.BaseCommand;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandAlias;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandPermission;
import dev.mehmet27.minexon.libraries.acf.annotation.Default;
import dev.mehmet27.minexon.libraries.acf.annotation.Description;

import org.bukkit.entity.Player;

@CommandAlias("%webshop")
@Description("{@@commands.webshop.description}")
@CommandPermission("minexon.commands.webshop")
public class WebShopCommand extends BaseCommand {
    @Default
    public void webShop(Player player) {
        // The Player parameter limits this command to players. The frame is built with a null
        // first argument and opened through InventoryDrawer.
        InventoryDrawer.open(new WebShopFrame(null, player));
    }
}
