// Stand-in for the game's Level: its entities, the fluid at each position (settable, empty by default; a water cell holds the water block), game time, a seeded random and the side; particles are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level implements ServerLevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("the_nether"));

    public final boolean f_46443_;
    public final boolean isClientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Fluid> fluids = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Biome> biomes = new ConcurrentHashMap<>();
    private final List<Ocean> oceans = new ArrayList<>();

    /** A stretch of sea: stone below the floor, water from the floor up to sea level, one biome. */
    private record Ocean(int x1, int z1, int x2, int z2, int floorY, Biome biome) {
        boolean covers(int x, int z) { return x >= x1 && x <= x2 && z >= z1 && z <= z2; }
    }

    /** Host side: makes the columns from x1, z1 to x2, z2 an ocean with its floor at floorY. */
    public void addOcean(int x1, int z1, int x2, int z2, int floorY, ResourceLocation biome) {
        oceans.add(new Ocean(x1, z1, x2, z2, floorY, ForgeRegistries.BIOMES.getValue(biome)));
    }

    private Ocean oceanAt(int x, int z) {
        for (Ocean o : oceans) if (o.covers(x, z)) return o;
        return null;
    }
    public final RandomSource f_46441_ = RandomSource.m_216335_(42L);
    private final List<Particle> particles = new ArrayList<>();
    private long gameTime;
    private boolean thundering;
    private final ResourceKey<Level> dimension;
    private final List<Sound> sounds = new ArrayList<>();

    /** One recorded sound, after PlayLevelSoundEvent. */
    public record Sound(Entity at, SoundEvent sound, float volume, float pitch) {}

    /** One recorded particle (or burst of them). */
    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }
    public boolean m_46470_() { return thundering; }

    /** Host side: the weather. */
    public void setThundering(boolean value) { thundering = value; }
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** Plays a sound at an entity: PlayLevelSoundEvent.AtEntity first, then it is recorded unless cancelled. */
    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtEntity event = new PlayLevelSoundEvent.AtEntity(entity, Holder.m_205709_(sound), source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event)) sounds.add(new Sound(entity, event.getSound().m_203334_(), event.getNewVolume(), event.getNewPitch()));
    }

    public List<Sound> sounds() { return sounds; }

    /** Plays a sound at a position: recorded with no entity. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(null, sound, volume, pitch));
    }

    /** The players in this level. */
    public List<Player> m_6907_() { return m_45976_(Player.class, new AABB(-3.0E7D, -2048.0D, -3.0E7D, 3.0E7D, 2048.0D, 3.0E7D)); }

    /** Steps along the line and stops at the first colliding block. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.m_82546_(context.from);
        int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() * 4.0D));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = context.from.m_82549_(delta.m_82490_(i / (double) steps));
            BlockPos pos = BlockPos.m_274446_(at);
            if (m_8055_(pos).getBlock().collides()) return new BlockHitResult(at, pos, false);
        }
        return new BlockHitResult(context.to, BlockPos.m_274446_(context.to), true);
    }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return gameTime; }

    public abstract MinecraftServer getServer();

    public FluidState m_6425_(BlockPos pos) {
        Fluid fluid = fluids.get(pos);
        if (fluid == null) {
            Ocean o = oceanAt(pos.m_123341_(), pos.m_123343_());
            fluid = o != null && pos.m_123342_() >= o.floorY() && pos.m_123342_() < m_5736_() ? Fluids.f_76193_ : Fluids.f_76191_;
        }
        return fluid.m_76145_();
    }

    /** Host side: puts a fluid (or Fluids.f_76191_ for none) at a position. */
    public void setFluid(BlockPos pos, Fluid fluid) { fluids.put(pos.m_7949_(), fluid); }

    /** Host side: fills the column at x, z with water from y 'from' up to 'to' inclusive. */
    public void fillWater(int x, int z, int from, int to) {
        for (int y = from; y <= to; y++) setFluid(new BlockPos(x, y, z), Fluids.f_76193_);
    }

    /** Host side: the biome of a column (plains unless set). */
    public void setBiome(int x, int z, ResourceLocation biome) { biomes.put(((long) x << 32) ^ (z & 0xFFFFFFFFL), ForgeRegistries.BIOMES.getValue(biome)); }

    public Holder<Biome> m_204166_(BlockPos pos) {
        Biome biome = biomes.get(((long) pos.m_123341_() << 32) ^ (pos.m_123343_() & 0xFFFFFFFFL));
        Ocean o = oceanAt(pos.m_123341_(), pos.m_123343_());
        if (biome == null && o != null) biome = o.biome();
        return Holder.m_205709_(biome != null ? biome : ForgeRegistries.BIOMES.getValue(new ResourceLocation("plains")));
    }

    public RegistryAccess m_9598_() { return new RegistryAccess(); }
    public boolean m_46805_(BlockPos pos) { return true; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public int m_5736_() { return 63; }

    /** One above the highest colliding block of the column; the other heightmaps than OCEAN_FLOOR count water too. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Ocean o = oceanAt(x, z);
        boolean water = type != Heightmap.Types.OCEAN_FLOOR;
        int top = o == null ? m_141937_() : water ? m_5736_() : o.floorY();
        if (water) {
            for (BlockPos p : fluids.keySet()) {
                if (p.m_123341_() == x && p.m_123343_() == z && fluids.get(p) != Fluids.f_76191_) top = Math.max(top, p.m_123342_() + 1);
            }
        }
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == x && p.m_123343_() == z && e.getValue().getBlock().collides()) top = Math.max(top, p.m_123342_() + 1);
        }
        return top;
    }

    /** Host side: puts a block at a position (air, or water where the fluid is water, by default). */
    public void setBlock(BlockPos pos, Block block) { blocks.put(pos.m_7949_(), block.m_49966_()); }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        Ocean o = oceanAt(pos.m_123341_(), pos.m_123343_());
        String id = o != null && pos.m_123342_() < o.floorY() ? "stone" : m_6425_(pos).m_205070_(FluidTags.f_13131_) ? "water" : "air";
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_();
    }
    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /** True when no colliding block meets the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (e.getValue().getBlock().collides()
                    && new AABB(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1).m_82381_(box)) return false;
        }
        for (Ocean o : oceans) {
            if (box.f_82289_ < o.floorY() && box.f_82291_ > o.x1() && box.f_82288_ < o.x2() + 1
                    && box.f_82293_ > o.z1() && box.f_82290_ < o.z2() + 1) return false;
        }
        return true;
    }

    /** Adds the entity unless EntityJoinLevelEvent is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = m_45976_(type, box);
        found.removeIf(e -> !filter.test(e));
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) found.add(type.cast(e));
        }
        return found;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }


    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, 1));
    }

    protected void recordParticles(ParticleOptions type, double x, double y, double z, int count) {
        particles.add(new Particle(type, x, y, z, count));
    }

    public List<Particle> particles() { return particles; }
    public List<Entity> entities() { return entities; }

    /** Ticks every entity in the level, drops removed ones, and advances the game time. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) continue;
            e.setOldPos();
            e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
        gameTime++;
    }
}
