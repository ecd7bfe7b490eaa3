// Stand-in for the game's dolphin (this exact class): a plain pathfinding mob with the dolphin's attributes.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Dolphin extends PathfinderMob {
    public Dolphin(EntityType<? extends Dolphin> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28379_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 1.2D).m_22268_(Attributes.f_22281_, 3.0D);
    }
}
