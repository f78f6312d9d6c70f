/*
 * An immutable donor name and amount, which CacheManager keys by rank in topDonors.
 */
package dev.mehmet27.minexon.objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Donor {
    private final String name;
    private final int amount;
}
