/*
 * Shows a 54-slot inventory listing the products of one category, each bought with a confirmed
 * left click. Building asks the storage manager for the category's product ids, turns each into a
 * component and attaches a purchase listener. The listener checks credit and remaining stock,
 * records the sale in the chest, store history and stock history, deducts credit and then redraws
 * the frame. Slot 53 holds a back button leading to the parent frame.
 */
package dev.mehmet27.minexon.inventory.inventories;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.inventory.Components;
import dev.mehmet27.minexon.inventory.InventoryDrawer;
import dev.mehmet27.minexon.inventory.UIComponent;
import dev.mehmet27.minexon.inventory.UIFrame;
import dev.mehmet27.minexon.managers.ConfigManager;
import dev.mehmet27.minexon.managers.StorageManager;
import dev.mehmet27.minexon.utils.Utils;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class CategoryFrame extends UIFrame {

    private final Minexon plugin = Minexon.getInstance();
    private final ConfigManager configManager = plugin.getConfigManager();
    private final StorageManager storageManager = plugin.getStorageManager();

    /**
     * Category key used both for the title lookup and for the product list.
     */
    private final Integer id;

    public CategoryFrame(UIFrame parent, Player viewer, Integer id) {
        super(parent, viewer);
        this.id = id;
    }

    @Override
    public String getTitle() {
        return configManager.getMessage("gui.category.title")
                .replace("%name%", storageManager.getCategoryName(id));
    }

    @Override
    public int getSize() {
        return 54;
    }

    @Override
    public void createComponents() {
        List<Integer> products = storageManager.getCategoryProducts(id);
        // The slot advances only for products that yield a component, so skipped products leave no
        // gaps. Products that would reach the back button's slot are not shown.
        int slot = 0;
        for (int productId : products) {
            // Stopping at 53 caps the list at 53 products, in slots 0 to 52.
            if (slot >= 53) {
                break;
            }
            // Price and name are read once while building, so a click charges and records these
            // captured values rather than any later change in storage.
            int productPrice = storageManager.getProductPrice(productId);
            String productName = storageManager.getProductName(productId);
            UIComponent productComponent = storageManager.getProductComponent(productId, slot);
            if (productComponent == null) {
                continue;
            }
            slot++;
            productComponent.setListener(ClickType.LEFT, () -> {
                // Credit is re-read at click time, so purchases made since the frame was drawn are
                // counted.
                int playerCredit = storageManager.getPlayerCredit(getViewer().getName());
                if (playerCredit < productPrice){
                    Utils.sendText(getViewer(), "gui.category.not-enough-credit");
                    getViewer().closeInventory();
                    return;
                }
                int productStock = storageManager.getProductStock(productId);
                // A stock of zero or less skips the stock check entirely; with stock 10 and 10
                // used, 10 - 10 = 0 and the purchase is refused.
                if (productStock > 0) {
                    int stockUsed = storageManager.getProductStockUsed(productId);
                    if (productStock - stockUsed <= 0) {
                        Utils.sendText(getViewer(), "gui.category.out-of-stock");
                        getViewer().closeInventory();
                        return;
                    }
                }
                // The sale is recorded before credit is deducted, so a failure in a later step
                // leaves the chest entry already written.
                storageManager.addProductToChest(storageManager.getUserId(getViewer()), productId);
                storageManager.addToStoreHistory(productName, productPrice, productId, getViewer().getName());
                storageManager.addToStockHistory(productId, storageManager.getUserId(getViewer()));
                // The new balance comes from the credit read at this click, for example 100 - 30 =
                // 70 for a product priced 30.
                storageManager.updatePlayerCredit(getViewer().getName(), playerCredit - productPrice);
                Utils.sendText(getViewer(), "gui.category.done", msg -> msg.replace("%product%", productName));
                updateFrame();
            });
            // Left clicks on products must be confirmed before the purchase listener runs.
            productComponent.setConfirmationRequired(ClickType.LEFT);
            add(productComponent);
        }
        add(Components.getBackComponent(getParent(), 53, getViewer()));
    }

    private void updateFrame() {
        InventoryDrawer.open(this);
    }
}
