// Stand-in for the game's ThrowableProjectile: each tick it looks for a hit along its motion, moves, then slows (0.99 in air, 0.8 in water) and falls 0.03.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        m_6034_(owner.m_20185_(), owner.m_146892_().y - 0.1D, owner.m_20189_());
        m_5602_(owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        Entity struck = firstEntityOnPath(from, to);
        if (struck != null) hit = new EntityHitResult(struck);
        // Forge's tick posts ProjectileImpactEvent first, and cancelling it skips the hit; this
        // stub posts none.
        if (hit.m_6662_() != HitResult.Type.MISS && !f_19794_) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 now = m_20184_();
        m_6034_(m_20185_() + now.x, m_20186_() + now.y, m_20189_() + now.z);
        double drag = m_20069_() ? 0.8D : 0.99D;
        Vec3 slowed = m_20184_().m_82490_(drag);
        m_20256_(m_20068_() ? slowed : slowed.m_82520_(0.0D, -0.03D, 0.0D));
    }

    /**
     * Only living entities, never the owner; the game takes any entity projectiles can hit, the
     * owner too once the projectile has left it.
     */
    private Entity firstEntityOnPath(Vec3 from, Vec3 to) {
        AABB swept = new AABB(from, to).m_82400_(1.0D);
        Entity owner = m_19749_();
        for (int step = 0; step <= 8; step++) {
            Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(step / 8.0D));
            for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, swept)) {
                if (e != owner && e.m_6084_() && e.m_20191_().m_82400_(0.3D).m_82390_(at)) return e;
            }
        }
        return null;
    }
}
