// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
