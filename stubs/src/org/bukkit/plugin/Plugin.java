// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    String getName();

    boolean isEnabled();

    Logger getLogger();
}
