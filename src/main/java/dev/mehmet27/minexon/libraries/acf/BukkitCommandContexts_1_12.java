/*
 * Registers a NamespacedKey resolver: a bare key takes the "namespace" flag if set, otherwise the
 * minecraft namespace.
 */
package dev.mehmet27.minexon.libraries.acf;

import org.bukkit.NamespacedKey;

class BukkitCommandContexts_1_12 {
    static void register(BukkitCommandContexts contexts) {
        contexts.registerContext(NamespacedKey.class, c -> {
            String arg = c.popFirstArg();
            // A limit of 2 splits only at the first colon, so "a:b:c" yields namespace "a" and key
            // "b:c".
            String[] split = ACFPatterns.COLON.split(arg, 2);

            if (split.length == 1) {
                String namespace = c.getFlagValue("namespace", null);
                return namespace == null ? NamespacedKey.minecraft(split[0]) : new NamespacedKey(namespace, split[0]);
            } else {
                return new NamespacedKey(split[0], split[1]);
            }
        });
    }
}
