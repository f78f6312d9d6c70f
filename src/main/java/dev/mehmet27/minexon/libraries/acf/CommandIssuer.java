package dev.mehmet27.minexon.libraries.acf;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Whoever runs a command: a player or the console. */
public class CommandIssuer {
    private final CommandSender sender;

    public CommandIssuer(CommandSender sender) {
        this.sender = sender;
    }

    public CommandSender getIssuer() {
        return sender;
    }

    public boolean isPlayer() {
        return sender instanceof Player;
    }

    /** True where no permission is asked for, too. */
    public boolean hasPermission(String permission) {
        return permission == null || sender.hasPermission(permission);
    }

    public void sendMessage(String message) {
        sender.sendMessage(message);
    }
}
