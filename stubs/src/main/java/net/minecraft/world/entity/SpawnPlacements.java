// Stand-in for the game's spawn placements: the rule each entity type was registered with, checked on request.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

public final class SpawnPlacements {
    /**
     * Keeps only the predicate; the game also keeps each type's placement type and heightmap.
     */
    private static final Map<EntityType<?>, SpawnPredicate<?>> RULES = new ConcurrentHashMap<>();

    private SpawnPlacements() {}

    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    /** Loader side: the rule from SpawnPlacementRegisterEvent. */
    public static void put(EntityType<?> type, SpawnPredicate<?> rule) { RULES.put(type, rule); }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        SpawnPredicate<T> rule = (SpawnPredicate<T>) RULES.get(type);
        return rule == null || rule.m_217080_(type, level, reason, pos, random);
    }
}
