/*
 * Gives each test a fresh MySQL database built from stubs/schema.sql, a temporary plugin folder
 * with an edited config.yml, and a StandInServer whose printed output goes into one buffer. Tests
 * call start to load the plugin, then sql and query against the test database, run for console
 * lines and tick for a server tick. run and tick each return only the output of that call. close
 * shuts the server down, and the database stays until the next Harness drops it.
 */
package dev.mehmet27.minexon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.standin.StandInServer;

/** The stand-in server with the plug-in, on a fresh database made from stubs/schema.sql. */
class Harness implements AutoCloseable {
    static final String DATABASE = "minexon_test";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Path folder = Files.createTempDirectory("minexon");
    final StandInServer server;
    Minexon plugin;

    /** Each pair of config edits replaces a line of the default config.yml. */
    Harness(boolean placeholderApi, String... configEdits) throws Exception {
        // Connects to the server to drop and recreate the test database, then runs the schema
        // script inside it.
        try (Connection con = connect(""); Statement st = con.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DATABASE);
            st.execute("CREATE DATABASE " + DATABASE);
            st.execute("USE " + DATABASE);
            st.execute(Files.readString(Path.of("stubs/schema.sql")));
        }
        String config;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            // The bundled default config.yml, pointed at the test database instead of minexon.
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("database: minexon", "database: " + DATABASE);
        }
        // configEdits must come in pairs of old and new text. String.replace changes every
        // occurrence, not only the first.
        for (int i = 0; i < configEdits.length; i += 2) {
            config = config.replace(configEdits[i], configEdits[i + 1]);
        }
        Files.createDirectories(folder.resolve("Minexon"));
        Files.writeString(folder.resolve("Minexon/config.yml"), config);
        // StartTest passes false for placeholderApi to check that the plugin disables itself.
        server = new StandInServer(folder.toFile(), placeholderApi, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    Harness start() throws Exception {
        // Returns this, so a test can write new Harness(...).start() in one expression.
        plugin = (Minexon) server.load();
        return this;
    }

    static Connection connect(String database) throws SQLException {
        // allowMultiQueries lets sql run several statements separated by semicolons in one call.
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/" + database + "?allowMultiQueries=true", "root", "");
    }

    void sql(String statements) throws SQLException {
        try (Connection con = connect(DATABASE); Statement st = con.createStatement()) {
            st.execute(statements);
        }
    }

    /** The first column of the query's rows, joined by commas. */
    String query(String query) throws SQLException {
        StringBuilder values = new StringBuilder();
        try (Connection con = connect(DATABASE); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                values.append(values.length() == 0 ? "" : ",").append(rs.getString(1));
            }
        }
        return values.toString();
    }

    /** Runs the console lines and gives what they printed. */
    String run(String... lines) {
        // The buffer is cleared first, so the result holds only the output of these lines.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    String tick() {
        out.reset();
        server.tick();
        return out.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        // Shutting down disables the plugin, and StartTest checks that this closes the pool.
        server.shutdown();
    }
}
