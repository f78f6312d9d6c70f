/*
 * Holds the snapshot that update pulls from StorageManager: every player's credit, the last donor,
 * and the top five donors and last five purchases keyed by rank from 1. Readers such as Expansions
 * see the values of the last update until the next one.
 */
package dev.mehmet27.minexon.managers;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.objects.Donor;
import dev.mehmet27.minexon.objects.Shopping;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/** Values that the repeating task reads from the database, for the commands and placeholders. */
@Getter
public class CacheManager {

    private final Minexon plugin;
    private Map<String, Integer> credits = new HashMap<>();
    /**
     * These two are not assigned in this class; update leaves them to
     * storageManager.setLastDonor(), and lastDonorAmount stays 0 until something sets it.
     */
    @Setter private String lastDonorName;
    @Setter private int lastDonorAmount;
    private Map<Integer, Donor> topDonors = new HashMap<>();
    private Map<Integer, Shopping> lastShopping = new HashMap<>();

    public CacheManager(Minexon plugin) {
        this.plugin = plugin;
    }

    /**
     * Each map is replaced by the one StorageManager returns rather than filled in place.
     */
    public void update() {
        StorageManager storageManager = plugin.getStorageManager();
        credits = storageManager.getAllPlayersCredit();
        storageManager.setLastDonor();
        topDonors = storageManager.getTop5Donor();
        lastShopping = storageManager.getLast5Shopping();
    }
}
