/*
 * Routes clicks in plug-in screens and adds a yes/no step where a component asks for one. onClick
 * finds the UIFrame that holds the clicked inventory and matches the slot to one of its
 * components. It then runs that component's listener for the click type, or first opens a
 * ConfirmationFrame. That frame's yes button runs the listener, and its no button reopens the
 * asking frame through InventoryDrawer. runCommand is a helper for listeners that dispatch
 * commands.
 */
package dev.mehmet27.minexon.inventory;

import com.cryptomorin.xseries.XMaterial;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.managers.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryController implements Listener {

    /** A click in a frame moves no item; it runs the slot's listener, after a yes where asked. */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof UIFrame frame)) {
            return;
        }
        // getInventory is the top inventory of the view, so while a frame is open, clicks in the
        // viewer's own inventory below are cancelled too.
        event.setCancelled(true);
        for (UIComponent component : frame.getComponents()) {
            Runnable listener = component.getListener(event.getClick());
            // Raw slots count the top inventory from 0, so only clicks on the frame's own slots
            // can match; the first matching component with a listener wins.
            if (component.getSlot() == event.getRawSlot() && listener != null) {
                if (component.isConfirmationRequired(event.getClick())) {
                    // The asking frame becomes the parent, so no reopens it, rebuilt afresh by
                    // InventoryDrawer.
                    InventoryDrawer.open(new ConfirmationFrame(frame, listener));
                } else {
                    listener.run();
                }
                return;
            }
        }
    }

    /** Runs the command from the console, or else as the player where the permission (if any) allows. */
    public static void runCommand(Player player, String command, boolean console, String permission) {
        if (console) {
            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
        } else if (permission.isEmpty() || player.hasPermission(permission)) {
            Bukkit.getServer().dispatchCommand(player, command);
        }
    }

    /** Yes runs the action; no goes back to the frame that asked. */
    private static class ConfirmationFrame extends UIFrame {

        private final ConfigManager configManager = Minexon.getInstance().getConfigManager();
        private final Runnable action;

        ConfirmationFrame(UIFrame parent, Runnable action) {
            super(parent, parent.getViewer());
            this.action = action;
        }

        @Override
        public String getTitle() {
            return configManager.getMessage("gui.confirmation.title");
        }

        @Override
        public int getSize() {
            // Three rows of nine; slots 11 and 15 sit in the middle row.
            return 27;
        }

        @Override
        public void createComponents() {
            UIComponent yes = new UIComponentImpl.Builder(XMaterial.LIME_WOOL).name(configManager.getMessage("gui.confirmation.yes")).slot(11).build();
            yes.setListener(ClickType.LEFT, action);
            add(yes);
            UIComponent no = new UIComponentImpl.Builder(XMaterial.RED_WOOL).name(configManager.getMessage("gui.confirmation.no")).slot(15).build();
            no.setListener(ClickType.LEFT, () -> InventoryDrawer.open(getParent()));
            add(no);
        }
    }
}
