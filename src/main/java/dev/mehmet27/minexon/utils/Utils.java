package dev.mehmet27.minexon.utils;

import dev.mehmet27.minexon.Minexon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.command.CommandSender;

public class Utils {

    /** Turns the &amp; colour codes of a message into the ones the game shows. */
    public static String color(String message) {
        return message.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    public static void sendText(CommandSender sender, String path) {
        sendText(sender, path, Function.identity());
    }

    /** Sends the language file's text at path, passed through the function and coloured. */
    public static void sendText(CommandSender sender, String path, Function<String, String> function) {
        sender.sendMessage(color(function.apply(Minexon.getInstance().getConfigManager().getMessages().getString(path, path))));
    }

    /** The map ordered by value, highest first. */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortMapByValue(Map<K, V> map) {
        Map<K, V> sorted = new LinkedHashMap<>();
        map.entrySet().stream()
                .sorted(Map.Entry.<K, V>comparingByValue().reversed())
                .forEach(entry -> sorted.put(entry.getKey(), entry.getValue()));
        return sorted;
    }
}
