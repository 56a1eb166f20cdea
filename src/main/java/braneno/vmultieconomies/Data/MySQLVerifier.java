/*
 * Creates the plugin's three MySQL tables (player balances, boosters and booster cooldowns) and
 * adds a player-name column to tables that lack one. Table and column names all come from the
 * plugin config and are joined into the SQL unquoted, so each configured name must be a valid
 * MySQL identifier. Each create method issues one CREATE TABLE IF NOT EXISTS. Each verifier method
 * checks the column metadata, returns at once if the player column is found, and otherwise adds it
 * and fills it with the lowercased name Bukkit reports for each stored UUID. SQL errors are
 * printed and not rethrown, so callers cannot tell whether a step succeeded.
 */
package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class MySQLVerifier {

    /**
     * Plugin instance, used only to read the config on each call, so config changes are seen by
     * the next call.
     */
    private final VMultiEconomies main;

    public MySQLVerifier(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Builds the booster-cooldown table. Every column, including time and cooldown, is
     * VARCHAR(255) NOT NULL, so those values are stored as text.
     */
    public void createTableBCD(Connection connection) {
        FileConfiguration config = main.getConfig();
        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPlayer = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");
        String columnEconomy = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-economy");
        String columnTime = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-time");
        String columnCooldown = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-cooldown");

        try (Statement statement = connection.createStatement()) {
            // IF NOT EXISTS makes repeat calls harmless, but an existing table with different
            // columns is left as it is.
            String createTableSQL = "CREATE TABLE IF NOT EXISTS " + table + " ("
                    + columnUUID + " VARCHAR(255) NOT NULL,"
                    + columnPlayer + " VARCHAR(255) NOT NULL,"
                    + columnEconomy + " VARCHAR(255) NOT NULL,"
                    + columnTime + " VARCHAR(255) NOT NULL,"
                    + columnCooldown + " VARCHAR(255) NOT NULL,"
                    + "PRIMARY KEY (" + columnUUID + ", " + columnPlayer + ", " + columnEconomy + ")"
                    + ")";

            statement.executeUpdate(createTableSQL);
        } catch (SQLException e) {
            // The error is only printed and the method returns normally, so callers go on as if
            // the table exists.
            e.printStackTrace();
        }

    }

    /**
     * Builds the boosters table with the same text-only column layout.
     */
    public void createTableBD(Connection connection) {
        FileConfiguration config = main.getConfig();
        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPlayer = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");
        String columnEconomy = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-economy");
        String columnTempBoost = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-temp-boost");
        String columnPermBoost = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-perm-boost");

        try (Statement statement = connection.createStatement()) {
            String createTableSQL = "CREATE TABLE IF NOT EXISTS " + table + " ("
                    + columnUUID + " VARCHAR(255) NOT NULL,"
                    + columnPlayer + " VARCHAR(255) NOT NULL,"
                    + columnEconomy + " VARCHAR(255) NOT NULL,"
                    + columnTempBoost + " VARCHAR(255) NOT NULL,"
                    + columnPermBoost + " VARCHAR(255) NOT NULL,"
                    + "PRIMARY KEY (" + columnUUID + ")"
                    + ")";

            statement.executeUpdate(createTableSQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the player-data table, with the balance stored as text.
     */
    public void createTableD(Connection connection) {
        FileConfiguration config = main.getConfig();
        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnEconomy = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
        String columnBalance = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");
        String columnPlayer = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");


        try (Statement statement = connection.createStatement()) {
            String createTableSQL = "CREATE TABLE IF NOT EXISTS " + table + " ("
                    + columnUUID + " VARCHAR(255) NOT NULL,"
                    + columnPlayer + " VARCHAR(255) NOT NULL,"
                    + columnEconomy + " VARCHAR(255) NOT NULL,"
                    + columnBalance + " VARCHAR(255) NOT NULL,"
                    + "PRIMARY KEY (" + columnUUID + ", " + columnEconomy + ")"
                    + ")";

            statement.executeUpdate(createTableSQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Migrates the player-data table. The table must already exist; if it does not, the metadata
     * lookup finds nothing and the ALTER fails and is printed.
     */
    public void PlayerDVerifier(Connection connection) {

        FileConfiguration config = main.getConfig();
        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");

        try {
            boolean columnaExiste = false;

            DatabaseMetaData metadata = connection.getMetaData();
            // Null catalog and schema leave the search unrestricted by them, and JDBC treats table
            // and column names here as patterns, where '_' and '%' match any characters. Any row
            // means the column exists, and the whole backfill is skipped.
            ResultSet rs = metadata.getColumns(null, null, table, columnPLAYER);
            if (rs.next()) {
                rs.close();
                return;
            }
            rs.close();

            if (!columnaExiste) {
                Statement statement = connection.createStatement();
                // AFTER is MySQL syntax that places the new column beside the uuid column. It has
                // no NOT NULL, so existing rows hold NULL until the loop below fills them.
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
                statement.close();
            }

            PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
            ResultSet result = statement.executeQuery();

            while(result.next()) {
                String uuid = result.getString(columnUUID);
                // A stored value that is not a valid UUID makes UUID.fromString throw
                // IllegalArgumentException. This call is outside the inner try and that exception
                // is not an SQLException, so it ends the method.
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                // getName can be null when the server has no name for that UUID. Such a row is
                // skipped by the throw-and-ignore below and keeps NULL.
                String playerName = offlinePlayer.getName();
                try{
                    if(playerName == null){
                        throw new Exception("Player name not found for UUID: " + uuid);
                    } else {
                        // Matches by uuid only, so every row of that player is updated. In this
                        // table that means one row per economy.
                        PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?");
                        // Names are stored lowercased, so "Steve" is written as "steve".
                        updateStatement.setString(1, playerName.toLowerCase());
                        updateStatement.setString(2, uuid);
                        updateStatement.executeUpdate();
                        updateStatement.close();
                    }
                }catch (Exception ignored){
                }
            }
            statement.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same migration as PlayerDVerifier, applied to the boosters table.
     */
    public void PlayerBDVerifier(Connection connection) {

        FileConfiguration config = main.getConfig();
        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");

        try {
            boolean columnaExiste = false;

            DatabaseMetaData metadata = connection.getMetaData();
            ResultSet rs = metadata.getColumns(null, null, table, columnPLAYER);
            if (rs.next()) {
                rs.close();
                return;
            }
            rs.close();

            if (!columnaExiste) {
                Statement statement = connection.createStatement();
                // The column is placed after the boosters uuid column and starts as NULL for
                // existing rows.
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
                statement.close();
            }

            PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
            ResultSet result = statement.executeQuery();

            while(result.next()) {
                String uuid = result.getString(columnUUID);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();
                try{
                    if(playerName == null){
                        throw new Exception("Player name not found for UUID: " + uuid);
                    } else {
                        // Boosters rows are keyed by uuid, so each update touches at most one row.
                        PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?");
                        updateStatement.setString(1, playerName.toLowerCase());
                        updateStatement.setString(2, uuid);
                        updateStatement.executeUpdate();
                        updateStatement.close();
                    }
                }catch (Exception ignored){
                }
            }
            statement.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same migration as PlayerDVerifier, applied to the cooldown table.
     */
    public void PlayerBDCVerifier(Connection connection) {

        FileConfiguration config = main.getConfig();
        String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
        String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
        String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");

        try {
            boolean columnaExiste = false;

            DatabaseMetaData metadata = connection.getMetaData();
            ResultSet rs = metadata.getColumns(null, null, table, columnPLAYER);
            if (rs.next()) {
                rs.close();
                return;
            }
            rs.close();

            if (!columnaExiste) {
                Statement statement = connection.createStatement();
                statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + columnPLAYER + " VARCHAR(255) AFTER " + columnUUID);
                statement.close();
            }

            // The uuid is not unique in this table, so a player with cooldowns in two economies is
            // returned twice.
            PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
            ResultSet result = statement.executeQuery();

            while(result.next()) {
                String uuid = result.getString(columnUUID);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();
                try{
                    if(playerName == null){
                        throw new Exception("Player name not found for UUID: " + uuid);
                    } else {
                        // Each repeat updates all of that player's rows again with the same name.
                        // The result is unchanged; there are just extra writes.
                        PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = ? WHERE " + columnUUID + " = ?");
                        updateStatement.setString(1, playerName.toLowerCase());
                        updateStatement.setString(2, uuid);
                        updateStatement.executeUpdate();
                        updateStatement.close();
                    }
                }catch (Exception ignored){
                }
            }
            statement.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    }
