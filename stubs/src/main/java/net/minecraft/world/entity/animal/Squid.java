// Stand-in for the game's squid (this exact class).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly; the game's squid extends WaterAnimal.
 */
public class Squid extends PathfinderMob {
    public static final EntityType<Squid> TYPE = EntityType.Builder.<Squid>m_20704_(Squid::new, MobCategory.WATER_CREATURE).m_20699_(0.8F, 0.8F).m_20712_("squid");

    public Squid(EntityType<? extends Squid> type, Level level) {
        super(type, level);
    }
}
