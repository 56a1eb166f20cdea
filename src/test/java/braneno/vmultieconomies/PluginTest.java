/*
 * Base for the plugin tests. Before each test it clears the plugins folder, registers Steve with
 * the server, creates a fresh plugin with the shipped config and points the three MySQL tables at
 * test_ names. It then connects to the test database and drops any tables left behind. After each
 * test it disables the plugin, drops the tables again and closes the connection. enable(mysql)
 * switches the mode and starts the plugin, and the sql and query helpers bind every value as text.
 */
package braneno.vmultieconomies;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test starts from the shipped config.yml in an empty data folder, with test_ tables in the
 * test database that are dropped after it. Steve is known to the server, UNKNOWN is not.
 */
abstract class PluginTest {

    static final UUID STEVE = UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5");
    static final UUID UNKNOWN = UUID.fromString("00000000-0000-0000-0000-00000000dead");
    /**
     * These are config section names; each is mapped to a test_ table, so PlayerData becomes
     * test_playerdata.
     */
    static final String[] TABLES = {"PlayerData", "BoostersData", "BoostersCooldownData"};
    static final String[] TEST_TABLES = {"test_playerdata", "test_boostersdata", "test_boosterscooldowndata"};

    VMultiEconomies main;
    FileConfiguration config;
    Connection database;

    @BeforeEach
    void layOut() throws Exception {
        // Reverse order deletes files before their folders, since a folder must be empty to be
        // deleted; on a first run there is no plugins folder, and that is ignored.
        try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (NoSuchFileException ignored) {
        }
        // The server's player list is static, so Steve stays registered across tests; adding him
        // again under the same UUID only replaces the entry.
        Bukkit.addPlayer(new OfflinePlayer(STEVE, "Steve"));
        main = (VMultiEconomies) ExampleServer.load();
        main.saveDefaultConfig();
        config = main.getConfig();
        for (String table : TABLES) {
            config.set("Config.V-MultiEconomies.DataSource.MySQL." + table + ".table", "test_" + table.toLowerCase());
        }
        // The tests need a MySQL server at this URL with a database named test.
        database = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
        // The tables are also dropped before the test, in case an earlier run stopped before its
        // tear-down.
        dropTables();
    }

    @AfterEach
    void tearDown() throws SQLException {
        Bukkit.getPluginManager().disablePlugin(main);
        dropTables();
        database.close();
    }

    void enable(boolean mysql) {
        // The value is stored as a boolean; getString turns it into "true" or "false" for the
        // plugin's check.
        config.set("Config.V-MultiEconomies.DataSource.mysql-database", mysql);
        main.onEnable();
    }

    PreparedStatement statement(String sql, Object... values) throws SQLException {
        PreparedStatement statement = database.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters count from 1. Every value is bound as its text, so a UUID binds as
            // the same string that ManipulateData stores.
            statement.setString(i + 1, String.valueOf(values[i]));
        }
        return statement;
    }

    void sql(String sql, Object... values) throws SQLException {
        statement(sql, values).execute();
    }

    // The first column of the first row, or null where there is none
    String query(String sql, Object... values) throws SQLException {
        ResultSet result = statement(sql, values).executeQuery();
        // Gives null both when there is no row and when the first column holds SQL NULL.
        return result.next() ? result.getString(1) : null;
    }

    private void dropTables() throws SQLException {
        // IF EXISTS lets a test drop tables it never created.
        sql("DROP TABLE IF EXISTS " + String.join(", ", TEST_TABLES));
    }
}
