/*
 * Shows the viewer's pending chest entries and delivers one when its item is left-clicked and
 * confirmed. The chest map is loaded once per frame instance and is shared by getSize,
 * createComponents and the click listeners. An empty map gives a 9-slot row of configured filler
 * items, and any other map gives 54 slots. Claiming an entry runs the product's commands for the
 * viewer, marks the entry used and logs chest history. It then queues the commands for each of the
 * product's servers, removes the entry from the map and redraws.
 */
package dev.mehmet27.minexon.inventory.inventories;

import com.cryptomorin.xseries.XMaterial;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.inventory.InventoryController;
import dev.mehmet27.minexon.inventory.InventoryDrawer;
import dev.mehmet27.minexon.inventory.UIComponent;
import dev.mehmet27.minexon.inventory.UIComponentImpl;
import dev.mehmet27.minexon.inventory.UIFrame;
import dev.mehmet27.minexon.managers.ConfigManager;
import dev.mehmet27.minexon.managers.StorageManager;
import dev.mehmet27.minexon.objects.ChestObject;

import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class WebChestFrame extends UIFrame {

    private final Minexon plugin = Minexon.getInstance();
    private final ConfigManager configManager = plugin.getConfigManager();
    private final StorageManager storageManager = plugin.getStorageManager();

    /**
     * Field initialisers run after super(parent, viewer), so this fetch happens once per instance;
     * removals made by click listeners are what later redraws see.
     */
    Map<Integer, ChestObject> chest = storageManager.getPlayerChest(getViewer());

    public WebChestFrame(UIFrame parent, Player viewer) {
        super(parent, viewer);
    }

    @Override
    public String getTitle() {
        return configManager.getMessage("gui.web-chest.title");
    }

    @Override
    public int getSize() {
        // Size follows the shared map, so once the last entry is claimed a redraw shrinks the
        // frame to 9 slots of filler.
        if(chest.isEmpty()){
            return 9;
        }
        return 54;
    }

    @Override
    public void createComponents() {
        if(chest.isEmpty()){
            for (int i = 0; i < 9; i++) {
                // Uppercasing with Locale.ENGLISH keeps locale-specific case rules from altering
                // the enum name; XMaterial.valueOf throws IllegalArgumentException for a name that
                // matches no constant.
                UIComponent component = new UIComponentImpl.Builder(XMaterial.valueOf(configManager.getMessage("gui.web-chest.empty-item.type").toUpperCase(Locale.ENGLISH)))
                        .name(configManager.getMessage("gui.web-chest.empty-item.name"))
                        .slot(i)
                        .build();
                add(component);
            }
            return;
        }
        // The slot advances only for entries that yield a component, so skipped entries leave no
        // gaps. Entries beyond the last slot show once earlier ones are taken.
        int slot = 0;
        for (Map.Entry<Integer, ChestObject> entry : chest.entrySet()) {
            // With 54 slots, at most 54 entries are shown per draw.
            if (slot >= getSize()) {
                break;
            }
            UIComponent chestComponent = storageManager.getChestComponent(entry.getValue().getProductId(), slot);
            if (chestComponent == null) {
                continue;
            }
            slot++;
            int productId = entry.getValue().getProductId();
            chestComponent.setListener(ClickType.LEFT, () -> {
                for (String command : storageManager.getProductCommands(entry.getValue().getProductId())) {
                    // Each command has the viewer's name substituted for %player% before it is
                    // run.
                    command = command.replace("%player%", getViewer().getName());
                    InventoryController.runCommand(getViewer(), command, true, "");
                }
                storageManager.markChestObjectAsUsed(entry.getValue().getId());
                storageManager.addToChestHistory(getViewer().getName(), storageManager.getProductName(productId), storageManager.getProductPrice(productId), productId);
                // The configured server id is compared with each target server to set the queue
                // flag below.
                int serverId = configManager.getConfig().getInt("server-id");
                for (int server : storageManager.getProductServers(productId)) {
                    String commands = storageManager.getProductCommandsAsString(productId).replace("%player%", getViewer().getName());
                    // The last argument is 1 when the target server is this one
                    storageManager.addToCommandProccess(
                            server,
                            storageManager.getUserId(getViewer()),
                            commands,
                            server == serverId ? 1 : 0
                    );
                }
                // Removing the claimed entry from the shared map keeps the redraw from showing it
                // again without reloading the chest.
                chest.remove(entry.getKey());
                updateFrame();
            });
            chestComponent.setConfirmationRequired(ClickType.LEFT);
            add(chestComponent);
        }
    }

    private void updateFrame() {
        InventoryDrawer.open(this);
    }

}
