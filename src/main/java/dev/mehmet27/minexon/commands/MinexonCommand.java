/*
 * The root /minexon command provides a reload subcommand and a help subcommand.
 */
package dev.mehmet27.minexon.commands;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.libraries.acf.BaseCommand;
import dev.mehmet27.minexon.libraries.acf.CommandHelp;
import dev.mehmet27.minexon.libraries.acf.CommandIssuer;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandAlias;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandPermission;
import dev.mehmet27.minexon.libraries.acf.annotation.Description;
import dev.mehmet27.minexon.libraries.acf.annotation.Subcommand;
import dev.mehmet27.minexon.utils.Utils;

import org.bukkit.command.CommandSender;

/**
 * There is no class-level permission, so help is open to everyone while reload needs its own
 * permission.
 */
@CommandAlias("minexon")
@Description("The main command of the plugin.")
public class MinexonCommand extends BaseCommand {

    @Subcommand("%reload")
    @Description("{@@commands.minexon.reload.description}")
    @CommandPermission("minexon.commands.minexon.reload")
    public void reload(CommandSender sender) {
        // The config is reloaded first, then the default locale and the locale file. The
        // confirmation is sent last.
        Minexon.getInstance().getConfigManager().setup();
        Minexon.getInstance().getCommandManager().updateDefaultLocale();
        Minexon.getInstance().getCommandManager().loadLocaleFile();
        Utils.sendText(sender, "commands.minexon.reload.done");
    }

    @Subcommand("%help")
    @Description("{@@commands.minexon.help.description}")
    public void help(CommandIssuer sender, CommandHelp help) {
        // Prints the help listing that ACF generates for this command's subcommands.
        help.showHelp();
    }
}
