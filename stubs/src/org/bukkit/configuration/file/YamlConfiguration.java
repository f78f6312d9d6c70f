// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        try {
            Map<String, Object> values = new Yaml().load(contents);
            if (values != null) {
                // Keys keep their YAML type, so get never finds a numeric key, unlike Bukkit,
                // which makes every key a string.
                root.putAll(values);
            }
        } catch (YAMLException | ClassCastException ex) {
            throw new InvalidConfigurationException("Invalid YAML", ex);
        }
    }
}
