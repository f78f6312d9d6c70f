/*
 * Walks Steve through the /webshop and /webchest inventories via Harness, where each click names a
 * slot and each opened inventory prints its title, size and filled slots. Setup gives Steve 30
 * credit and seeds two servers, four categories and three products, which get the ids 1 VIP, 2 Sky
 * VIP and 3 MVP, all in category 1, Ranks. The tests then check what the screens show, and the
 * rows and credit that a purchase or chest claim leaves behind.
 */
package dev.mehmet27.minexon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreensTest {
    private static final String RANKS = "[Steve] inventory: Web Shop - Ranks (54 slots)\n";
    private static final String CONFIRM = "[Steve] inventory: Are you sure? (27 slots)\n";
    private Harness h;

    @BeforeEach
    void start() throws Exception {
        h = new Harness(true).start();
        // Only server 1's enabled categories appear in the shop, so Off, with status 0, and Sky,
        // of server 2, stay hidden, and Sky VIP is left out of Ranks.
        h.sql("INSERT INTO accounts (username, credit) VALUES ('Steve', 30);"
                + "INSERT INTO serverList (id, name) VALUES (1, 'Survival'), (2, 'Skyblock');"
                + "INSERT INTO serverCategory (serverID, name, guiTitle, guiItem, guiLore, status) VALUES (1, 'Ranks', 'Ranks', 'diamond', 'All ranks', 1),"
                + " (1, 'Off', 'Off', 'DIRT', '', 0), (2, 'Sky', 'Sky', 'STONE', '', 1), (1, 'Keys', 'Keys', 'TRIPWIRE_HOOK', 'A\\\\R_NB', 1);"
                + "INSERT INTO categoryProduct (categoryID, serverID, name, price, productDiscount, productCount, productCommand, commandServer, guiTitle, guiItem, guiLore)"
                + " VALUES (1, 1, 'VIP', 10, 0, 0, '[\"give %player% diamond 1\",\"say %player% is VIP\"]', '[1,2]', 'VIP', 'GOLD_INGOT', 'Rank'),"
                + " (1, 2, 'Sky VIP', 10, 0, 0, '[]', '[2]', 'Sky VIP', 'STONE', ''), (1, 1, 'MVP', 20, 50, 1, '[\"say mvp\"]', '[1]', 'MVP', 'EMERALD', 'Rank')");
    }

    @AfterEach
    void stop() throws IOException {
        h.close();
    }

    @Test
    void shopShowsThisServersCategoriesAndOpensTheirProducts() throws Exception {
        // This donation gives slot 23 a last donor after the tick.
        h.sql("INSERT INTO creditHistory (username, amount, timestamp) VALUES ('Alex', 50, UNIX_TIMESTAMP())");
        h.tick();
        // Category item names are upper-cased, so diamond shows as DIAMOND, and the Keys lore
        // comes out as the two lines A and B.
        String shop = "[Steve] inventory: Web Shop (27 slots)\n[Steve]   0 DIAMOND \"Ranks\" | All ranks\n[Steve]   1 TRIPWIRE_HOOK \"Keys\" | A | B\n"
                + "[Steve]   22 SUNFLOWER \"Your credit: 30\" | Buy credit on our website.\n[Steve]   23 EMERALD \"Last donor: Alex\" | Amount: 50\n";
        assertEquals(shop, h.run("Steve /webshop"));
        // MVP's 50 percent product discount shows 20 and then 10, and its product count of 1 gives
        // 1 left, while VIP's count of 0 means no limit.
        assertEquals(RANKS + "[Steve]   0 GOLD_INGOT \"VIP\" | Rank |  | Price: 10 credit | Stock: No limit | Left click to buy.\n"
                + "[Steve]   1 EMERALD \"MVP\" | Rank |  | Price: 20 10 credit | Stock: 1 left | Left click to buy.\n[Steve]   53 ARROW \"Back\"\n",
                h.run("Steve click 0"));
        // Slot 53's Back arrow reopens the shop.
        assertEquals(shop, h.run("Steve click 53"));
    }

    @Test
    void pricesTakeTheProductsDiscountBeforeTheStoresAndStockRunsOut() throws Exception {
        // A 20 percent store discount takes VIP from 10 to 8, but MVP keeps its own 50 percent
        // price of 10 rather than having both discounts applied. One sale of product 3 uses up
        // MVP's single stock.
        h.sql("UPDATE module SET storeDiscount = 20, storeDiscountStatus = 1 WHERE id = 0; INSERT INTO productStockHistory (productID, accountID, date) VALUES (3, 9, '')");
        String ranks = h.run("Steve /webshop", "Steve click 0");
        assertTrue(ranks.contains("\"VIP\" | Rank |  | Price: 10 8 credit | Stock: No limit"));
        assertTrue(ranks.contains("\"MVP\" | Rank |  | Price: 20 10 credit | Stock: Sold out"));
    }

    @Test
    void buyingAsksFirstThenWritesTheRowsAndTakesTheCredit() throws Exception {
        h.run("Steve /webshop", "Steve click 0");
        // Clicking a product opens the confirmation screen first; slot 15 there returns to Ranks
        // with nothing bought.
        assertTrue(h.run("Steve click 1").startsWith(CONFIRM));
        assertTrue(h.run("Steve click 15").startsWith(RANKS));
        assertEquals("", h.query("SELECT id FROM storeHistory"));
        h.run("Steve click 1");
        // Slot 11 confirms the purchase, and Steve pays the discounted 10, so 30 becomes 20.
        String bought = h.run("Steve click 11");
        assertTrue(bought.startsWith("[Steve] You bought MVP. It is waiting in your /webchest.\n" + RANKS));
        assertTrue(bought.contains("Stock: Sold out"));
        assertEquals("20", h.query("SELECT credit FROM accounts"));
        // Steve's account id 1 gets product 3 in the chest, and the sale and a stock row are
        // recorded.
        assertEquals("1:3", h.query("SELECT CONCAT(userID, ':', productID) FROM userChest"));
        assertEquals("1:MVP:10:3:Steve", h.query("SELECT CONCAT(serverID, ':', productName, ':', productPrice, ':', productID, ':', username) FROM storeHistory"));
        assertEquals("3:1", h.query("SELECT CONCAT(productID, ':', accountID) FROM productStockHistory"));
    }

    @Test
    void tooLittleCreditOrNoStockClosesTheScreen() throws Exception {
        h.sql("UPDATE accounts SET credit = 5");
        // At 5 credit, confirming VIP for 10 is refused and the screen closes.
        assertTrue(h.run("Steve /webshop", "Steve click 0", "Steve click 0", "Steve click 11")
                .endsWith("[Steve] You don't have enough credit for this product.\n[Steve] inventory closed\n"));
        // With the credit restored, MVP is sold out and is refused at confirmation.
        h.sql("UPDATE accounts SET credit = 100; INSERT INTO productStockHistory (productID, accountID, date) VALUES (3, 9, '')");
        assertTrue(h.run("Steve /webshop", "Steve click 0", "Steve click 1", "Steve click 11")
                .endsWith("[Steve] This product is sold out.\n[Steve] inventory closed\n"));
        assertEquals("100", h.query("SELECT credit FROM accounts"));
        // Neither refusal touched the credit or the chest.
        assertEquals("", h.query("SELECT id FROM userChest"));
    }

    @Test
    void chestRunsAProductsCommandsAndQueuesThemForItsServers() throws Exception {
        // An empty chest has nine slots, each holding a gray pane; %d takes the slot numbers 0 to
        // 8.
        String empty = "[Steve] inventory: Web Chest (9 slots)\n" + "[Steve]   %d GRAY_STAINED_GLASS_PANE \"Your chest is empty.\"\n".repeat(9);
        assertEquals(String.format(empty, 0, 1, 2, 3, 4, 5, 6, 7, 8), h.run("Steve /webchest"));
        h.sql("INSERT INTO userChest (userID, productID, date) VALUES (1, 1, ''), (1, 2, ''), (1, 99, '')");
        // Of the three chest rows, only VIP shows: product 2 belongs to server 2, and 99 has no
        // product.
        assertEquals("[Steve] inventory: Web Chest (54 slots)\n[Steve]   0 GOLD_INGOT \"VIP\" | Rank\n", h.run("Steve /webchest"));
        h.run("Steve click 0");
        // Claiming runs VIP's commands here with %player% set to Steve, and then the chest is
        // empty again.
        assertEquals("[console] ran: give Steve diamond 1\n[console] ran: say Steve is VIP\n" + String.format(empty, 0, 1, 2, 3, 4, 5, 6, 7, 8),
                h.run("Steve click 11"));
        // Only the claimed row gets status 1.
        assertEquals("1,0,0", h.query("SELECT status FROM userChest ORDER BY id"));
        assertEquals("Steve:Survival:VIP:10", h.query("SELECT CONCAT(username, ':', serverName, ':', productName, ':', productPrice) FROM chestHistory"));
        // commandServer [1,2] queues one row per server: server 1's row is already done, and
        // server 2's waits at status 0.
        assertEquals("1:1,2:0", h.query("SELECT CONCAT(serverID, ':', status) FROM commandProccess ORDER BY id"));
        assertEquals("[\"give Steve diamond 1\",\"say Steve is VIP\"]", h.query("SELECT DISTINCT commands FROM commandProccess"));
    }
}
