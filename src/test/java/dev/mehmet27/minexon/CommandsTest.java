/*
 * Drives the /credit and /minexon commands through Harness lines, where a leading name issues the
 * line as that player and a bare line runs as the console. Each test starts with Steve at 10
 * credit and Alex at 3, and ORDER BY id lists Steve before Alex.
 */
package dev.mehmet27.minexon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private Harness h;

    @BeforeEach
    void start() throws Exception {
        h = new Harness(true).start();
        h.sql("INSERT INTO accounts (username, credit) VALUES ('Steve', 10), ('Alex', 3)");
    }

    @AfterEach
    void stop() throws IOException {
        h.close();
    }

    @Test
    void creditShowsOwnOrAnothersCredit() {
        // see with no name shows the issuer's own credit, and /kredi reaches the same command as
        // /credit.
        assertEquals("[Steve] Your credit: 10\n[Steve] Your credit: 10\n[Steve] Alex's credit: 3\n[console] Alex's credit: 3\n",
                h.run("Steve /credit", "Steve /credit see", "Steve /kredi see Alex", "/credit see Alex"));
        // The bare command needs a player, so the console is turned away.
        assertEquals("[console] Only players can use this command.\n", h.run("/credit"));
    }

    @Test
    void setAddAndRemoveNeverBelowZero() throws Exception {
        // Alex has 3, so removing 5 stops at 0 instead of going negative.
        assertEquals("[console] Removed 5 credit from Alex, who now has 0.\n", h.run("/credit remove 5 Alex"));
        // op Steve makes Steve an operator for the set; 7 plus the console's 5 gives 12.
        h.run("op Steve", "Steve /credit set 7 Steve", "/credit add 5 Steve");
        assertEquals("12,0", h.query("SELECT credit FROM accounts ORDER BY id"));
    }

    @Test
    void sendMovesCreditOrNothing() throws Exception {
        assertEquals("[Steve] You sent 4 credit to Alex.\n", h.run("Steve /credit send 4 Alex"));
        // Zero, a negative amount and more than Steve's remaining 6 are all refused with the same
        // text.
        assertEquals("[Steve] You don't have that much credit to send.\n".repeat(3),
                h.run("Steve /credit send 0 Alex", "Steve /credit send -2 Alex", "Steve /credit send 7 Alex"));
        // Only the first send moved credit: Steve has 10 − 4 = 6 and Alex has 3 + 4 = 7.
        assertEquals("6,7", h.query("SELECT credit FROM accounts ORDER BY id"));
    }

    @Test
    void topListsTheCachedCreditsHighestFirst() throws Exception {
        h.sql("INSERT INTO accounts (username, credit) VALUES ('Bob', 50)");
        // The tick caches Bob's row. The later change of Alex to 99 is not in the cache, so top
        // still shows 3.
        h.tick();
        h.sql("UPDATE accounts SET credit = 99 WHERE username = 'Alex'");
        assertEquals("[console] --- Top credit ---\n[console] 1. Bob - 50\n[console] 2. Steve - 10\n[console] 3. Alex - 3\n", h.run("/credit top"));
    }

    @Test
    void reloadTakesChangedTexts() throws Exception {
        Path lang = h.folder.resolve("Minexon/lang/en.yml");
        // Edits the written language file in place; the changed texts appear only after /minexon
        // reload.
        Files.writeString(lang, Files.readString(lang).replace("Your credit: &e", "Kredin: ").replace("Lists the commands.", "Komutlar."));
        assertEquals("[console] Minexon is reloaded.\n", h.run("/minexon reload"));
        assertEquals("[Steve] Kredin: 10\n[Steve] /minexon help - Komutlar.\n", h.run("Steve /credit", "Steve /minexon help"));
    }

    @Test
    void helpListsTheSubcommandsThatTheIssuerMayRun() {
        String help = h.run("/minexon help");
        assertTrue(help.contains("[console] /minexon reload - Reloads the configuration and the language file.\n"));
        assertTrue(help.contains("[console] /minexon help - Lists the commands.\n"));
        // Steve is not an operator, so help leaves out reload, and /minexon with no subcommand
        // shows that help.
        assertEquals("[Steve] /minexon help - Lists the commands.\n", h.run("Steve /minexon"));
    }

    @Test
    void permissionsUsageAndBadNumbers() throws Exception {
        assertEquals("[Steve] You don't have permission to do that.\n[Steve] You don't have permission to do that.\n",
                h.run("Steve /credit add 5 Alex", "Steve /minexon reload"));
        // The refused add left Alex's credit at 3.
        assertEquals("3", h.query("SELECT credit FROM accounts WHERE username = 'Alex'"));
        // After op, a non-numeric amount and a missing player give separate errors.
        assertEquals("[Steve] x is not a number.\n[Steve] Usage: /credit add <amount> <player>\n",
                h.run("op Steve", "Steve /credit add x Alex", "Steve /credit add 5"));
    }

    @Test
    void tabCompletesSubcommandsRangesAndPlayers() {
        // Alex issues a command first so that the name can be completed later.
        h.run("Alex /credit");
        // Without op, only see, send and top are offered; op adds add, remove and set, listed in
        // alphabetical order.
        assertEquals("[Steve] tab: see, send, top\n", h.run("Steve tab /credit "));
        assertEquals("[Steve] tab: add, remove, see, send, set, top\n", h.run("op Steve", "Steve tab /credit "));
        // A typed 1 for the amount completes to 1 or 10, and A completes to Alex.
        assertEquals("[Steve] tab: 1, 10\n[Steve] tab: Alex\n", h.run("Steve tab /credit add 1", "Steve tab /credit add 1 A"));
    }
}
