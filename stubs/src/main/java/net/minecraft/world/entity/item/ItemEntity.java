// Stand-in for the game's dropped item entity.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>m_20710_(net.minecraft.world.entity.MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item");

    private final ItemStack item;

    /**
     * Gives no motion; the game's constructor adds a small random velocity.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        this.item = item;
        m_6034_(x, y, z);
    }


    public ItemStack m_32055_() { return item; }
}
