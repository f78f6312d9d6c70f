/*
 * Defines the credit command and its subcommands: see, set, send, add, remove and top. ACF injects
 * the plugin, storage and config dependencies. Each balance change reads a player's credit by name
 * through StorageManager and then writes the new value in a separate call. Replies go through
 * Utils.sendText with message keys and placeholder replacements. The top list comes from the cache
 * manager, so it can lag behind storage by up to one cache interval.
 */
package dev.mehmet27.minexon.commands;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.libraries.acf.BaseCommand;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandAlias;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandCompletion;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandPermission;
import dev.mehmet27.minexon.libraries.acf.annotation.Default;
import dev.mehmet27.minexon.libraries.acf.annotation.Dependency;
import dev.mehmet27.minexon.libraries.acf.annotation.Description;
import dev.mehmet27.minexon.libraries.acf.annotation.Subcommand;
import dev.mehmet27.minexon.managers.ConfigManager;
import dev.mehmet27.minexon.managers.StorageManager;
import dev.mehmet27.minexon.utils.Utils;

import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The %-prefixed alias and subcommand names are ACF replacements, and {@@...} descriptions are
 * locale keys.
 */
@CommandAlias("%credit")
@Description("{@@commands.credit.description}")
@CommandPermission("minexon.commands.credit")
public class CreditCommand extends BaseCommand {

    @Dependency
    private Minexon plugin;
    @Dependency
    private StorageManager storageManager;
    @Dependency
    private ConfigManager configManager;

    @Default
    @Subcommand("%see")
    @Description("{@@commands.credit.see.description}")
    @CommandPermission("minexon.commands.credit.see")
    public void seeSelf(Player player) {
        // Credit is keyed by player name, not UUID.
        int credit = storageManager.getPlayerCredit(player.getName());

        Utils.sendText(player, "commands.credit.see.self", message -> message.replace("%credit%", String.valueOf(credit)));
    }

    /**
     * ACF picks this form when a player name is given.
     */
    @Subcommand("%see")
    @Description("{@@commands.credit.see.description}")
    @CommandPermission("minexon.commands.credit.see")
    @CommandCompletion("@players")
    public void seeOther(CommandSender sender, OfflinePlayer player) {
        int credit = storageManager.getPlayerCredit(player.getName());

        Utils.sendText(sender, "commands.credit.see.other", message -> message.replace("%credit%", String.valueOf(credit)).replace("%player%", player.getName()));
    }

    @Subcommand("%set")
    @Description("{@@commands.credit.set.description}")
    @CommandPermission("minexon.commands.credit.set")
    @CommandCompletion("@range:1-10 @players")
    public void set(Player sender, int amount, OfflinePlayer player) {
        storageManager.updatePlayerCredit(player.getName(), amount);

        Utils.sendText(sender, "commands.credit.set.done", message -> message.replace("%player%", player.getName()).replace("%amount%", String.valueOf(amount)));
    }

    @Subcommand("%send")
    @Description("{@@commands.credit.send.description}")
    @CommandPermission("minexon.commands.credit.send")
    @CommandCompletion("@range:1-10 @players")
    public void send(Player sender, int amount, OfflinePlayer player) {
        int senderCredit = storageManager.getPlayerCredit(sender.getName());
        // A non-positive amount would move credit from the target to the sender
        if (amount <= 0 || senderCredit < amount) {
            Utils.sendText(sender, "commands.credit.send.not-enough-credit");
            return;
        }

        // The sender is debited before the target's balance is read. For a self-send of 3 from a
        // balance of 10, this writes 7, reads 7 and writes 10, so the balance is unchanged.
        storageManager.updatePlayerCredit(sender.getName(), senderCredit - amount);
        int playerCredit = storageManager.getPlayerCredit(player.getName());
        storageManager.updatePlayerCredit(player.getName(), playerCredit + amount);
        Utils.sendText(sender, "commands.credit.send.done", message -> message.replace("%player%", player.getName()).replace("%amount%", String.valueOf(amount)));
    }

    @Subcommand("%add")
    @Description("{@@commands.credit.add.description}")
    @CommandPermission("minexon.commands.credit.add")
    @CommandCompletion("@range:1-10 @players")
    public void add(CommandSender sender, int amount, OfflinePlayer player) {
        // There is no sign check here, so a negative amount lowers the balance; for example, 5
        // plus -3 gives 2. The reply shows the locally computed total.
        int playerCredit = storageManager.getPlayerCredit(player.getName());
        storageManager.updatePlayerCredit(player.getName(), playerCredit + amount);
        Utils.sendText(sender, "commands.credit.add.done", message -> message.replace("%player%", player.getName()).replace("%amount%", String.valueOf(amount)).replace("%credit%", String.valueOf(playerCredit + amount)));
    }

    @Subcommand("%remove")
    @Description("{@@commands.credit.remove.description}")
    @CommandPermission("minexon.commands.credit.remove")
    @CommandCompletion("@range:1-10 @players")
    public void remove(CommandSender sender, int amount, OfflinePlayer player) {
        int playerCredit = storageManager.getPlayerCredit(player.getName());
        // The result is clamped at zero; removing 10 from a balance of 4 stores 0. The reply
        // repeats the same clamped value.
        storageManager.updatePlayerCredit(player.getName(), Math.max(playerCredit - amount, 0));
        Utils.sendText(sender, "commands.credit.remove.done", message -> message.replace("%player%", player.getName()).replace("%amount%", String.valueOf(amount)).replace("%credit%", String.valueOf(Math.max(playerCredit - amount, 0))));
    }

    @Subcommand("%top")
    @Description("{@@commands.credit.top.description}")
    @CommandPermission("minexon.commands.credit.top")
    public void top(CommandSender sender) {
        Utils.sendText(sender, "commands.credit.top.title");
        // The rank number follows the iteration order of the cached map. finalOrder copies it
        // because a lambda may only capture effectively final variables.
        int order = 1;
        for (Map.Entry<String, Integer> entry : plugin.getCacheManager().getCredits().entrySet()) {
            int finalOrder = order;
            Utils.sendText(sender, "commands.credit.top.format", message -> message.replace("%player%", entry.getKey()).replace("%credit%", String.valueOf(entry.getValue())).replace("%order%", String.valueOf(finalOrder)));
            order++;
        }
    }
}
