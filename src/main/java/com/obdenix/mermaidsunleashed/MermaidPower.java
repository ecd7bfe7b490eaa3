/*
 * Decides and grants the mermaid power, which is held in two markers: the attribute
 * ModRegistry.MERMAID_POWER and a player tag named TAG. hasPower accepts either marker, and grant
 * sets both, so after a successful grant hasPower is true for that player.
 */
package com.obdenix.mermaidsunleashed;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class MermaidPower {
   public static final String TAG = "mermaidsunleashed_mermaid";

   private MermaidPower() {
   }

   public static boolean hasPower(Player player) {
      if (player == null) {
         return false;
      }
      AttributeInstance attr = player.m_21051_(ModRegistry.MERMAID_POWER.get());
      // Because && binds tighter than ||, the attribute counts only when it is present and above
      // 0.5, and the tag alone is enough otherwise. With the 0.5 threshold, the value 1.0 that
      // grant writes passes.
      return attr != null && attr.m_22115_() > 0.5 || player.m_19880_().contains(TAG);
   }

   public static boolean grant(Player player) {
      if (player == null || player.m_9236_().m_5776_()) {
         return false;
      }
      // When that mod is loaded, a stored stage other than DORMANT or SEPARATED (in any letter
      // case) blocks the grant. A profile without a stage key does not block it.
      if (ModList.get().isLoaded("symbiotesunleashed")) {
         CompoundTag data = player.getPersistentData();
         CompoundTag profile = data.m_128469_("symbiotesunleashed_profile");
         if (profile.m_128441_("stage")) {
            String stage = profile.m_128461_("stage");
            if (!"DORMANT".equalsIgnoreCase(stage) && !"SEPARATED".equalsIgnoreCase(stage)) {
               return false;
            }
         }
      }
      AttributeInstance attr = player.m_21051_(ModRegistry.MERMAID_POWER.get());
      if (attr != null) {
         attr.m_22100_(1.0);
      }
      // The attribute is set to 1.0 before the tag is added, and the return value reflects only
      // the m_20049_ call.
      return player.m_20049_(TAG);
   }
}
