// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
