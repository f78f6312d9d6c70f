/*
 * Checks how the plugin is enabled and disabled: the files it writes, what it registers with the
 * server, its refusal to run without PlaceholderAPI, and the closing of its StorageManager pool on
 * shutdown.
 */
package dev.mehmet27.minexon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enableWritesFilesAndRegistersEverything() throws Exception {
        try (Harness h = new Harness(true).start()) {
            assertTrue(Files.exists(h.folder.resolve("Minexon/lang/en.yml")));
            assertTrue(Files.readString(h.folder.resolve("Minexon/config.yml")).contains("database: minexon_test"));
            // Expects four commands, one listener and two repeating tasks, all owned by Minexon.
            assertTrue(h.server.getCommands().stream().map(Command::getName).toList().containsAll(List.of("credit", "minexon", "webchest", "webshop")));
            assertEquals(1, h.server.getListeners().size());
            assertEquals(List.of("Minexon", "Minexon"), h.server.getTaskOwners());
            // Steve has no account row, yet credit still answers 0.
            assertTrue(h.run("papi Steve %minexon_credit%").contains("[Steve] 0"));
        }
    }

    @Test
    void withoutPlaceholderApiItLogsAndDisablesItself() throws Exception {
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Logger.getLogger returns the same named logger everywhere, so the handler is removed in
        // finally to keep it out of other tests.
        Logger logger = Logger.getLogger("Minexon");
        logger.addHandler(handler);
        try (Harness h = new Harness(false).start()) {
            assertFalse(h.plugin.isEnabled());
            assertTrue(h.server.getTaskOwners().isEmpty());
            assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().contains("PlaceholderAPI")));
            // The pool is closed again when the plugin turns itself off.
            assertTrue(h.plugin.getStorageManager().getDataSource().isClosed());
        } finally {
            logger.removeHandler(handler);
        }
    }

    @Test
    void disableClosesThePool() throws Exception {
        Harness h = new Harness(true).start();
        // Uses the storage once, so the pool has been in use before close.
        h.plugin.getStorageManager().getPlayerCredit("Steve");
        h.close();
        assertTrue(h.plugin.getStorageManager().getDataSource().isClosed());
    }
}
