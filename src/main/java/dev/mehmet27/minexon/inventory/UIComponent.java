package dev.mehmet27.minexon.inventory;

import com.cryptomorin.xseries.XMaterial;

import java.util.List;

import org.bukkit.event.inventory.ClickType;

/** An item in one slot of a frame, with what each click type on it does. */
public interface UIComponent {

    XMaterial getMaterial();

    String getName();

    List<String> getLore();

    int getSlot();

    Runnable getListener(ClickType type);

    void setListener(ClickType type, Runnable listener);

    boolean isConfirmationRequired(ClickType type);

    /** A click of this type first asks the viewer to confirm. */
    void setConfirmationRequired(ClickType type);
}
