package dev.mehmet27.minexon.inventory;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A screen of components shown to one viewer. As the holder of its inventory, it lets the
 * controller find the frame behind a click.
 */
@Getter
public abstract class UIFrame implements InventoryHolder {

    private final UIFrame parent;
    private final Player viewer;
    private final List<UIComponent> components = new ArrayList<>();
    @Setter private Inventory inventory;

    // Calls none of the abstract methods: a subclass may fill its fields after this returns.
    public UIFrame(UIFrame parent, Player viewer) {
        this.parent = parent;
        this.viewer = viewer;
    }

    public abstract String getTitle();

    public abstract int getSize();

    public abstract void createComponents();

    public void add(UIComponent component) {
        components.add(component);
    }
}
