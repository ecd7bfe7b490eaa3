// Stand-in for the game's Mob: goals are registered at construction; navigation records where it is sent.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation;
    protected MoveControl f_21342_;
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new MoveControl(this);
        navigation = m_6037_(level);
        m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        // The game's mob attributes also add attack knockback, which is left out here.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    private LivingEntity target;
    private boolean persistenceRequired;

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    protected void m_8099_() {}

    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }

    /** On the server, the goal and target selectors run each tick. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
    }

    public GoalSelector goals() { return f_21345_; }

    /** Sets the target unless LivingChangeTargetEvent is cancelled. */
    public void m_6710_(LivingEntity newTarget) {
        // The argument is stored even when a listener changes the event's new target, whereas
        // Forge stores the target the event ends with.
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget))) target = newTarget;
    }

    public LivingEntity m_5448_() { return target; }

    public PathNavigation m_21573_() { return navigation; }
    public PathNavigation getNavigation() { return m_21573_(); }

    /** Hits the target with this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        // Only the base attack damage is dealt; the game also adds enchantment damage, knockback
        // and fire aspect.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }
    public boolean doHurtTarget(Entity target) { return m_7327_(target); }
}
