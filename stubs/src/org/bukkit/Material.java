// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An enum of every item on a real server; here each well-formed name stands for the material of
 * that name, so that every XMaterial finds one.
 */
public final class Material {
    private static final Map<String, Material> BY_NAME = new ConcurrentHashMap<>();
    private final String name;

    private Material(String name) {
        this.name = name;
    }

    public static Material getMaterial(String name) {
        return name.matches("[A-Z0-9_]+") ? BY_NAME.computeIfAbsent(name, Material::new) : null;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
