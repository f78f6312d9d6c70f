/*
 * Reads and writes the store's MySQL tables through a HikariCP connection pool, for credits,
 * donations, purchase history, per-player chests, categories, products, stock and discounts. Each
 * query borrows a connection from the pool, runs one statement and closes it. On a SQLException
 * the method logs the query and returns a fallback value instead of throwing: 0, an empty string,
 * null, an empty collection, or 9999 for a price. Pricing and GUI-building methods call the
 * discount and stock lookups while their own connection is still open, so one call can hold
 * several pooled connections at once. The insert methods add history rows that the readers later
 * list or count; for example, productStockHistory rows become the used-stock count.
 */
package dev.mehmet27.minexon.managers;

import com.cryptomorin.xseries.XMaterial;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zaxxer.hikari.HikariDataSource;

import dev.mehmet27.minexon.Minexon;
import dev.mehmet27.minexon.inventory.UIComponent;
import dev.mehmet27.minexon.inventory.UIComponentImpl;
import dev.mehmet27.minexon.objects.ChestObject;
import dev.mehmet27.minexon.objects.Donor;
import dev.mehmet27.minexon.objects.Shopping;
import dev.mehmet27.minexon.utils.Utils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds no cached query results. Every getter goes to the database on each call, so GUI code that
 * calls it per slot issues one or more queries per item.
 */
public class StorageManager {

    private final Minexon plugin;
    private final ConfigManager configManager;
    /**
     * Captured once in the constructor. Most methods read mysql.* and server-id from this object,
     * while getPlayerChest asks the config manager again at call time.
     */
    private final FileConfiguration config;
    /**
     * Built with the no-argument constructor, which only starts the pool on the first
     * getConnection. All setters in initialize must therefore run before any query method is used.
     */
    private final HikariDataSource dataSource = new HikariDataSource();

    /**
     * The pool is configured here, but no connection is opened until the first query.
     */
    public StorageManager(Minexon plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        this.config = plugin.getConfigManager().getConfig();
        initialize();
    }

    private void initialize() {
        String pluginName = plugin.getDescription().getName();
        // The pool name carries the plugin name, so Hikari's own log lines can be told apart from
        // other plugins' pools.
        dataSource.setPoolName("[" + pluginName + "] Hikari");

        String host = config.getString("mysql.host");
        String username = config.getString("mysql.username");
        String password = config.getString("mysql.password");
        String database = config.getString("mysql.database");
        int port = config.getInt("mysql.port");

        dataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
        dataSource.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + database + "?useSSL=false&characterEncoding=utf-8");
        dataSource.setUsername(username);
        dataSource.setPassword(password);
    }

    /**
     * Runs a finished statement that has no parameters and no result. A failure is only logged, so
     * callers such as markChestObjectAsUsed cannot tell whether a row changed.
     */
    private void execute(String query){
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Returns 0 both when no account row matches the name and when the query fails, so a missing
     * account looks the same as an empty balance.
     */
    public int getPlayerCredit(String player){
        int credit = 0;
        String query = "SELECT credit FROM `accounts` WHERE username = ?";

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setString(1, player);
            ResultSet result = ps.executeQuery();
            // Only the first matching row is read. If several accounts shared a username, the rest
            // would be ignored.
            if (result.next()) {
                credit = result.getInt("credit");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        return credit;
    }

    /**
     * Writes an absolute value, not an increment. A caller that reads with getPlayerCredit and
     * then writes the new balance is doing a read-modify-write across two separate connections. If
     * no username matches, nothing changes and nothing is reported.
     */
    public void updatePlayerCredit(String player, int newCredit) {
        String query = "UPDATE `accounts` SET credit = ? WHERE username = ?";
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setInt(1, newCredit);
            ps.setString(2, player);
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Loads every account, orders the map through Utils.sortMapByValue, and then copies entries in
     * that order into a LinkedHashMap that keeps the order. At most 11 entries are copied: with 20
     * accounts, the first 11 of the sorted map survive. With fewer than 11, all are kept.
     */
    public Map<String, Integer> getAllPlayersCredit() {
        Map<String, Integer> credits = new HashMap<>();
        String query = "SELECT username, credit FROM `accounts`";

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                String username = result.getString("username");
                int credit = result.getInt("credit");
                credits.put(username, credit);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        // If the query failed, the map is empty here and the method returns an empty map.
        credits = Utils.sortMapByValue(credits);

        Map<String, Integer> finalCredits = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : credits.entrySet()) {
            // The loop keeps iterating after the cap is reached but adds nothing more. Only the
            // first 11 entries in iteration order are retained.
            if (finalCredits.size() < 11)
                finalCredits.put(entry.getKey(), entry.getValue());
        }
        return finalCredits;
    }

    /**
     * Newest purchases come first because rows are ordered by descending id. They are numbered
     * from 1, so key 1 is the latest purchase and key 5 the fifth latest. Fewer than 5 rows give
     * fewer keys, and none gives an empty map.
     */
    public Map<Integer, Shopping> getLast5Shopping() {
        Map<Integer, Shopping> shopping = new HashMap<>();
        String query = "SELECT username, productName FROM `storeHistory` ORDER BY id DESC";

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            int order = 1;
            while (result.next()) {
                // The whole table is still requested from the server. Reading stops after five
                // rows.
                if (shopping.size() < 5) {
                    String username = result.getString("username");
                    String productName = result.getString("productName");
                    shopping.put(order, new Shopping(username, productName));
                    order++;
                } else {
                    break;
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        return shopping;
    }

    /**
     * Copies the username and amount of the row with the highest id into the cache manager. If the
     * table is empty or the query fails, the cached values are left as they were.
     */
    public void setLastDonor() {
        String query = "SELECT username, amount, id FROM `creditHistory` ORDER BY id DESC";

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                String name = result.getString("username");
                int amount = result.getInt("amount");
                plugin.getCacheManager().setLastDonorName(name);
                plugin.getCacheManager().setLastDonorAmount(amount);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Sums each username's amounts over the rows timestamped after the start of the current month.
     * It then keeps the first five entries of the map ordered by Utils.sortMapByValue, numbered
     * from 1.
     */
    public Map<Integer, Donor> getTop5Donor() {
        Map<String, Integer> donors = new HashMap<>();
        String query = "SELECT username, amount, timestamp FROM `creditHistory`";

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                // timestamp is stored in seconds
                long timestamp = result.getLong("timestamp");
                // Seconds are multiplied by 1000 because Instant.ofEpochMilli expects
                // milliseconds. A stored 1700000000 becomes 1700000000000 ms.
                Instant instant = Instant.ofEpochMilli(timestamp * 1000L);
                OffsetDateTime date = OffsetDateTime.ofInstant(instant, ZoneOffset.UTC);
                OffsetDateTime now = OffsetDateTime.now();
                // Year and month are taken from the local offset of now, but the month start is
                // built at midnight UTC on the 1st. isAfter is strict, so a donation stamped
                // exactly at that instant is not counted.
                OffsetDateTime newMonth = OffsetDateTime.of(now.getYear(), now.getMonthValue(), 1, 0, 0, 0, 0, ZoneOffset.UTC);
                if (date.isAfter(newMonth)) {
                    String username = result.getString("username");
                    int amount = result.getInt("amount");
                    // Repeat donors are merged. Donations of 10 and 25 by the same name this month
                    // give one entry of 35.
                    if (donors.containsKey(username)) {
                        donors.replace(username, donors.get(username) + amount);
                    } else {
                        donors.put(username, amount);
                    }
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        donors = Utils.sortMapByValue(donors);

        // Keys run from 1 in the sorted order, so key 1 holds the first donor that
        // Utils.sortMapByValue yields.
        Map<Integer, Donor> donorsFinal = new HashMap<>();
        int order = 1;
        for (Map.Entry<String, Integer> entry : donors.entrySet()) {
            if (donorsFinal.size() < 5) {
                donorsFinal.put(order, new Donor(entry.getKey(), entry.getValue()));
                order++;
            } else {
                break;
            }
        }
        return donorsFinal;
    }

    /**
     * Lists the player's chest entries that are still unused (status 0) and whose product belongs
     * to this server's server-id. The map is keyed by the userChest row id. If the account is not
     * found, getUserId returns 0 and the query looks up user id 0.
     */
    public Map<Integer, ChestObject> getPlayerChest(Player player) {
        int serverId = plugin.getConfigManager().getConfig().getInt("server-id");
        int userId = getUserId(player);
        Map<Integer, ChestObject> chest = new HashMap<>();
        String query = String.format("SELECT id, productID, status FROM `userChest` WHERE userID = %s", userId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                if (result.getInt("status") == 0) {
                    int productId = result.getInt("productID");
                    // Each unused row runs one more query for the product's server while this
                    // connection stays open. N unused rows cost N extra connection borrows.
                    if (getProductServerId(productId) == serverId) {
                        int id = result.getInt("id");
                        // The row id is used both as the map key and inside the ChestObject, so
                        // markChestObjectAsUsed can later retire exactly this entry.
                        chest.put(id, new ChestObject(id, productId));
                    }
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return chest;
    }

    /**
     * Matches the account by the player's current name, not a UUID. Returns 0 when no row matches
     * or the query fails.
     */
    public int getUserId(Player player){
        String query = "SELECT id FROM `accounts` WHERE username = ?";

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setString(1, player.getName());
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getInt("id");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return 0;
    }

    /**
     * Returns 0 for an unknown product or on error. getPlayerChest and getCategoryProducts compare
     * the result with server-id, so a server-id of 0 would also match unknown products.
     */
    public int getProductServerId(int productId){
        String query = String.format("SELECT serverID FROM `categoryProduct` WHERE id = '%s'", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getInt("serverID");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        return 0;
    }

    public String getProductName(int productId){
        String query = String.format("SELECT name FROM `categoryProduct` WHERE id = '%s'", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getString("name");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return "";
    }

    /**
     * Returns the price after one discount, in whole credits, or 9999 if the product is missing or
     * the query fails. Three more lookups run while this connection is open.
     */
    public Integer getProductPrice(int productId){
        String query = String.format("SELECT price FROM `categoryProduct` WHERE id = '%s'", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                int productPrice = result.getInt("price");
                int discount = getDiscount(productId);
                // Store-wide values are read from the module row with id 0.
                int storeDiscount = getStoreDiscount(0);
                int storeDiscountStatus = getStoreDiscountStatus(0);
                // a product's own discount takes precedence over the store-wide one
                if(discount != 0)
                    productPrice = productPrice - (productPrice * discount / 100);
                else if(storeDiscountStatus > 0)
                    productPrice = productPrice - (productPrice * storeDiscount / 100);
                return productPrice;
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return 9999;
    }

    /**
     * Parses productCommand as a JSON array and turns each element into a string with getAsString.
     * For example, ["say a","say b"] gives two commands. No row leaves the list empty.
     */
    public List<String> getProductCommands(int productId){
        List<String> commands = new ArrayList<>();
        String query = String.format("SELECT productCommand FROM `categoryProduct` WHERE id = '%s'", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                String command = result.getString("productCommand");
                JsonArray array = new Gson().fromJson(command, JsonArray.class);
                array.forEach(jsonElement -> commands.add(jsonElement.getAsString()));
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        return commands;
    }

    /**
     * Returns the stored productCommand text unparsed, or null when the product is missing or the
     * query fails.
     */
    public String getProductCommandsAsString(int productId){
        String query = String.format("SELECT productCommand FROM `categoryProduct` WHERE id = '%s'", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getString("productCommand");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return null;
    }

    /**
     * Parses commandServer as a JSON array of integers. For example, [1,3] gives server ids 1 and
     * 3, and each element must be numeric for getAsInt.
     */
    public List<Integer> getProductServers(int productId){
        List<Integer> servers = new ArrayList<>();
        String query = String.format("SELECT commandServer FROM `categoryProduct` WHERE id = '%s'", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                String server = result.getString("commandServer");
                JsonArray array = new Gson().fromJson(server, JsonArray.class);
                array.forEach(jsonElement -> servers.add(jsonElement.getAsInt()));
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }

        return servers;
    }

    /**
     * Maps category id to name for every category whose serverID equals this server's server-id.
     * Order is not kept, because the result is a HashMap.
     */
    public Map<Integer, String> getServerCategories(){
        int serverId = config.getInt("server-id");
        Map<Integer, String> categories = new HashMap<>();
        String query = String.format("SELECT id, name FROM `serverCategory` WHERE serverID = %s", serverId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                int id = result.getInt("id");
                String name = result.getString("name");
                categories.put(id, name);
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return categories;
    }

    /**
     * Rows are filtered by server in Java rather than in the WHERE clause. Only product ids whose
     * serverID equals server-id are returned, in the order the rows arrive.
     */
    public List<Integer> getCategoryProducts(int categoryId){
        int serverId = config.getInt("server-id");
        List<Integer> products = new ArrayList<>();
        String query = String.format("SELECT id, serverID FROM `categoryProduct` WHERE categoryID = %s", categoryId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                if (result.getInt("serverID") == serverId) {
                    int id = result.getInt("id");
                    products.add(id);
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return products;
    }

    /**
     * Builds the shop item for one product at the given slot. It returns null when the product is
     * missing, not shown in the GUI (guiStatus not 1), disabled (status not 1), or the query
     * fails. The item's lore is the stored lore lines followed by the configured template lines.
     */
    public UIComponent getProductComponent(int productId, int slot){
        String query = String.format("SELECT price, guiStatus, guiTitle, guiItem, guiLore, status, sortable FROM `categoryProduct` WHERE id = %s ORDER BY sortable ASC", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                if (result.getInt("guiStatus") == 1 && result.getInt("status") == 1) {
                    String guiItem = result.getString("guiItem");
                    String guiTitle = result.getString("guiTitle");
                    String guiLore = result.getString("guiLore");

                    // lore lines are stored separated by a literal "\R_N"
                    List<String> lore = new ArrayList<>();
                    // The regex is escaped twice: the Java string holds \\R_N, which matches a
                    // single backslash followed by R_N.
                    for (String str : guiLore.split("\\\\R_N"))
                        lore.add(Utils.color(str));

                    // a stock of 0 means unlimited
                    int productStock = getProductStock(productId);
                    // Used stock is the number of productStockHistory rows for this product,
                    // counted by getProductStockUsed.
                    int usedStock = getProductStockUsed(productId);
                    String stock = "";
                    if (productStock == 0) {
                        stock = configManager.getMessage("gui.category.stock.infinity");
                    } else if (productStock - usedStock <= 0) {
                        stock = configManager.getMessage("gui.category.stock.finished");
                    } else {
                        // A stock of 10 with 4 used shows 6.
                        stock = configManager.getMessage("gui.category.stock.remaining").replace("%remaining%", String.valueOf(productStock - usedStock));
                    }

                    int productPrice = result.getInt("price");
                    int fullPrice = productPrice;
                    int discount = getDiscount(productId);
                    int storeDiscount = getStoreDiscount(0);
                    int storeDiscountStatus = getStoreDiscountStatus(0);
                    // Same discount rule and truncation as getProductPrice. fullPrice keeps the
                    // undiscounted value for the lore.
                    if(discount != 0)
                        productPrice = productPrice - (productPrice * discount / 100);
                    else if(storeDiscountStatus > 0)
                        productPrice = productPrice - (productPrice * storeDiscount / 100);

                    for (String str : configManager.getMessages().getStringList("gui.category.item.lore")) {
                        // With the store discount off, the discounted format appears only when the
                        // product has its own discount. With the store discount on, a non-zero
                        // store percentage also triggers it, and productPrice already holds the
                        // store-discounted value.
                        if(storeDiscountStatus == 0) {
                            str = str.replace("%discounted-format%", discount != 0 ?
                                            configManager.getMessage("gui.category.item.discounted-format").replace("%discounted-price%", String.valueOf(productPrice)).replace("%full-price%", String.valueOf(fullPrice)) :
                                            String.valueOf(fullPrice))
                                    .replace("%stock%", Utils.color(stock))
                                    .replace("%full-price%", String.valueOf(fullPrice));
                        } else {
                            str = str.replace("%discounted-format%", discount != 0 || storeDiscount != 0 ?
                                            configManager.getMessage("gui.category.item.discounted-format").replace("%discounted-price%", String.valueOf(productPrice)).replace("%full-price%", String.valueOf(fullPrice)) :
                                            String.valueOf(fullPrice))
                                    .replace("%stock%", Utils.color(stock))
                                    .replace("%full-price%", String.valueOf(fullPrice));
                        }
                        lore.add(Utils.color(str));
                    }
                    
                    // The material name is upper-cased with Locale.ENGLISH so that a locale such
                    // as Turkish does not turn i into a dotted capital. XMaterial.valueOf throws
                    // IllegalArgumentException for an unknown name, and the SQLException handler
                    // below does not catch it.
                    return new UIComponentImpl.Builder(XMaterial.valueOf(guiItem.toUpperCase(Locale.ENGLISH)))
                            .name(Utils.color(guiTitle))
                            .lore(lore)
                            .slot(slot)
                            .build();
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return null;
    }

    /**
     * Builds the menu item for a category, gated the same way as products by guiStatus 1 and
     * status 1. The item has only the stored title and lore, with no price or stock lines.
     */
    public UIComponent getCategoryComponent(int categoryId, int slot){
        String query = String.format("SELECT guiStatus, guiTitle, guiItem, guiLore, status FROM `serverCategory` WHERE id = %s", categoryId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                if (result.getInt("guiStatus") == 1 && result.getInt("status") == 1) {
                    String guiItem = result.getString("guiItem");
                    String guiTitle = result.getString("guiTitle");
                    String guiLore = result.getString("guiLore");

                    List<String> lore = new ArrayList<>();
                    for (String str : guiLore.split("\\\\R_N"))
                        lore.add(Utils.color(str));

                    return new UIComponentImpl.Builder(XMaterial.valueOf(guiItem.toUpperCase(Locale.ENGLISH)))
                            .name(Utils.color(guiTitle))
                            .lore(lore)
                            .slot(slot)
                            .build();
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return null;
    }

    /**
     * Builds the item shown in a player's chest. Only guiStatus is checked, not status, so a
     * product that has since been disabled still shows for players who already own it.
     */
    public UIComponent getChestComponent(int productId, int slot){
        String query = String.format("SELECT guiStatus, guiTitle, guiItem, guiLore FROM `categoryProduct` WHERE id = %s", productId);

        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                if (result.getInt("guiStatus") == 1) {
                    String guiItem = result.getString("guiItem");
                    String guiTitle = result.getString("guiTitle");
                    String guiLore = result.getString("guiLore");

                    List<String> lore = new ArrayList<>();
                    for (String str : guiLore.split("\\\\R_N"))
                        lore.add(Utils.color(str));

                    return new UIComponentImpl.Builder(XMaterial.valueOf(guiItem.toUpperCase(Locale.ENGLISH)))
                            .name(Utils.color(guiTitle))
                            .lore(lore)
                            .slot(slot)
                            .build();
                }
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return null;
    }

    /**
     * Returns productCount, where 0 means unlimited in getProductComponent. A missing product or a
     * failed query also returns 0, so both read as unlimited.
     */
    public int getProductStock(int productId){
        String query = String.format("SELECT productCount FROM `categoryProduct` WHERE id = %s", productId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getInt("productCount");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return 0;
    }

    /**
     * A percentage, where 0 means no product discount. Any non-zero value, including a negative
     * one, takes precedence over the store discount in the pricing code.
     */
    public int getDiscount(int productId){
        String query = String.format("SELECT productDiscount FROM `categoryProduct` WHERE id = %s", productId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getInt("productDiscount");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return 0;
    }

    /**
     * Callers in this class pass 0, reading the store-wide percentage from the module row with
     * that id.
     */
    public int getStoreDiscount(int moduleId){
        String query = String.format("SELECT storeDiscount FROM `module` WHERE id = %s", moduleId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getInt("storeDiscount");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return 0;
    }

    /**
     * Treated as a switch: pricing applies the store discount only when this value is above 0, and
     * the lore template checks it for equality with 0.
     */
    public int getStoreDiscountStatus(int moduleId){
        String query = String.format("SELECT storeDiscountStatus FROM `module` WHERE id = %s", moduleId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getInt("storeDiscountStatus");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return 0;
    }

    /**
     * Counts matching rows by walking the whole result set, one step per history row. Each
     * addToStockHistory call for the product adds one to this count.
     */
    public int getProductStockUsed(int productId){
        int stock = 0;
        String query = String.format("SELECT productID FROM `productStockHistory` WHERE productID = %s", productId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                stock++;
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return stock;
    }

    /**
     * Returns an empty string when no category has this id or the query fails.
     */
    public String getCategoryName(int id){
        String query = String.format("SELECT name FROM `serverCategory` WHERE id = %s", id);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getString("name");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return "";
    }

    /**
     * Looks up this server's display name in serverList by server-id. Returns an empty string when
     * no row matches, and that empty name is what addToChestHistory then stores.
     */
    public String getServerName(){
        int serverId = config.getInt("server-id");
        String query = String.format("SELECT name FROM `serverList` WHERE id = %s", serverId);
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getString("name");
            }
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
        return "";
    }

    /**
     * Setting status to 1 removes the entry from getPlayerChest, which lists only status 0 rows.
     * The id is the userChest row id used as that map's key.
     */
    public void markChestObjectAsUsed(int id){
        String query = String.format("UPDATE `userChest` SET status = 1 WHERE id = %s", id);
        execute(query);
    }

    /**
     * Adds a chest row without setting status, so whether it appears in getPlayerChest depends on
     * the column's default in the table. The date is the text from dateNow, not a SQL date type.
     */
    public void addProductToChest(int userId, int productId){
        String query = "INSERT INTO `userChest` (userID, productID, date) VALUES(?,?,?)";
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setInt(1, userId);
            ps.setInt(2, productId);
            ps.setString(3, dateNow());
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Writes a chest history row with type 0 and the same name as sender and receiver.
     * getServerName borrows a second connection while this one is still held.
     */
    public void addToChestHistory(String username, String productName, int productPrice, int productId){
        String query = "INSERT INTO `chestHistory` (username, type, usernameTo, serverName, productName, productPrice, productId, date) VALUES(?,?,?,?,?,?,?,?)";
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setString(1, username);
            ps.setInt(2, 0);
            ps.setString(3, username);
            ps.setString(4, getServerName());
            ps.setString(5, productName);
            ps.setInt(6, productPrice);
            ps.setInt(7, productId);
            ps.setString(8, dateNow());
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Queues commands for a server and account as one text value, with the given status stored as
     * is. Note the table and method spell Proccess with a double c, and the SQL must keep that
     * spelling.
     */
    public void addToCommandProccess(int serverId, int accountId, String commands, int status){
        String query = "INSERT INTO `commandProccess` (serverID, accountID, commands, status, date) VALUES(?,?,?,?,?)";
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setInt(1, serverId);
            ps.setInt(2, accountId);
            ps.setString(3, commands);
            ps.setInt(4, status);
            ps.setString(5, dateNow());
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Each row appended here is one of the entries getLast5Shopping reads back, newest id first.
     * The server id comes from the config, not from the product.
     */
    public void addToStoreHistory(String productName, int price, int productId, String username){
        int serverId = config.getInt("server-id");
        String query = "INSERT INTO `storeHistory` (serverID, productName, productPrice, productID, username, date) VALUES(?,?,?,?,?,?)";
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setInt(1, serverId);
            ps.setString(2, productName);
            ps.setInt(3, price);
            ps.setInt(4, productId);
            ps.setString(5, username);
            ps.setString(6, dateNow());
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Each call consumes one unit of stock as counted by getProductStockUsed. Nothing here checks
     * that stock remains.
     */
    public void addToStockHistory(int productId, int accountId){
        String query = "INSERT INTO `productStockHistory` (productId, accountId, date) VALUES(?,?,?)";
        try (Connection con = getDataSource().getConnection();
             PreparedStatement ps = con.prepareStatement(query)) {
            ps.setInt(1, productId);
            ps.setInt(2, accountId);
            ps.setString(3, dateNow());
            ps.executeUpdate();
        } catch (SQLException ex) {
            plugin.getLogger().log(Level.SEVERE, String.format("Error executing query: %s", query), ex);
        }
    }

    /**
     * Formats the current time as day.month.year hour:minute:second in the JVM's default time
     * zone. Every insert method stores this text in its date column. A new SimpleDateFormat is
     * made per call because instances are not thread-safe.
     */
    public String dateNow() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * The single shared pool. Anyone using it directly must close each borrowed connection, as the
     * methods here do with try-with-resources, or the pool runs out.
     */
    public HikariDataSource getDataSource() {
        return dataSource;
    }
}
