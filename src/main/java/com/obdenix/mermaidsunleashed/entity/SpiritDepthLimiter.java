/*
 * All Minecraft calls go through reflection by method and field name, so enforce accepts any
 * Object and leaves it unchanged when a lookup or call throws. Scanning includes the entity's own
 * block, so if that block is fluid-free the target is ten blocks below it. Only Y changes; X and Z
 * are passed back as read.
 */
package com.obdenix.mermaidsunleashed.entity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class SpiritDepthLimiter {
    private SpiritDepthLimiter() {}

    /**
     * Server side only: finds the first fluid-free block above the entity (within 48 blocks)
     * and, if the entity is less than ten blocks below it, moves it down to that depth
     * provided the target position still holds fluid.
     */
    public static void enforce(Object entity) {
        try {
            Class<?> entityClass = entity.getClass();
            Object level = entityClass.getMethod("m_9236_").invoke(entity);
            // Reads the level's client-side flag and stops on the client.
            boolean clientSide = (boolean) level.getClass().getField("f_46443_").get(level);
            if (clientSide) return;

            double x = (double) entityClass.getMethod("m_20185_").invoke(entity);
            double y = (double) entityClass.getMethod("m_20186_").invoke(entity);
            double z = (double) entityClass.getMethod("m_20189_").invoke(entity);

            Class<?> blockPosClass = Class.forName("net.minecraft.core.BlockPos");
            Constructor<?> blockPosConstructor = blockPosClass.getConstructor(int.class, int.class, int.class);
            Method getFluidState = level.getClass().getMethod("m_6425_", blockPosClass);

            int blockX = (int) Math.floor(x);
            int blockZ = (int) Math.floor(z);
            int start = (int) Math.floor(y);
            int surfaceY = Integer.MIN_VALUE;
            // The scan ends 48 blocks above the start and never above 319; y 60.7 scans blocks 60
            // to 108.
            int maximumY = Math.min(319, start + 48);
            for (int candidateY = start; candidateY <= maximumY; candidateY++) {
                Object fluid = getFluidState.invoke(level,
                        blockPosConstructor.newInstance(blockX, candidateY, blockZ));
                boolean empty = (boolean) fluid.getClass().getMethod("m_76178_").invoke(fluid);
                if (empty) {
                    surfaceY = candidateY;
                    break;
                }
            }
            // With no fluid-free block in range the entity stays where it is.
            if (surfaceY == Integer.MIN_VALUE) return;

            // Fluid ending at block 70 gives a target of 60.0; an entity at 60.7 moves down, one
            // at 59.5 stays.
            double targetY = surfaceY - 10.0D;
            if (y <= targetY) return;
            Object targetFluid = getFluidState.invoke(level,
                    blockPosConstructor.newInstance(blockX, (int) Math.floor(targetY), blockZ));
            // A target block without fluid cancels the move.
            if ((boolean) targetFluid.getClass().getMethod("m_76178_").invoke(targetFluid)) return;
            entityClass.getMethod("m_6034_", double.class, double.class, double.class)
                    .invoke(entity, x, targetY, z);
        } catch (ReflectiveOperationException | SecurityException ignored) {
        }
    }
}
