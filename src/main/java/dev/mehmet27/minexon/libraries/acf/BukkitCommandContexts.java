/*
 * Keeps one resolver per parameter class, looked up by the exact class, each turning an
 * ExecutionContext into a parameter value. The issuer, sender, player and help resolvers read only
 * the context's issuer or command. The String, int and OfflinePlayer resolvers each take the next
 * argument off the context's shared list, so arguments are used up in parameter order.
 */
package dev.mehmet27.minexon.libraries.acf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Turns the issuer and the arguments into the values of a command method's parameters. */
public class BukkitCommandContexts {
    private final Map<Class<?>, ContextResolver<?>> contexts = new HashMap<>();

    BukkitCommandContexts(PaperCommandManager manager) {
        registerContext(CommandIssuer.class, ExecutionContext::getIssuer);
        registerContext(CommandSender.class, c -> c.getIssuer().getIssuer());
        registerContext(Player.class, c -> {
            if (!c.getIssuer().isPlayer()) {
                // A console issuer gets this message instead of a run, since a Player parameter
                // needs a player.
                throw new InvalidCommandContextException(manager.getMessage("acf.not-allowed-on-console"));
            }
            return (Player) c.getIssuer().getIssuer();
        });
        registerContext(CommandHelp.class, c -> new CommandHelp(manager, c.command, c.getIssuer()));
        registerContext(String.class, ExecutionContext::popFirstArg);
        registerContext(int.class, c -> {
            String arg = c.popFirstArg();
            try {
                return Integer.parseInt(arg);
            } catch (NumberFormatException ex) {
                // Text such as abc gives the must-be-a-number message with %num% set to that text.
                throw new InvalidCommandContextException(manager.getMessage("acf.must-be-a-number").replace("%num%", arg));
            }
        });
        registerContext(OfflinePlayer.class, c -> Bukkit.getServer().getOfflinePlayer(c.popFirstArg()));
        // This runs after the built-ins, so any type it registers again replaces theirs.
        BukkitCommandContexts_1_12.register(this);
    }

    public <T> void registerContext(Class<T> context, ContextResolver<T> resolver) {
        // There is one resolver per class: registering the same class again replaces the earlier
        // resolver.
        contexts.put(context, resolver);
    }

    Object resolve(Class<?> type, ExecutionContext context) {
        ContextResolver<?> resolver = contexts.get(type);
        if (resolver == null) {
            // An unregistered parameter type fails only here, when the command runs, not at
            // registration.
            throw new IllegalStateException("No context resolver for " + type.getName());
        }
        return resolver.getContext(context);
    }

    @FunctionalInterface
    public interface ContextResolver<T> {
        T getContext(ExecutionContext context) throws InvalidCommandContextException;
    }

    /** One run of a command: who runs it and the arguments not yet taken. */
    public static class ExecutionContext {
        private final BaseCommand command;
        private final CommandIssuer issuer;
        private final List<String> args;

        ExecutionContext(BaseCommand command, CommandIssuer issuer, List<String> args) {
            this.command = command;
            this.issuer = issuer;
            this.args = args;
        }

        public CommandIssuer getIssuer() {
            return issuer;
        }

        public String popFirstArg() {
            // Takes from the front and shrinks the list; with nothing left it gives null.
            return args.isEmpty() ? null : args.remove(0);
        }

        /** No parameter of these commands carries flags, so the default stands. */
        public String getFlagValue(String flag, String def) {
            return def;
        }
    }
}
