// Stand-in for the game's Projectile: an owner (kept by id and saved), shooting, and hits dispatched to entity or block.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        ownerId = owner == null ? null : owner.m_20148_();
        cachedOwner = owner;
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerId != null && m_9236_() instanceof ServerLevel level) cachedOwner = level.m_8791_(ownerId);
        return cachedOwner;
    }

    /** Sets the motion along a direction with the game's small random spread. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        // Spread is a Gaussian times 0.0075 here; the game draws each offset from a triangle of
        // width 0.0172275 times inaccuracy.
        Vec3 dir = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075D * inaccuracy,
                f_19796_.m_188583_() * 0.0075D * inaccuracy, f_19796_.m_188583_() * 0.0075D * inaccuracy).m_82490_(velocity);
        m_20256_(dir);
    }

    /**
     * The shooter is ignored here; the game adds its motion, leaving out the vertical part when it
     * stands on the ground.
     */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float f = -(float) Math.sin(yRot * Math.PI / 180F) * (float) Math.cos(xRot * Math.PI / 180F);
        float g = -(float) Math.sin((xRot + roll) * Math.PI / 180F);
        float h = (float) Math.cos(yRot * Math.PI / 180F) * (float) Math.cos(xRot * Math.PI / 180F);
        m_6686_(f, g, h, velocity, inaccuracy);
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) m_5790_(entityHit);
        else if (result instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    protected void m_5790_(EntityHitResult result) {}
    protected void m_8060_(BlockHitResult result) {}

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
    }
}
