/*
 * Turns an annotated command class into a root command that can run. onRegister, called by the
 * manager, reads the aliases, the class permission and each @Subcommand or @Default method, and
 * fills the @Dependency fields. execute then picks the method for the typed arguments, and
 * tabComplete offers names or argument values. Both of these read what onRegister stored, so they
 * must not run before it.
 */
package dev.mehmet27.minexon.libraries.acf;

import dev.mehmet27.minexon.libraries.acf.annotation.CommandAlias;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandPermission;
import dev.mehmet27.minexon.libraries.acf.annotation.Default;
import dev.mehmet27.minexon.libraries.acf.annotation.Dependency;
import dev.mehmet27.minexon.libraries.acf.annotation.Subcommand;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A root command: its subcommands are the annotated methods of the subclass. */
public abstract class BaseCommand {
    private final List<String> names = new ArrayList<>();
    private final List<RegisteredCommand> subCommands = new ArrayList<>();
    private PaperCommandManager manager;
    private String permission;

    void onRegister(PaperCommandManager manager) {
        this.manager = manager;
        Class<?> type = getClass();
        // The class must carry @CommandAlias; the value credit|kredi gives the names credit and
        // kredi, and the first is the registered name.
        names.addAll(Arrays.asList(ACFPatterns.PIPE.split(manager.replace(type.getAnnotation(CommandAlias.class).value()).toLowerCase())));
        CommandPermission commandPermission = type.getAnnotation(CommandPermission.class);
        permission = commandPermission == null ? null : manager.replace(commandPermission.value());
        // Only methods declared in this class count, in the order reflection returns, which the
        // language does not fix; that order decides ties between overloads below.
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subcommand.class) || method.isAnnotationPresent(Default.class)) {
                subCommands.add(new RegisteredCommand(this, method, manager));
            }
        }
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Dependency.class)) {
                // The lookup uses the field's exact declared type, so the instance must be
                // registered under that same class.
                Object value = manager.getDependency(field.getType());
                if (value == null) {
                    throw new UnresolvedDependencyException("Could not find a registered instance of " + field.getType().getName()
                            + " for field " + field.getName() + " in class " + type.getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(this, value);
                } catch (IllegalAccessException ex) {
                    throw new UnresolvedDependencyException("Could not set field " + field.getName() + " in class " + type.getName());
                }
            }
        }
    }

    /**
     * A named subcommand, else the default, chosen among its overloads by the number of arguments;
     * without one that fits, the issuer gets the usage, and without any, the help.
     */
    void execute(CommandIssuer issuer, String[] args) {
        List<RegisteredCommand> candidates = getNamed(args);
        List<String> input = Arrays.asList(args);
        if (candidates.isEmpty()) {
            candidates = subCommands.stream().filter(RegisteredCommand::isDefault).toList();
        } else {
            // The subcommand's name is dropped: for /credit add 5 Steve the input is 5 and Steve,
            // so count is 2.
            input = input.subList(1, input.size());
        }
        if (candidates.isEmpty()) {
            new CommandHelp(manager, this, issuer).showHelp();
            return;
        }
        int count = input.size();
        // The first candidate whose input count equals the argument count runs; if none fits, the
        // first candidate stands in for the permission check and the usage message.
        RegisteredCommand command = candidates.stream().filter(candidate -> candidate.getInputCount() == count).findFirst().orElse(null);
        RegisteredCommand shown = command == null ? candidates.get(0) : command;
        if (!shown.isPermitted(issuer)) {
            issuer.sendMessage(manager.getMessage("acf.permission-denied"));
        } else if (command == null) {
            issuer.sendMessage(manager.getMessage("acf.invalid-syntax").replace("%syntax%", shown.getSyntax()));
        } else {
            // A fresh ArrayList is needed because Arrays.asList is fixed in size and the parameter
            // resolvers remove arguments as they take them.
            command.invoke(issuer, new ArrayList<>(input), manager);
        }
    }

    /** The subcommand names, else the completions that the named subcommand gives its argument. */
    List<String> tabComplete(CommandIssuer issuer, String[] args) {
        // With no arguments the input is empty and getNamed yields nothing, so the result is
        // empty.
        String input = args.length == 0 ? "" : args[args.length - 1];
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            subCommands.stream().filter(command -> command.isPermitted(issuer))
                    .forEach(command -> completions.addAll(command.getSubCommandNames()));
        } else {
            for (RegisteredCommand command : getNamed(args)) {
                String[] tokens = command.getCompletions();
                // Completion tokens count from the argument after the subcommand name: for /credit
                // add 5 St the args hold three entries, so token 1 applies.
                if (command.isPermitted(issuer) && args.length - 2 < tokens.length) {
                    completions.addAll(manager.getCommandCompletions().complete(tokens[args.length - 2]));
                }
            }
        }
        // Duplicates are dropped and matching ignores case: the typed prefix st keeps Steve.
        return completions.stream().distinct().filter(value -> value.toLowerCase().startsWith(input.toLowerCase())).sorted().toList();
    }

    private List<RegisteredCommand> getNamed(String[] args) {
        return args.length == 0 ? List.of() : subCommands.stream().filter(command -> command.getSubCommandNames().contains(args[0].toLowerCase())).toList();
    }

    List<String> getNames() {
        return names;
    }

    List<RegisteredCommand> getSubCommands() {
        return subCommands;
    }

    String getPermission() {
        return permission;
    }
}
