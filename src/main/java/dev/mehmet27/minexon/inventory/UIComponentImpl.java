/*
 * Holds an item's fixed look and slot, built through Builder, plus behaviour per click type: at
 * most one listener per type and a set of types that ask for confirmation first.
 */
package dev.mehmet27.minexon.inventory;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

import org.bukkit.event.inventory.ClickType;

public class UIComponentImpl implements UIComponent {

    @Getter private final XMaterial material;
    @Getter private final String name;
    @Getter private final List<String> lore;
    @Getter private final int slot;
    /**
     * Setting a listener for a click type again replaces the old one; a type without one yields
     * null, which InventoryController skips.
     */
    private final Map<ClickType, Runnable> listeners = new EnumMap<>(ClickType.class);
    /**
     * Flags only add up; nothing here clears a click type once it is set.
     */
    private final Set<ClickType> confirmations = EnumSet.noneOf(ClickType.class);

    private UIComponentImpl(Builder builder) {
        material = builder.material;
        name = builder.name;
        lore = builder.lore;
        slot = builder.slot;
    }

    @Override
    public Runnable getListener(ClickType type) {
        return listeners.get(type);
    }

    @Override
    public void setListener(ClickType type, Runnable listener) {
        listeners.put(type, listener);
    }

    @Override
    public boolean isConfirmationRequired(ClickType type) {
        return confirmations.contains(type);
    }

    @Override
    public void setConfirmationRequired(ClickType type) {
        confirmations.add(type);
    }

    public static class Builder {
        private final XMaterial material;
        /**
         * Left unset, the name is empty, the lore has no lines and the slot is 0, the top-left
         * slot.
         */
        private String name = "";
        private List<String> lore = new ArrayList<>();
        private int slot;

        public Builder(XMaterial material) {
            this.material = material;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder lore(List<String> lore) {
            // The list is kept as passed, not copied, so later changes to it show in the item.
            this.lore = lore;
            return this;
        }

        public Builder slot(int slot) {
            this.slot = slot;
            return this;
        }

        public UIComponent build() {
            return new UIComponentImpl(this);
        }
    }
}
