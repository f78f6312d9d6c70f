/*
 * Maps completion ids to handlers that list the values an argument may take; players and range are
 * built in, and registerCompletion adds a handler or replaces one.
 */
package dev.mehmet27.minexon.libraries.acf;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** The values that a token such as @players or @range:1-10 offers for an argument. */
public class BukkitCommandCompletions {
    private final Map<String, Function<String, Collection<String>>> completions = new HashMap<>();

    BukkitCommandCompletions(PaperCommandManager manager) {
        registerCompletion("players", config -> Bukkit.getServer().getOnlinePlayers().stream().map(Player::getName).toList());
        registerCompletion("range", config -> {
            String[] bounds = ACFPatterns.DASH.split(config);
            // The config 1-10 splits at the dash into 1 and 10, which gives 1 through 10
            // inclusive.
            return IntStream.rangeClosed(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1])).mapToObj(String::valueOf).toList();
        });
    }

    /** The handler gets what follows the colon of the token, as 1-10. */
    public void registerCompletion(String id, Function<String, Collection<String>> handler) {
        completions.put(id, handler);
    }

    Collection<String> complete(String token) {
        // For @range:1-10 the at sign is dropped and the rest splits at the first colon into range
        // and 1-10; @players has no colon, so its handler gets an empty string, and an unknown id
        // gives no values.
        String[] parts = ACFPatterns.COLON.split(token.substring(1), 2);
        Function<String, Collection<String>> handler = completions.get(parts[0]);
        return handler == null ? List.of() : handler.apply(parts.length > 1 ? parts[1] : "");
    }
}
