/*
 * Starts and stops the plugin on a Bukkit server. On enable it builds the config, storage, command
 * and cache managers in that order and checks that PlaceholderAPI is present. It then registers
 * the placeholder expansion and the inventory listener and schedules a repeating cache refresh.
 * When enabled in config, it also schedules a poll that reads pending command rows for this server
 * from the database, marks each one taken and runs its JSON list of commands as the console. The
 * static instance lets command classes reach the managers through getInstance.
 */
package dev.mehmet27.minexon;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import dev.mehmet27.minexon.inventory.InventoryController;
import dev.mehmet27.minexon.managers.CacheManager;
import dev.mehmet27.minexon.managers.CommandManager;
import dev.mehmet27.minexon.managers.ConfigManager;
import dev.mehmet27.minexon.managers.StorageManager;
import dev.mehmet27.minexon.utils.Expansions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.plugin.java.JavaPlugin;

public final class Minexon extends JavaPlugin {

    /**
     * Set at the very start of onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static Minexon instance; //Ana sınıfımız yani eklentimiz

    /**
     * Lombok generates the getters that command classes use through getInstance().
     */
    @Getter private ConfigManager configManager; //Config dosyasını yönetecek sınıf örneği
    @Getter private StorageManager storageManager; //Database'yi yönetecek sınıf örneği
    @Getter private CommandManager commandManager; //Komutları ve dil dosyalarını yönetecek sınıf örneği
    /**
     * Refreshed by the repeating scheduler task; CreditCommand.top reads its credits map rather
     * than querying storage.
     */
    @Getter private CacheManager cacheManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so anything reached during setup that calls
        // getInstance gets this plugin instead of null.
        instance = this;

        // Config is created first because the scheduling below reads cache-interval-seconds,
        // send-command.status, send-command.interval and server-id from it.
        configManager = new ConfigManager(this);
        storageManager = new StorageManager(this);
        commandManager = new CommandManager(this);
        cacheManager = new CacheManager(this);

        // The managers already exist at this point, so disabling here still leaves a data source
        // for onDisable to close. The early return skips the expansion, the listener and both
        // scheduled tasks.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") == null) {
            getLogger().severe("Bu eklenti PlaceholderAPI eklentisi olmadan çalışamaz. Lütfen önce o eklentiyi kurun.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("PlaceholderAPI bağlantısı sağlanıyor...");
        new Expansions(this).register();

        getServer().getPluginManager().registerEvents(new InventoryController(), this);

        //Değerlerin cache'lenmesi
        getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> cacheManager.update(), 0L, 20L * getConfigManager().getConfig().getInt("cache-interval-seconds", 60));

        // send-command.status defaults to true, so the poll runs unless it is set to false. Its
        // period is 20 ticks times send-command.interval, for example 5 gives 100 ticks, about
        // five seconds at 20 ticks per second, and the first run has no delay.
        if (getConfigManager().getConfig().getBoolean("send-command.status", true)) {
            getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
                // Read on every run, so after a config reload the poll selects rows for the new
                // server id. A missing key yields 0.
                int serverId = getConfigManager().getConfig().getInt("server-id");
                // Status '0' marks a pending row; the update below sets '1' so the next poll does
                // not select it again.
                String query = String.format("SELECT id, commands FROM `commandProccess` WHERE serverID = '%s' AND status = '0'", serverId);
                // Try-with-resources closes the statement, and with it its ResultSet, and returns
                // the connection to the pool after the loop.
                try (Connection con = getStorageManager().getDataSource().getConnection(); PreparedStatement ps = con.prepareStatement(query)) {
                    ResultSet result = ps.executeQuery();
                    while (result.next()) {
                        int id = result.getInt("id");
                        // A second pooled connection is used while the outer result set is still
                        // open. The row is marked '1' before its commands run, so a later poll
                        // does not select it again even if dispatching fails.
                        try (Connection con2 = getStorageManager().getDataSource().getConnection(); PreparedStatement ps2 = con2.prepareStatement(String.format("UPDATE commandProccess SET status = '1' WHERE id = '%s'", id))) {
                            ps2.executeUpdate();
                            // The commands column holds a JSON array of strings. Each one is
                            // dispatched as a console command in array order.
                            JsonArray array = new Gson().fromJson(result.getString("commands"), JsonArray.class);
                            array.forEach(jsonElement -> getServer().dispatchCommand(getServer().getConsoleSender(), jsonElement.getAsString()));
                        } catch (SQLException e) {
                            // A failure on one row is logged with its id, and the loop goes on to
                            // the next row.
                            getLogger().log(Level.SEVERE, String.format("An error occurred while executing commands on line with %s id.", id), e);
                        }
                    }
                } catch (SQLException ex) {
                    // If the connection or the select fails, the whole run is skipped and the
                    // query text is logged. The task tries again at its next period.
                    getLogger().log(Level.SEVERE, String.format("Error executing query for send command system: %s", query), ex);
                }
            }, 0L, 20L * getConfigManager().getConfig().getInt("send-command.interval", 5));
        }
    }

    @Override
    public void onDisable() {
        // storageManager is still null if onEnable threw before it was assigned.
        if (storageManager != null) {
            storageManager.getDataSource().close();
        }
    }

    public static Minexon getInstance() {
        return instance;
    }
}
