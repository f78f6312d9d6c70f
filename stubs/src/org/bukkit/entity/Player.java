// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
}
