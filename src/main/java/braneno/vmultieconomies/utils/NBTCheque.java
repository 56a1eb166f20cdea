package braneno.vmultieconomies.utils;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.inventory.ItemStack;

/**
 * Reads a cheque's NBT tags.
 */
public class NBTCheque {

    /**
     * The text under key, or null where the item has no such tag.
     */
    public String getChequeKey(ItemStack item, String key) {
        NBTItem nbt = new NBTItem(item);
        return nbt.hasKey(key) ? nbt.getString(key) : null;
    }

    public double getChequeAmount(ItemStack item, String key) {
        return new NBTItem(item).getDouble(key);
    }
}
