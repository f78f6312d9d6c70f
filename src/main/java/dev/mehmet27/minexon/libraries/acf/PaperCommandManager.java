/*
 * Holds the state that registering and running commands share: dependencies for @Dependency
 * fields, %token replacements for annotation values, language files for messages, and the contexts
 * and completions registries. Dependencies and replacements are read during registerCommand, so
 * they must be registered first. registerCommand then wraps the BaseCommand in a Bukkit Command
 * that passes execution and tab completion on to it.
 */
package dev.mehmet27.minexon.libraries.acf;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** Registers annotated command classes in the server's command map, as on Paper. */
public class PaperCommandManager {
    private final Plugin plugin;
    private final Map<Class<?>, Object> dependencies = new HashMap<>();
    private final Map<String, String> replacements = new HashMap<>();
    private final Map<Locale, FileConfiguration> languages = new HashMap<>();
    private final PaperCommandContexts contexts;
    private final PaperCommandCompletions completions;
    private Locale defaultLocale = Locale.ENGLISH;

    public PaperCommandManager(Plugin plugin) {
        this.plugin = plugin;
        contexts = new PaperCommandContexts(this);
        completions = new PaperCommandCompletions(this);
    }

    /** The instance that @Dependency fields of this type get. */
    public <T> void registerDependency(Class<? extends T> type, T instance) {
        dependencies.put(type, instance);
    }

    /** %key in the annotations stands for value. */
    public void addReplacement(String key, String value) {
        // Keys are lowercased, and replace lowercases each token before the lookup, so %Credit and
        // %credit find the same entry.
        replacements.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    public void setDefaultLocale(Locale locale) {
        defaultLocale = locale;
    }

    /** The texts that {@@key} and the library's own messages take in that locale. */
    public void loadYamlLanguageFile(File file, Locale locale) {
        // Of these files, getMessage reads only the one for the default locale.
        languages.put(locale, YamlConfiguration.loadConfiguration(file));
    }

    public void registerCommand(BaseCommand command) {
        // onRegister fills the names, so it must run before they are read; names.get(0) becomes
        // the command and the rest become its aliases.
        command.onRegister(this);
        List<String> names = command.getNames();
        // The lowercased plug-in name is the fallback prefix, so the command can also be reached
        // as prefix:name.
        Bukkit.getServer().getCommandMap().register(plugin.getName().toLowerCase(Locale.ENGLISH),
                new Command(names.get(0), "", "/" + names.get(0), names.subList(1, names.size())) {
                    @Override
                    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                        // A disabled plug-in's commands run nothing
                        if (plugin.isEnabled()) {
                            command.execute(new CommandIssuer(sender), args);
                        }
                        return plugin.isEnabled();
                    }

                    @Override
                    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
                        return command.tabComplete(new CommandIssuer(sender), args);
                    }
                });
    }

    public PaperCommandContexts getCommandContexts() {
        return contexts;
    }

    public PaperCommandCompletions getCommandCompletions() {
        return completions;
    }

    Object getDependency(Class<?> type) {
        return dependencies.get(type);
    }

    String replace(String text) {
        // With cmd mapped to credit, %cmd add becomes credit add; an unknown token stays as
        // written, and quoteReplacement keeps a $ or backslash in a value literal.
        return ACFPatterns.REPLACEMENT.matcher(text).replaceAll(match -> Matcher.quoteReplacement(
                replacements.getOrDefault(match.group(1).toLowerCase(Locale.ENGLISH), match.group())));
    }

    /** The coloured text at key in the default locale's language file, or the key itself. */
    String getMessage(String key) {
        FileConfiguration language = languages.get(defaultLocale);
        // With no file loaded for the default locale, or no text at the key, the result is the key
        // itself.
        String message = language == null ? key : language.getString(key, key);
        // &a becomes §a, the section-sign form that Minecraft reads as a colour.
        return ACFPatterns.COLOR_CODE.matcher(message).replaceAll("§$1");
    }

    String resolveKeys(String text) {
        return ACFPatterns.I18N_KEY.matcher(text).replaceAll(match -> Matcher.quoteReplacement(getMessage(match.group(1))));
    }

    void log(LogLevel level, String message, Throwable throwable) {
        // ERROR maps to SEVERE and every other level maps to INFO.
        plugin.getLogger().log(level == LogLevel.ERROR ? Level.SEVERE : Level.INFO, LogLevel.LOG_PREFIX + message, throwable);
    }
}
