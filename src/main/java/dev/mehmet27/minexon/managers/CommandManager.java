/*
 * Builds the library's PaperCommandManager for the plugin, then registers the four commands once
 * it has the dependencies, the %token alias replacements from config.yml, and the locale with its
 * language file. updateDefaultLocale and loadLocaleFile read the locale key from config.yml on
 * every call, so calling both again after a configuration reload applies a changed locale.
 */
package dev.mehmet27.minexon.managers;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.commands.CreditCommand;
import dev.mehmet27.minexon.commands.MinexonCommand;
import dev.mehmet27.minexon.commands.WebChestCommand;
import dev.mehmet27.minexon.commands.WebShopCommand;
import dev.mehmet27.minexon.libraries.acf.PaperCommandManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class CommandManager {

    private final Minexon plugin;
    private final PaperCommandManager manager;

    public CommandManager(Minexon plugin) {
        this.plugin = plugin;
        manager = new PaperCommandManager(plugin);
        // These are registered before any command, so they are in place when the commands are
        // registered.
        manager.registerDependency(Minexon.class, plugin);
        manager.registerDependency(StorageManager.class, plugin.getStorageManager());
        manager.registerDependency(ConfigManager.class, plugin.getConfigManager());
        // %credit in an annotation stands for aliases.credit of config.yml, and so on
        for (String token : List.of("credit", "see", "set", "send", "add", "remove", "top", "reload", "help", "webchest", "webshop")) {
            // A missing alias key falls back to the token itself, so with no aliases.top entry,
            // %top becomes plain top.
            manager.addReplacement(token, plugin.getConfigManager().getConfig().getString("aliases." + token, token));
        }
        // The locale and language file are set before the commands are registered, so command
        // texts resolve against them from the start.
        updateDefaultLocale();
        loadLocaleFile();
        manager.registerCommand(new CreditCommand());
        manager.registerCommand(new MinexonCommand());
        manager.registerCommand(new WebChestCommand());
        manager.registerCommand(new WebShopCommand());
    }

    public void updateDefaultLocale() {
        manager.setDefaultLocale(getLocale());
    }

    /** Hands the language file to the command library, so that {@@key} descriptions resolve. */
    public void loadLocaleFile() {
        manager.loadYamlLanguageFile(new File(plugin.getDataFolder(), plugin.getConfigManager().getLocaleFile()), getLocale());
    }

    private Locale getLocale() {
        // A missing key falls back to en. The same key picks ConfigManager.getLocaleFile(), so a
        // locale of de pairs Locale de with lang/de.yml.
        return Locale.forLanguageTag(plugin.getConfigManager().getConfig().getString("locale", "en"));
    }
}
