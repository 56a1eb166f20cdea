/*
 * Reads and writes one player's balance in one economy, and picks the store on every call from the
 * mysql-database setting. In MySQL mode it uses a row of the configured PlayerData table over the
 * connection VMultiEconomies opened; otherwise it uses the in-memory playerdata YAML that
 * VMultiEconomies loaded. Both methods first turn the player name into a UUID through the server,
 * so each entry belongs to a UUID, not to a name. Balances stay text in both directions, so any
 * arithmetic is up to the caller. The SQL path needs the connection that onEnable opens only when
 * this setting was already true at enable time.
 */
package braneno.vmultieconomies.Data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.VMultiEconomies;

/**
 * Reads and writes a player's balance in an economy: in the PlayerData table when mysql-database
 * is "true", else in playerdata.yml under Players.<uuid>.
 */
public class ManipulateData {

    /**
     * Gives access to the config, the database connection and the playerdata file, all held by the
     * plugin.
     */
    private final VMultiEconomies main;

    public ManipulateData(VMultiEconomies main) {
        this.main = main;
    }

    /**
     * The balance as text, "0" where the player has none in that economy yet.
     */
    public String getAmount(String playerName, String economy) {
        FileConfiguration config = main.getConfig();
        // The UUID, not the name, is the key in both stores, so a player who changes his name
        // keeps his balance.
        String uuid = Bukkit.getOfflinePlayer(playerName).getUniqueId().toString();
        String balance;

        // getString gives "true" whether the setting holds the YAML boolean or the text, and
        // equalsIgnoreCase also accepts "TRUE".
        if (config.getString("Config.V-MultiEconomies.DataSource.mysql-database").equalsIgnoreCase("true")) {
            String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
            String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
            String columnEconomy = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
            String columnBalance = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");

            // The table and column names come from the config and are joined into the SQL text,
            // because JDBC can bind only values; the UUID and the economy are bound below.
            try (PreparedStatement statement = main.getConnection().prepareStatement("SELECT " + columnBalance + " FROM " + table + " WHERE " + columnUUID + " = ? AND " + columnEconomy + " = ?")) {
                statement.setString(1, uuid);
                statement.setString(2, economy);
                ResultSet result = statement.executeQuery();
                // With no matching row this gives null, which the return turns into "0"; closing
                // the statement also closes the result set.
                balance = result.next() ? result.getString(columnBalance) : null;
            } catch (SQLException e) {
                // No balance is better than a wrong one: the claim stops here
                throw new IllegalStateException(e);
            }
        } else {
            // The balance sits under the same UUID as the name key that setAmount writes.
            balance = main.getPlayerdata().getString("Players." + uuid + "." + economy);
        }
        return balance == null ? "0" : balance;
    }

    /**
     * A player with no row in that economy gets a new one, his name kept in lowercase.
     */
    public void setAmount(String playerName, String economy, String amount) {
        FileConfiguration config = main.getConfig();
        String uuid = Bukkit.getOfflinePlayer(playerName).getUniqueId().toString();

        if (config.getString("Config.V-MultiEconomies.DataSource.mysql-database").equalsIgnoreCase("true")) {
            String table = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.table");
            String columnUUID = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-uuid");
            String columnPLAYER = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-player");
            String columnEconomy = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-economy");
            String columnBalance = config.getString("Config.V-MultiEconomies.DataSource.MySQL.PlayerData.column-balance");

            // This is an upsert. A first write inserts the row with the name lowercased, so
            // "Steve" is stored as "steve". When a row with the same key already exists, only the
            // balance is replaced, and the stored name stays as it was first written.
            try (PreparedStatement statement = main.getConnection().prepareStatement("INSERT INTO " + table + " (" + columnUUID + ", " + columnPLAYER + ", " + columnEconomy + ", " + columnBalance
                    + ") VALUES (?, LOWER(?), ?, ?) ON DUPLICATE KEY UPDATE " + columnBalance + " = VALUES(" + columnBalance + ")")) {
                // Parameters follow the column list above: uuid, player, economy, balance.
                statement.setString(1, uuid);
                statement.setString(2, playerName);
                statement.setString(3, economy);
                statement.setString(4, amount);
                statement.executeUpdate();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        } else {
            FileConfiguration database = main.getPlayerdata();
            // Unlike the SQL path, the name is kept as given and rewritten on every call.
            database.set("Players." + uuid + ".name", playerName);
            database.set("Players." + uuid + "." + economy, amount);
            // Each write goes to disk at once; VMultiEconomies only prints a failed save, so this
            // method never reports it.
            main.savePlayerdata();
        }
    }
}
