// Stand-in for the game's Level: its entities, the fluid at each position (settable, empty by default), game time, a seeded random and the side; particles are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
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
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("the_nether"));

    public final boolean f_46443_;
    public final boolean isClientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Fluid> fluids = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private long gameTime;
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
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** Plays a sound at an entity: PlayLevelSoundEvent.AtEntity first, then it is recorded unless cancelled. */
    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtEntity event = new PlayLevelSoundEvent.AtEntity(entity, Holder.m_205709_(sound), source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event)) sounds.add(new Sound(entity, event.getSound().m_203334_(), event.getNewVolume(), event.getNewPitch()));
    }

    public List<Sound> sounds() { return sounds; }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return gameTime; }

    public abstract MinecraftServer getServer();

    public FluidState m_6425_(BlockPos pos) { return fluids.getOrDefault(pos, Fluids.f_76191_).m_76145_(); }

    /** Host side: puts a fluid (or Fluids.f_76191_ for none) at a position. */
    public void setFluid(BlockPos pos, Fluid fluid) { fluids.put(pos, fluid); }

    /** Host side: puts a block at a position (air by default). */
    public void setBlock(BlockPos pos, Block block) { blocks.put(pos, block.m_49966_()); }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("air")).m_49966_()); }
    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /** True when no colliding block meets the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (e.getValue().getBlock().collides()
                    && new AABB(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1).m_82381_(box)) return false;
        }
        return true;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) found.add(type.cast(e));
        }
        return found;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }


    protected void recordParticles(ParticleOptions type, double x, double y, double z, int count) {
        particles.add(new Particle(type, x, y, z, count));
    }

    public List<Particle> particles() { return particles; }
    public List<Entity> entities() { return entities; }

    /** Ticks every entity in the level, drops removed ones, and advances the game time. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
        gameTime++;
    }
}
