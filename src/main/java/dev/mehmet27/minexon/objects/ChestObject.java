/*
 * An immutable pair of an id and a productId, with Lombok getters and an all-arguments
 * constructor.
 */
package dev.mehmet27.minexon.objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ChestObject {
    private final int id;
    private final int productId;
}
