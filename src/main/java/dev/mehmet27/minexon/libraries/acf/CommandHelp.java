/*
 * Prints one help line for each named subcommand the issuer may run, filling %command% with its
 * syntax and %description% with its description after the {@@key} lookups.
 */
package dev.mehmet27.minexon.libraries.acf;

/** The subcommands of a root command that the issuer may run, with their descriptions. */
public class CommandHelp {
    private final PaperCommandManager manager;
    private final BaseCommand command;
    private final CommandIssuer issuer;

    CommandHelp(PaperCommandManager manager, BaseCommand command, CommandIssuer issuer) {
        this.manager = manager;
        this.command = command;
        this.issuer = issuer;
    }

    public void showHelp() {
        for (RegisteredCommand subCommand : command.getSubCommands()) {
            // A method that is only @Default has no names, so it is left out of the help.
            if (!subCommand.getSubCommandNames().isEmpty() && subCommand.isPermitted(issuer)) {
                issuer.sendMessage(manager.getMessage("acf.help-format")
                        .replace("%command%", subCommand.getSyntax())
                        .replace("%description%", manager.resolveKeys(subCommand.getDescription())));
            }
        }
    }
}
