/*
 * Refreshes the player names stored against each UUID, using the name Bukkit currently resolves,
 * across the three MySQL tables and the three YAML files. The MySQL methods act only when the
 * config's mysql-database value is "true" in any letter case. They first read every UUID into a
 * list, then queue one UPDATE per resolvable name in a single batch, and the database lowercases
 * the name. The YAML methods compare names case-insensitively, write Bukkit's own spelling, and
 * always save the file afterwards. UUIDs whose name Bukkit cannot resolve keep their stored name.
 */
package braneno.vmultieconomies.Data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

public class PremiumChecker {

    /**
     * Plugin instance supplying the config, the three YAML data files and their save methods.
     */
    private final VMultiEconomies main;

    public PremiumChecker(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * Refreshes the player column of the player-data table.
     */
    public void PremiumDataMySQL(Connection connection){
        FileConfiguration config = main.getConfig();
        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        // The value is read as a string and dereferenced, so the key must be present. Any value
        // other than "true" makes the method do nothing.
        if (type.equalsIgnoreCase("true")) {
            String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
            String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
            String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");


            try {
                PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
                ResultSet result = statement.executeQuery();

                // All UUIDs are collected before any update is prepared, so the SELECT has been
                // fully read before the batch runs.
                List<String> uuidList = new ArrayList<>();
                while (result.next()) {
                    String uuid = result.getString(columnUUID);
                    uuidList.add(uuid);
                }

                // LOWER(?) lowercases in SQL: "Steve" is stored as "steve", the same result the
                // verifier gets with toLowerCase in Java. One statement is reused for every row.
                PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?");
                for (String uuid : uuidList) {
                    // A malformed UUID string throws IllegalArgumentException here, outside the
                    // inner try, and it is not caught by the SQLException handler.
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try {
                        // A null name adds no batch entry. The throw is caught right away, so that
                        // row simply keeps its old value.
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        } else {
                            updateStatement.setString(1, playerName);
                            updateStatement.setString(2, uuid);
                            // addBatch stores the current parameter pair. Setting the parameters
                            // again in the next iteration does not change entries already queued.
                            updateStatement.addBatch();
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Runs every queued update in one call. The WHERE matches by uuid, so all rows of
                // a player, one per economy, get the name. If no name resolved, the batch is empty
                // and nothing changes.
                updateStatement.executeBatch();
                updateStatement.close();
                statement.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * YAML counterpart, working on the player-data file under Players.<uuid>.name.
     */
    public void PremiumDataYAML(){

        FileConfiguration database = main.getPlayerdata();
        // Without a Players key the loop is skipped, but the file is still saved below.
        if(database.contains("Players")){
            for (String uuid : database.getConfigurationSection("Players").getKeys(false)) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();

                // This is null when the entry has no name yet. equalsIgnoreCase(null) is false, so
                // such entries get a name written.
                String currentName = database.getString("Players." + uuid + ".name");
                if(playerName != null){
                    // Case-insensitive comparison: a stored "steve" against a current "Steve" is
                    // left alone. A real rename is written in Bukkit's spelling, not lowercased as
                    // in MySQL.
                    if(!playerName.equalsIgnoreCase(currentName)){
                        database.set("Players." + uuid + ".name", playerName);
                    }
                }
            }
        }
        // Saved on every call, even when nothing was changed.
        main.savePlayerdata();

    }

    /**
     * Same as PremiumDataMySQL, applied to the boosters table.
     */
    public void PremiumBoosterDataMySQL(Connection connection) {
        FileConfiguration config = main.getConfig();
        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        if (type.equalsIgnoreCase("true")) {
            String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.table");
            String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-uuid");
            String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersData.column-player");


            try {
                PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
                ResultSet result = statement.executeQuery();

                List<String> uuidList = new ArrayList<>();
                while (result.next()) {
                    String uuid = result.getString(columnUUID);
                    uuidList.add(uuid);
                }

                // Boosters rows are keyed by uuid, so each queued update touches at most one row.
                PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?");
                for (String uuid : uuidList) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try {
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        } else {
                            updateStatement.setString(1, playerName);
                            updateStatement.setString(2, uuid);
                            updateStatement.addBatch();
                        }
                    } catch (Exception ignored) {
                    }
                }
                updateStatement.executeBatch();
                updateStatement.close();
                statement.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * This works the same as PremiumDataYAML, but on the boosters file, which is always saved
     * afterwards.
     */
    public void PremiumBoosterDataYAML(){

        FileConfiguration database = main.getBoosters();
        if(database.contains("Players")){
            for (String uuid : database.getConfigurationSection("Players").getKeys(false)) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();

                String currentName = database.getString("Players." + uuid + ".name");
                if(playerName != null){
                    if(!playerName.equalsIgnoreCase(currentName)){
                        database.set("Players." + uuid + ".name", playerName);
                    }
                }
            }
        }
        main.saveBoosters();

    }

    /**
     * Same as PremiumDataMySQL, applied to the cooldown table.
     */
    public void PremiumBoosterCooldownDataMySQL(Connection connection) {
        FileConfiguration config = main.getConfig();
        String type = config.getString("Config.V-MultiEconomies.DataSource.mysql-database");

        if (type.equalsIgnoreCase("true")) {
            String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.table");
            String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-uuid");
            String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.BoostersCooldownData.column-player");


            try {
                PreparedStatement statement = connection.prepareStatement("SELECT " + columnUUID + " FROM " + table);
                ResultSet result = statement.executeQuery();

                // The uuid is not unique in this table, so a player with two cooldown rows appears
                // twice here and gets two identical batch entries.
                List<String> uuidList = new ArrayList<>();
                while (result.next()) {
                    String uuid = result.getString(columnUUID);
                    uuidList.add(uuid);
                }

                PreparedStatement updateStatement = connection.prepareStatement("UPDATE " + table + " SET " + columnPLAYER + " = LOWER(?) WHERE " + columnUUID + " = ?");
                for (String uuid : uuidList) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    String playerName = offlinePlayer.getName();
                    try {
                        if (playerName == null) {
                            throw new Exception("Player name not found for UUID: " + uuid);
                        } else {
                            updateStatement.setString(1, playerName);
                            updateStatement.setString(2, uuid);
                            updateStatement.addBatch();
                        }
                    } catch (Exception ignored) {
                    }
                }
                updateStatement.executeBatch();
                updateStatement.close();
                statement.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * This works the same as PremiumDataYAML, but on the cooldown file, which is always saved
     * afterwards.
     */
    public void PremiumBoosterCooldownDataYAML(){

        FileConfiguration database = main.getCooldown();
        if(database.contains("Players")){
            for (String uuid : database.getConfigurationSection("Players").getKeys(false)) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                String playerName = offlinePlayer.getName();

                String currentName = database.getString("Players." + uuid + ".name");
                if(playerName != null){
                    if(!playerName.equalsIgnoreCase(currentName)){
                        database.set("Players." + uuid + ".name", playerName);
                    }
                }
            }
        }
        main.saveCooldown();

    }


}
