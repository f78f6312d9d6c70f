/*
 * Reads one command method's annotations once, at registration: names, default flag, permission,
 * description, completion tokens and the parameters that take typed input. BaseCommand uses
 * getInputCount to choose an overload, and isPermitted and getSyntax for checks and messages. It
 * uses invoke to resolve every parameter through the manager's contexts and call the method by
 * reflection, which turns failures into messages for the issuer.
 */
package dev.mehmet27.minexon.libraries.acf;

import dev.mehmet27.minexon.libraries.acf.annotation.CommandCompletion;
import dev.mehmet27.minexon.libraries.acf.annotation.CommandPermission;
import dev.mehmet27.minexon.libraries.acf.annotation.Default;
import dev.mehmet27.minexon.libraries.acf.annotation.Description;
import dev.mehmet27.minexon.libraries.acf.annotation.Subcommand;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;

/** One method of a command class: a subcommand, the default, or both. */
public class RegisteredCommand {
    private final BaseCommand command;
    private final Method method;
    private final List<String> subCommandNames = new ArrayList<>();
    private final boolean isDefault;
    private final String permission;
    private final String description;
    private final String[] completions;
    private final List<Parameter> inputParameters = new ArrayList<>();

    RegisteredCommand(BaseCommand command, Method method, PaperCommandManager manager) {
        this.command = command;
        this.method = method;
        Subcommand subcommand = method.getAnnotation(Subcommand.class);
        if (subcommand != null) {
            // Names are lowercased to match the lowercased first argument in BaseCommand.
            subCommandNames.addAll(Arrays.asList(ACFPatterns.PIPE.split(manager.replace(subcommand.value()).toLowerCase())));
        }
        isDefault = method.isAnnotationPresent(Default.class);
        CommandPermission commandPermission = method.getAnnotation(CommandPermission.class);
        permission = commandPermission == null ? null : manager.replace(commandPermission.value());
        Description commandDescription = method.getAnnotation(Description.class);
        description = commandDescription == null ? "" : manager.replace(commandDescription.value());
        CommandCompletion completion = method.getAnnotation(CommandCompletion.class);
        // The value is split at single spaces after replacement, one token per argument after the
        // subcommand name.
        completions = completion == null ? new String[0] : ACFPatterns.SPACE.split(manager.replace(completion.value()));
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            // The first parameter is the issuer where it can be one; a help takes no input either
            Class<?> type = parameters[i].getType();
            // For add(CommandSender sender, int amount, String player) only amount and player are
            // input, so the input count is 2; a first parameter of type Player also counts as the
            // issuer, since Player is a CommandSender.
            boolean issuer = i == 0 && (type == CommandIssuer.class || CommandSender.class.isAssignableFrom(type));
            if (!issuer && type != CommandHelp.class) {
                inputParameters.add(parameters[i]);
            }
        }
    }

    /** Resolves each parameter from the issuer and the arguments, and runs the method. */
    void invoke(CommandIssuer issuer, List<String> args, PaperCommandManager manager) {
        BukkitCommandContexts.ExecutionContext context = new BukkitCommandContexts.ExecutionContext(command, issuer, args);
        try {
            Object[] values = new Object[method.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                // Every parameter is resolved in declared order, issuer ones included; only
                // resolvers that take arguments shrink the shared list.
                values[i] = manager.getCommandContexts().resolve(method.getParameterTypes()[i], context);
            }
            // Lets private command methods be called.
            method.setAccessible(true);
            method.invoke(command, values);
        } catch (InvalidCommandContextException ex) {
            // Only exceptions from resolving parameters land here; one thrown inside the method
            // arrives wrapped in InvocationTargetException.
            issuer.sendMessage(ex.getMessage());
        } catch (IllegalAccessException | InvocationTargetException ex) {
            // The cause of an InvocationTargetException is the method's own exception, so that is
            // what gets logged.
            manager.log(LogLevel.ERROR, "Exception in command: " + getSyntax(), ex.getCause() == null ? ex : ex.getCause());
            issuer.sendMessage(manager.getMessage("acf.error"));
        }
    }

    boolean isPermitted(CommandIssuer issuer) {
        // Both the class permission and the method permission must pass; a missing one, which is
        // null, passes.
        return issuer.hasPermission(command.getPermission()) && issuer.hasPermission(permission);
    }

    /** As /credit add &lt;amount&gt; &lt;player&gt;. */
    String getSyntax() {
        // Only the first root name and the first subcommand name appear.
        StringBuilder syntax = new StringBuilder("/" + command.getNames().get(0));
        if (!subCommandNames.isEmpty()) {
            syntax.append(' ').append(subCommandNames.get(0));
        }
        inputParameters.forEach(parameter -> syntax.append(" <").append(parameter.getName()).append('>'));
        return syntax.toString();
    }

    List<String> getSubCommandNames() {
        return subCommandNames;
    }

    boolean isDefault() {
        return isDefault;
    }

    int getInputCount() {
        return inputParameters.size();
    }

    String getDescription() {
        return description;
    }

    String[] getCompletions() {
        return completions;
    }
}
