/*
 * Keeps a per-entity swim run that speed turns into an eased speed value, and toggles fields of
 * humanoid models reached by reflection. speed and resetIfFloating share one weak map of Swim
 * records, and layerLegs hands every object found in a renderer's list fields to
 * setModelLegsVisible.
 */
package com.obdenix.mermaidsunleashed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class Bridge {
   private static final class Swim {
      /**
       * The initial -999 makes any first call look like a gap, so the run starts from zero.
       */
      int last = -999;
      int count = 0;
   }

   /**
    * Weak keys let a record go once nothing else holds the entity; the map is not thread-safe,
    * hence the synchronized methods that touch it.
    */
   private static final WeakHashMap<Object, Swim> SWIMS = new WeakHashMap<>();

   // Walks every List field of the renderer (its layers) and shows or hides the leg parts of any humanoid model they hold.
   public static void layerLegs(Object renderer, boolean visible) {
      if (renderer == null) return;
      try {
         Class<?> c = renderer.getClass();
         while (c != null) {
            for (Field f : c.getDeclaredFields()) {
               if (!List.class.isAssignableFrom(f.getType())) continue;
               f.setAccessible(true);
               Object value = f.get(renderer);
               if (!(value instanceof List<?> list)) continue;
               for (Object layer : list) {
                  if (layer == null) continue;
                  Class<?> lc = layer.getClass();
                  while (lc != null) {
                     for (Field lf : lc.getDeclaredFields()) {
                        if (lf.getType().isPrimitive()) continue;
                        try {
                           lf.setAccessible(true);
                           Object inner = lf.get(layer);
                           if (inner != null) setModelLegsVisible(inner, visible);
                        } catch (Exception ignored) {}
                     }
                     lc = lc.getSuperclass();
                  }
               }
            }
            c = c.getSuperclass();
         }
      } catch (Exception ignored) {}
   }

   private static void setModelLegsVisible(Object model, boolean visible) {
      Class<?> c = model.getClass();
      while (c != null) {
         if (c.getName().equals("net.minecraft.client.model.HumanoidModel")) {
            try {
               // Both names are read from the HumanoidModel class itself and f_104207_ from each
               // part's own runtime class, since getDeclaredField sees no inherited fields; a
               // failure on the first name skips the second.
               String[] names = {"f_102813_", "f_102814_"};
               for (String n : names) {
                  Field f = c.getDeclaredField(n);
                  f.setAccessible(true);
                  Object part = f.get(model);
                  if (part != null) {
                     Field visibleField = part.getClass().getDeclaredField("f_104207_");
                     visibleField.setAccessible(true);
                     visibleField.setBoolean(part, visible);
                  }
               }
            } catch (Exception ignored) {}
            return;
         }
         c = c.getSuperclass();
      }
   }

   public static synchronized double speed(Object entity, int tick) {
      Swim swim = SWIMS.computeIfAbsent(entity, e -> new Swim());
      // A gap of more than two ticks, or a tick number going backwards, restarts the run: calls at
      // 100, 101, 103 keep counting, but one at 106 resets count before it becomes 1.
      if (tick - swim.last > 2 || tick < swim.last) swim.count = 0;
      swim.last = tick;
      swim.count = Math.min(65, swim.count + 1);
      double progress = swim.count / 65.0D;
      // Smoothstep ease-in over 65 consecutive ticks.
      progress = progress * progress * (3.0D - 2.0D * progress);
      // Count 1 gives about 0.140, count 33 about 0.467 and count 65 the full 0.78; the entity
      // must be a Player for the cast below.
      double speed = 0.14D + 0.64D * progress;
      Player player = (Player) entity;
      return SwimSpeedMode.adjust(speed, player.m_6067_());
   }

   public static synchronized void resetIfFloating(Object entity, int tick) {
      Player player = (Player) entity;
      // Never creates a record; setting last to this tick lets the next speed call continue a
      // fresh run from zero.
      if (player.m_6067_()) return;
      Swim swim = SWIMS.get(entity);
      if (swim != null) {
         swim.count = 0;
         swim.last = tick;
      }
   }
}
