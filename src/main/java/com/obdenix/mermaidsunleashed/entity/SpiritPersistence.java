/*
 * On the server side, marks each spirit and golden leviathan that joins a level as
 * persistence-required, so the standard mob despawn rules skip them; joins on the client are
 * ignored.
 */
package com.obdenix.mermaidsunleashed.entity;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritPersistence {
    private SpiritPersistence() {}

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof SpiritOfTheDeepEntity || event.getEntity() instanceof GoldenLeviathanEntity) {
            ((Mob) event.getEntity()).m_21530_();
        }
    }
}
