/*
 * Builds the 27-slot main shop screen. It places one component per category returned by
 * getServerCategories in consecutive slots from 0, plus a credit display at slot 22 and a
 * last-donor display at slot 23. Left-clicking a category opens a CategoryFrame with this frame as
 * parent, so that frame's back button returns here. The viewer's credit is read once each time
 * components are built.
 */
package dev.mehmet27.minexon.inventory.inventories;

import com.cryptomorin.xseries.XMaterial;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.inventory.InventoryDrawer;
import dev.mehmet27.minexon.inventory.UIComponent;
import dev.mehmet27.minexon.inventory.UIComponentImpl;
import dev.mehmet27.minexon.inventory.UIFrame;
import dev.mehmet27.minexon.managers.ConfigManager;
import dev.mehmet27.minexon.managers.StorageManager;
import dev.mehmet27.minexon.utils.Utils;

import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class WebShopFrame extends UIFrame {

    private final Minexon plugin = Minexon.getInstance();
    private final ConfigManager configManager = plugin.getConfigManager();
    private final StorageManager storageManager = plugin.getStorageManager();

    public WebShopFrame(UIFrame parent, Player viewer) {
        super(parent, viewer);
    }

    @Override
    public String getTitle() {
        return configManager.getMessage("gui.web-shop.title");
    }

    @Override
    public int getSize() {
        return 27;
    }

    @Override
    public void createComponents() {
        Map<Integer, String> categories = storageManager.getServerCategories();
        int slot = 0;
        // Slots advance only for categories that yield a component, so skipped categories leave no
        // gaps.
        for (Map.Entry<Integer, String> entry : categories.entrySet()) {
            UIComponent categoryComponent = storageManager.getCategoryComponent(entry.getKey(), slot);
            if (categoryComponent == null) {
                continue;
            }
            slot++;
            // Passing this as parent lets the opened category frame go back to the shop.
            categoryComponent.setListener(ClickType.LEFT, () -> InventoryDrawer.open(new CategoryFrame(this, getViewer(), entry.getKey())));
            add(categoryComponent);
        }

        // Credit is read once and substituted for %credit% in both the item name and every lore
        // line.
        int playerCredit = storageManager.getPlayerCredit(getViewer().getName());
        // SUNFLOWER is passed as the default material name, and the lore lines are
        // colour-translated through Utils.color.
        UIComponent creditComponent = new UIComponentImpl.Builder(
                XMaterial.valueOf(configManager.getMessage("gui.web-shop.credit-item.type", "SUNFLOWER")))
                .name(configManager.getMessage("gui.web-shop.credit-item.name")
                        .replace("%credit%", String.valueOf(playerCredit)))
                .lore(configManager.getMessages().getStringList("gui.web-shop.credit-item.lore").stream()
                        .map(s -> Utils.color(s
                                .replace("%credit%", String.valueOf(playerCredit))))
                        .collect(Collectors.toList()))
                .slot(22)
                .build();
        add(creditComponent);

        // Lore here is colour-translated but has no placeholders substituted.
        UIComponent lastDonorComponent = new UIComponentImpl.Builder(
                XMaterial.valueOf(configManager.getMessage("gui.web-shop.last-donor-item.type", "SUNFLOWER")))
                .name(configManager.getMessage("gui.web-shop.last-donor-item.name"))
                .lore(configManager.getMessages().getStringList("gui.web-shop.last-donor-item.lore").stream()
                        .map(Utils::color)
                        .collect(Collectors.toList()))
                .slot(23)
                .build();
        add(lastDonorComponent);
    }
}
