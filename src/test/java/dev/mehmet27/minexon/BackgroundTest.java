/*
 * Checks the plugin's repeating tasks through Harness ticks. One is the queue task, which runs
 * pending commandProccess rows for server 1 and marks them done. The other is the cache task,
 * which fills CacheManager and feeds the placeholders that read it. Each test starts on a fresh
 * database and writes its rows with SQL before ticking.
 */
package dev.mehmet27.minexon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mehmet27.minexon.managers.CacheManager;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BackgroundTest {
    /**
     * %1$d is the month start. Steve's 100, one second before it, falls in last month and drops
     * out of the top donors, while Alex's 50 and 20 add up to 70, ahead of Bob's 30.
     */
    private static final String DONATIONS = "INSERT INTO accounts (username, credit) VALUES ('Steve', 10), ('Alex', 40);"
            + "INSERT INTO creditHistory (username, amount, timestamp) VALUES ('Alex', 50, %1$d + 1), ('Bob', 30, %1$d + 60), ('Steve', 100, %1$d - 1), ('Alex', 20, %1$d + 5);"
            + "INSERT INTO storeHistory (serverID, productName, productPrice, productID, username, date) VALUES (1, 'VIP', 10, 1, 'Bob', ''), (1, 'MVP', 20, 2, 'Alex', '')";

    /** The first second of this month, where the month's top donors begin. */
    private static long monthStart() {
        OffsetDateTime now = OffsetDateTime.now();
        // Midnight UTC on day 1 of the current year and month, as epoch seconds.
        return OffsetDateTime.of(now.getYear(), now.getMonthValue(), 1, 0, 0, 0, 0, ZoneOffset.UTC).toEpochSecond();
    }

    @Test
    void queuedCommandsOfThisServerRunOnceAtTheInterval() throws Exception {
        // The interval is shortened from 5 to 1, so the second run comes within twenty ticks.
        try (Harness h = new Harness(true, "interval: 5", "interval: 1").start()) {
            // Only the first row should run, since it is for server 1 with status 0; the row for
            // server 2 and the already finished row stay as they are.
            h.sql("INSERT INTO commandProccess (serverID, accountID, commands, status, date) VALUES"
                    + " (1, 1, '[\"say one\",\"say two\"]', 0, ''), (2, 1, '[\"say other\"]', 0, ''), (1, 1, '[\"say done\"]', 1, '')");
            // The commands of one row run in their list order, each as a console command.
            assertEquals("[console] ran: say one\n[console] ran: say two\n", h.tick());
            assertEquals("1,0,1", h.query("SELECT status FROM commandProccess ORDER BY id"));
            h.sql("INSERT INTO commandProccess (serverID, accountID, commands, status, date) VALUES (1, 1, '[\"say next\"]', 0, '')");
            // Ticks 1 to 19 print nothing, and the row added after the first run waits for the
            // 20th tick.
            for (int tick = 1; tick < 20; tick++) {
                assertEquals("", h.tick());
            }
            assertEquals("[console] ran: say next\n", h.tick());
        }
    }

    @Test
    void queueTaskIsLeftOutWhenSwitchedOff() throws Exception {
        try (Harness h = new Harness(true, "status: true", "status: false").start()) {
            // Changing status: true to false leaves one task owner, against the two that StartTest
            // counts with the default config.
            assertEquals(List.of("Minexon"), h.server.getTaskOwners());
        }
    }

    @Test
    void cacheTaskRefreshesCreditsDonorsAndPurchases() throws Exception {
        try (Harness h = new Harness(true).start()) {
            h.sql(String.format(DONATIONS, monthStart()));
            // One tick runs the cache task once before the checks.
            h.tick();
            CacheManager cache = h.plugin.getCacheManager();
            assertEquals(Map.of("Alex", 40, "Steve", 10), cache.getCredits());
            // The last donor is Alex 20 even though Bob's row carries the latest timestamp, so
            // timestamp alone does not pick it.
            assertEquals("Alex 20", cache.getLastDonorName() + " " + cache.getLastDonorAmount());
            assertEquals("Alex 70, Bob 30", cache.getTopDonors().get(1).getName() + " " + cache.getTopDonors().get(1).getAmount()
                    + ", " + cache.getTopDonors().get(2).getName() + " " + cache.getTopDonors().get(2).getAmount());
            assertEquals(2, cache.getTopDonors().size());
            assertEquals("Alex MVP, Bob VIP", cache.getLastShopping().get(1).getUsername() + " " + cache.getLastShopping().get(1).getProductName()
                    + ", " + cache.getLastShopping().get(2).getUsername() + " " + cache.getLastShopping().get(2).getProductName());
            h.sql("INSERT INTO storeHistory (serverID, productName, productPrice, productID, username, date) VALUES"
                    + " (1, 'VIP', 10, 1, 'Ann', ''), (1, 'VIP', 10, 1, 'Ben', ''), (1, 'VIP', 10, 1, 'Cid', ''), (1, 'VIP', 10, 1, 'Dan', '')");
            // Six purchases now exist, and the list is capped at five.
            cache.update();
            assertEquals(5, cache.getLastShopping().size());
        }
    }

    @Test
    void placeholdersGiveCreditAndTheCachedValues() throws Exception {
        try (Harness h = new Harness(true).start()) {
            h.sql(String.format(DONATIONS, monthStart()));
            h.tick();
            // Steve's credit is 10. topdonor_name_3 has no entry and gives an empty string inside
            // the brackets, while the unknown minexon_nothing keeps its text.
            assertEquals("[Steve] 10 Alex 20 Bob 30 Alex MVP Bob VIP [] %minexon_nothing%\n",
                    h.run("papi Steve %minexon_credit% %minexon_lastdonor_name% %minexon_lastdonor_amount% %minexon_topdonor_name_2% %minexon_topdonor_amount_2%"
                            + " %minexon_lastshopping_player_1% %minexon_lastshopping_product_1% %minexon_lastshopping_player_2% %minexon_lastshopping_product_2%"
                            + " [%minexon_topdonor_name_3%] %minexon_nothing%"));
        }
    }
}
