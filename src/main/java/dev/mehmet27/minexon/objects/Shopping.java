/*
 * An immutable buyer username and product name, which CacheManager keys by rank in lastShopping.
 */
package dev.mehmet27.minexon.objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Shopping {
    private final String username;
    private final String productName;
}
