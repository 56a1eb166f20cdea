// Stand-in for the server's PlayerInventory: the item in the player's hand.
package org.bukkit.inventory;

public class PlayerInventory {

    private ItemStack itemInHand;

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }
}
