// Stand-in for the game's Entity: plain state (id, position, motion, tags, persistent data, level, name), no physics.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean noGravity;
    private int airSupply = 300;
    private Component customName;
    private boolean customNameVisible;
    private boolean removed;
    private boolean swimming;
    private boolean shiftKeyDown;
    private boolean onGround;
    private boolean sprinting;
    private boolean invisible;
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    public boolean f_19812_;
    private float yRot;
    private float xRot;
    public boolean f_19864_;
    public int f_19797_;
    /** The position at the start of the tick, for interpolation. */
    public double f_19790_, f_19791_, f_19792_;
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected void m_8097_() {}

    public int m_19879_() { return id; }
    /**
     * Eye at 0.9 of the height; the game's default eye height is 0.85 of it, and players and many
     * mobs set their own.
     */
    public Vec3 m_146892_() { return new Vec3(x, y + type.m_20679_() * 0.9D, z); }

    /**
     * Always the NEUTRAL category and never silenced; the game uses the entity's own sound source
     * and skips silent entities.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) { level.m_6269_(null, this, sound, SoundSource.NEUTRAL, volume, pitch); }

    /**
     * The game returns null for an empty stack or on the client and sets a pickup delay; this stub
     * drops any stack at once.
     */
    public ItemEntity m_19983_(ItemStack stack) {
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public void reviveCaps() {}
    public void invalidateCaps() {}

    /** Saves id, position, motion, tags, name and Forge data, then the entity's own data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        // Position and motion are stored as comma-joined strings, where the game writes lists of
        // doubles, so these tags do not match real saves.
        tag.m_128359_("Pos", x + "," + y + "," + z);
        tag.m_128359_("Motion", deltaMovement.x + "," + deltaMovement.y + "," + deltaMovement.z);
        tag.m_128359_("Tags", String.join("\n", tags));
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        uuid = tag.m_128342_("UUID");
        String[] p = tag.m_128461_("Pos").split(",");
        m_6034_(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]));
        String[] v = tag.m_128461_("Motion").split(",");
        m_20334_(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
        tags.clear();
        for (String t : tag.m_128461_("Tags").split("\n")) if (!t.isEmpty()) tags.add(t);
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        persistentData.m_128391_(tag.m_128469_("ForgeData"));
        m_7378_(tag);
    }

    protected void m_7380_(CompoundTag tag) {}
    protected void m_7378_(CompoundTag tag) {}

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    public void m_284535_(Level newLevel) { level = newLevel; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    public void m_20084_(UUID id) { uuid = id; }

    public Set<String> m_19880_() { return tags; }
    public Set<String> getTags() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean addTag(String tag) { return m_20049_(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }
    public boolean removeTag(String tag) { return m_20137_(tag); }
    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Host side: remembers the position as the old one, as the level does before each entity tick. */
    public void setOldPos() {
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
    }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float value) { yRot = value; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float value) { xRot = value; }
    public float m_20205_() { return type.m_20678_(); }
    public float m_20206_() { return type.m_20679_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public AABB m_20191_() {
        double half = type.m_20678_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.m_20679_(), z + half);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_5997_(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.m_82520_(dx, dy, dz);
        f_19812_ = true;
    }
    public void m_20219_(Vec3 pos) { m_6034_(pos.x, pos.y, pos.z); }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    /** In water when the level holds water at the entity's block. */
    public boolean m_20069_() { return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_); }
    public boolean m_20072_() { return m_20069_(); }
    public boolean m_20071_() { return m_20069_(); }
    /**
     * Like the water check, this reads only the fluid at the entity's block; the game keeps its
     * fluid state from a per-tick scan of the bounding box.
     */
    public boolean m_20077_() { return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_); }

    /** Swimming pose: set by the host (a player sprinting in water). */
    public void m_20282_(boolean value) { swimming = value; }
    public boolean m_6067_() { return swimming; }
    public void m_20260_(boolean value) { shiftKeyDown = value; }
    /** Nothing in this host is a spectator. */
    public boolean m_5833_() { return false; }
    public void m_6858_(boolean value) { sprinting = value; }
    public boolean m_20142_() { return sprinting; }
    public void m_6842_(boolean value) { invisible = value; }
    public boolean m_20145_() { return invisible; }
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    public boolean m_6047_() { return shiftKeyDown; }
    public void m_6853_(boolean value) { onGround = value; }
    public boolean m_20096_() { return onGround; }

    /** The look direction from the rotations, as the game computes it. */
    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public void m_20242_(boolean value) { noGravity = value; }
    public boolean m_20068_() { return noGravity; }
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }

    public void m_6593_(Component name) { customName = name; }
    public void setCustomName(Component name) { m_6593_(name); }
    public Component getCustomName() { return customName; }
    public Component m_7770_() { return customName; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public boolean m_20151_() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public DamageSources m_269291_() { return DAMAGE_SOURCES; }

    /**
     * Unlike the game's moveTo, this leaves the old position fields alone, so interpolation from
     * them still starts at the previous spot.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double m_20238_(Vec3 pos) { return pos.m_82557_(m_20182_()); }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public boolean m_6063_() { return true; }

    /** Plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_146870_() { removed = true; }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }

    public void m_8119_() {
        f_19797_++;
        tickCount = f_19797_;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (customName == null ? uuid : customName.getString()) + " @ " + x + ", " + y + ", " + z + "]";
    }
}
