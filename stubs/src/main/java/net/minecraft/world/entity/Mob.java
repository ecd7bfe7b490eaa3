// Stand-in for the game's Mob: goals are registered at construction; navigation records where it is sent.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    private LivingEntity target;
    private boolean persistenceRequired;

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    protected void m_8099_() {}

    /** Sets the target unless LivingChangeTargetEvent is cancelled. */
    public void m_6710_(LivingEntity newTarget) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget))) target = newTarget;
    }

    public LivingEntity m_5448_() { return target; }

    public PathNavigation getNavigation() { return navigation; }

    /** Hits the target with this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }
    public boolean doHurtTarget(Entity target) { return m_7327_(target); }
}
