// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT
}
