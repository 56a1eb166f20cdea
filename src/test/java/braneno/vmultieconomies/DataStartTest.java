/*
 * Tests what onEnable does to stored data. On an empty MySQL database it should create the three
 * tables with these columns and primary keys. On every start, stored player names in any table or
 * YAML file should follow the name the server knows for each UUID, and UUIDs the server does not
 * know keep what they had. Tables made before the player column existed get that column, filled
 * for known players and left null for the others.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class DataStartTest extends PluginTest {

    static final String[] FILES = {"playerdata.yml", "boosters.yml", "cooldown.yml"};

    // Column names in order, then the primary key's
    String columns(String table) throws Exception {
        // GROUP_CONCAT joins with commas, so test_playerdata gives "uuid,player,economy,balance /
        // uuid,economy".
        return query("SELECT GROUP_CONCAT(COLUMN_NAME ORDER BY ORDINAL_POSITION) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'test' AND TABLE_NAME = ?", table)
                + " / " + query("SELECT GROUP_CONCAT(COLUMN_NAME ORDER BY SEQ_IN_INDEX) FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = 'test' AND TABLE_NAME = ? AND INDEX_NAME = 'PRIMARY'", table);
    }

    /**
     * The table name is joined into the SQL, because only values can be bound.
     */
    String name(String table, Object uuid) throws Exception {
        return query("SELECT player FROM " + table + " WHERE uuid = ?", uuid);
    }

    @Test
    void freshDatabaseGetsTablesAndRenamedPlayersFollowTheServer() throws Exception {
        enable(true);
        // The boosters table is keyed on uuid alone, so it holds one row per player whatever the
        // economy.
        assertEquals("uuid,player,economy,balance / uuid,economy", columns("test_playerdata"));
        assertEquals("uuid,player,economy,temp_boost,perm_boost / uuid", columns("test_boostersdata"));
        assertEquals("uuid,player,economy,time,cooldown / uuid,player,economy", columns("test_boosterscooldowndata"));

        for (UUID uuid : new UUID[] {STEVE, UNKNOWN}) {
            // The values follow the column order and give both players a stale name.
            sql("INSERT INTO test_playerdata VALUES (?, 'oldname', 'Money', '5')", uuid);
            sql("INSERT INTO test_boostersdata VALUES (?, 'oldname', 'Money', '1', '2')", uuid);
            sql("INSERT INTO test_boosterscooldowndata VALUES (?, 'oldname', 'Money', '1', '2')", uuid);
        }
        // Disabling and then enabling the same instance acts as a restart; the rows stay, because
        // tables are dropped only after the test.
        Bukkit.getPluginManager().disablePlugin(main);
        main.onEnable();

        for (String table : TEST_TABLES) {
            // MySQL names are expected in lowercase, while the YAML files keep the server's
            // "Steve".
            assertEquals("steve", name(table, STEVE), table);
            assertEquals("oldname", name(table, UNKNOWN), table);
        }
    }

    @Test
    void tablesFromBeforeThePlayerColumnGetItFilled() throws Exception {
        // These tables lack the player column, so enable has to add it to data that already
        // exists.
        sql("CREATE TABLE test_playerdata (uuid VARCHAR(255) NOT NULL, economy VARCHAR(255) NOT NULL, balance VARCHAR(255) NOT NULL, PRIMARY KEY (uuid, economy))");
        sql("CREATE TABLE test_boostersdata (uuid VARCHAR(255) NOT NULL, economy VARCHAR(255) NOT NULL, temp_boost VARCHAR(255) NOT NULL, perm_boost VARCHAR(255) NOT NULL, PRIMARY KEY (uuid))");
        sql("CREATE TABLE test_boosterscooldowndata (uuid VARCHAR(255) NOT NULL, economy VARCHAR(255) NOT NULL, time VARCHAR(255) NOT NULL, cooldown VARCHAR(255) NOT NULL, PRIMARY KEY (uuid, economy))");
        for (UUID uuid : new UUID[] {STEVE, UNKNOWN}) {
            sql("INSERT INTO test_playerdata VALUES (?, 'Money', '5')", uuid);
            sql("INSERT INTO test_boostersdata VALUES (?, 'Money', '1', '2')", uuid);
            sql("INSERT INTO test_boosterscooldowndata VALUES (?, 'Money', '1', '2')", uuid);
        }
        enable(true);

        for (String table : TEST_TABLES) {
            assertEquals("steve", name(table, STEVE), table);
            // Rows exist for UNKNOWN, so null here means the new column holds NULL, not that the
            // row is missing.
            assertNull(name(table, UNKNOWN), table);
        }
    }

    @Test
    void renamedPlayerFollowsTheServerInTheDataFiles() throws Exception {
        // The files are written into the data folder that layOut emptied, before enable loads
        // them.
        for (String file : FILES) {
            FileConfiguration data = YamlConfiguration.loadConfiguration(new File(main.getDataFolder(), file));
            data.set("Players." + STEVE + ".name", "OldName");
            data.set("Players." + UNKNOWN + ".name", "Ghost");
            data.save(new File(main.getDataFolder(), file));
        }
        enable(false);

        for (String file : FILES) {
            FileConfiguration data = YamlConfiguration.loadConfiguration(new File(main.getDataFolder(), file));
            assertEquals("Steve", data.getString("Players." + STEVE + ".name"), file);
            // A UUID the server does not know keeps its stored name.
            assertEquals("Ghost", data.getString("Players." + UNKNOWN + ".name"), file);
        }
    }
}
