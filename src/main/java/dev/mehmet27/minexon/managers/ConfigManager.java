package dev.mehmet27.minexon.managers;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final Minexon plugin;
    @Getter private final FileConfiguration config = new YamlConfiguration();
    @Getter private final FileConfiguration messages = new YamlConfiguration();

    public ConfigManager(Minexon plugin) {
        this.plugin = plugin;
        setup();
    }

    /**
     * Writes the default files into the data folder where they are missing and loads them into the
     * same objects, so that whoever holds them sees a reload.
     */
    public void setup() {
        load(config, "config.yml");
        load(messages, getLocaleFile());
    }

    /** The language file of the locale that config.yml names. */
    public String getLocaleFile() {
        return "lang/" + config.getString("locale", "en") + ".yml";
    }

    private void load(FileConfiguration configuration, String name) {
        plugin.saveResource(name, false);
        try {
            configuration.load(new File(plugin.getDataFolder(), name));
        } catch (IOException | InvalidConfigurationException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Could not load %s", name), ex);
        }
    }

    public String getMessage(String path) {
        return getMessage(path, path);
    }

    public String getMessage(String path, String def) {
        return Utils.color(messages.getString(path, def));
    }
}
