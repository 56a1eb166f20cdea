/*
 * JUnit tests of the cheque claim, driven through the test server. Each test registers Steve with
 * or without the economy's cheque permission and enables the plugin. It then puts a cheque stack
 * from ExampleServer.cheque in a hand and fires a PlayerInteractEvent. The result is read back
 * three ways: the balance through ManipulateData, the stack's size and the messages Steve
 * received. enable(mysql, permission) must come before click, because it creates the steve player
 * that click uses.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import braneno.vmultieconomies.Data.ManipulateData;

class ChequeClaimTest extends PluginTest {

    Player steve;

    void enable(boolean mysql, boolean permission) {
        String cheque = config.getString("Config.Economies.Money.Permissions.permission-economy-cheque");
        // The permission node is read from the config, and this player replaces the Steve that
        // PluginTest registered under the same UUID.
        steve = new Player(STEVE, "Steve", permission ? Set.of(cheque) : Set.of());
        Bukkit.addPlayer(steve);
        // Steve is added first, so he is known to the server when the plugin starts.
        enable(mysql);
    }

    // Right-clicks with the cheque in hand and gives the balance after it
    String click(ItemStack cheque, Action action) {
        steve.getInventory().setItemInHand(cheque);
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(steve, action, cheque));
        // Read by name, which the server resolves to the STEVE UUID.
        return new ManipulateData(main).getAmount("Steve", "Money");
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void claimCreditsTheEconomyAndTakesOneCheque(boolean mysql) throws Exception {
        // Set before enable so the plugin starts with it. The expected message traces it: &a
        // becomes §a, &#FF0000 becomes §x§F§F§0§0§0§0, %amount% becomes the double 50.0 and
        // %economy_name% becomes Money.
        config.set("Config.Economies.Money.Messages.Cheque.economy-cheque-claimed", "&aClaimed &#FF0000%amount% %economy_name%");
        enable(mysql, true);
        // Starting from 100, one claimed cheque of 50 should leave 150.
        new ManipulateData(main).setAmount("Steve", "Money", "100");
        ItemStack cheque = ExampleServer.cheque(config, "Money", 50, 2);

        assertEquals("150", click(cheque, Action.RIGHT_CLICK_BLOCK));
        // A click claims one cheque out of the stack of two.
        assertEquals(1, cheque.getAmount());
        assertEquals(List.of("§aClaimed §x§F§F§0§0§0§050.0 Money"), steve.getMessages());
        if (mysql) {
            // The row keeps the lowercase name that setAmount's first insert stored, next to the
            // new balance.
            assertEquals("steve 150", query("SELECT CONCAT(player, ' ', balance) FROM test_playerdata WHERE uuid = ? AND economy = 'Money'", STEVE));
        }
    }

    @Test
    void withoutPermissionOnlyTheMessage() {
        enable(false, false);
        ItemStack cheque = ExampleServer.cheque(config, "Money", 50, 2);

        // A right click in the air counts as well as one on a block. Here the claim is refused, so
        // no entry is written and the balance reads "0".
        assertEquals("0", click(cheque, Action.RIGHT_CLICK_AIR));
        assertEquals(2, cheque.getAmount());
        assertEquals(List.of("§cYou may not claim Money cheques."), steve.getMessages());
    }

    @Test
    void otherItemsAndClicksChangeNothing() {
        enable(false, true);
        // Each item below differs from a valid Money cheque in one way. Its cheque tag names
        // another economy, or it is clicked with the left button, or it is breakable while the
        // shipped config wants unbreakable, or its DURABILITY level is 2.
        ItemStack otherEconomy = ExampleServer.cheque(config, "Money", 50, 2);
        // This NBTItem writes into the item's own tags, so the cheque itself now names Gems.
        new NBTItem(otherEconomy).setString("cheque", "Gems");
        ItemStack breakable = ExampleServer.cheque(config, "Money", 50, 2);
        breakable.getItemMeta().setUnbreakable(false);
        ItemStack otherLevel = ExampleServer.cheque(config, "Money", 50, 2);
        otherLevel.getItemMeta().addEnchant(Enchantment.getByName("DURABILITY"), 2, true);
        ItemStack cheque = ExampleServer.cheque(config, "Money", 50, 2);

        assertEquals("0", click(otherEconomy, Action.RIGHT_CLICK_AIR));
        assertEquals("0", click(cheque, Action.LEFT_CLICK_AIR));
        assertEquals("0", click(breakable, Action.RIGHT_CLICK_AIR));
        assertEquals("0", click(otherLevel, Action.RIGHT_CLICK_AIR));
        // A flag the settings require and the cheque lacks
        config.set("Config.Economies.Money.Items.ChequeItem.list-item-flags", List.of("HIDE_ENCHANTS;true", "HIDE_ATTRIBUTES;true"));
        // The flag list is changed after enable, so the test expects the listener to read it at
        // each click.
        assertEquals("0", click(cheque, Action.RIGHT_CLICK_AIR));
        assertEquals(2, cheque.getAmount());
        // None of the five refused clicks sends a message, unlike the missing permission case.
        assertEquals(List.of(), steve.getMessages());
    }

    @Test
    void breakableEnchantedChequeIsClaimed() {
        // Set before enable and before the cheque is built, so ExampleServer.cheque makes a
        // breakable cheque and the plugin accepts one.
        config.set("Config.Economies.Money.Items.ChequeItem.unbreakable", false);
        enable(false, true);

        assertEquals("50", click(ExampleServer.cheque(config, "Money", 50, 2), Action.RIGHT_CLICK_AIR));
    }

    @Test
    void offHandChequeLeavesTheMainHand() {
        enable(false, true);
        ItemStack other = new ItemStack(Material.PAPER, 5);
        ItemStack cheque = ExampleServer.cheque(config, "Money", 50, 2);
        steve.getInventory().setItemInHand(other);
        steve.getInventory().setItem(EquipmentSlot.OFF_HAND, cheque);
        // The event names the off hand, so the claim must take the cheque from that slot, not from
        // the main hand.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, cheque, EquipmentSlot.OFF_HAND));

        assertEquals("50", new ManipulateData(main).getAmount("Steve", "Money"));
        // The same object, still five strong: the paper in the main hand is left alone.
        assertSame(other, steve.getInventory().getItemInHand());
        assertEquals(5, other.getAmount());
        // Two cheques were in the off hand and one was claimed.
        assertEquals(1, steve.getInventory().getItem(EquipmentSlot.OFF_HAND).getAmount());
    }
}
