/*
 * Answers PlaceholderAPI requests under the minexon identifier. credit asks StorageManager for the
 * player's current credit on each request, while the last-donor, top-donor and last-shopping
 * values are only as fresh as the last CacheManager.update(). A null answer leaves the placeholder
 * text as written, while an empty string stands for a rank that has no entry.
 */
package dev.mehmet27.minexon.utils;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.managers.CacheManager;
import dev.mehmet27.minexon.objects.Donor;
import dev.mehmet27.minexon.objects.Shopping;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * %minexon_credit%, %minexon_lastdonor_name%, %minexon_lastdonor_amount%,
 * %minexon_topdonor_name_N%, %minexon_topdonor_amount_N%, %minexon_lastshopping_player_N% and
 * %minexon_lastshopping_product_N%, numbered from 1.
 */
public class Expansions extends PlaceholderExpansion {

    private final Minexon plugin;

    public Expansions(Minexon plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "minexon";
    }

    @Override
    public String getAuthor() {
        return "mehmet27";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        CacheManager cache = plugin.getCacheManager();
        if (params.equals("credit")) {
            // With no player there is no value, so the placeholder text stays as written.
            return player == null ? null : String.valueOf(plugin.getStorageManager().getPlayerCredit(player.getName()));
        }
        if (params.equals("lastdonor_name")) {
            return cache.getLastDonorName() == null ? "" : cache.getLastDonorName();
        }
        if (params.equals("lastdonor_amount")) {
            // This gives 0 until a last donor has been set.
            return String.valueOf(cache.getLastDonorAmount());
        }
        // Numbered names split at the last underscore, so topdonor_name_2 gives the prefix
        // topdonor_name and the order 2. A name whose tail is not all digits, such as nothing,
        // returns null.
        int split = params.lastIndexOf('_');
        if (split < 0 || !params.substring(split + 1).matches("\\d+")) {
            return null;
        }
        int order = Integer.parseInt(params.substring(split + 1));
        // Both lookups run for every numbered name, and only the one the prefix picks is used. A
        // rank beyond the cached entries, such as 3 when there are two donors, yields an empty
        // string.
        Donor donor = cache.getTopDonors().get(order);
        Shopping shopping = cache.getLastShopping().get(order);
        return switch (params.substring(0, split)) {
            case "topdonor_name" -> donor == null ? "" : donor.getName();
            case "topdonor_amount" -> donor == null ? "" : String.valueOf(donor.getAmount());
            case "lastshopping_player" -> shopping == null ? "" : shopping.getUsername();
            case "lastshopping_product" -> shopping == null ? "" : shopping.getProductName();
            default -> null;
        };
    }
}
