// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static String getVersion() {
        return server.getVersion();
    }

    public static AsyncScheduler getAsyncScheduler() {
        return server.getAsyncScheduler();
    }
}
