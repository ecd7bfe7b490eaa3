/*
 * Runs at the END phase of each level tick, only when m_5776_() is false and m_46467_() is a
 * multiple of 10. For each player it scans Dolphins in a box around that player and keeps only
 * those tagged as tamed. For each kept dolphin it reads the owner UUID from a prefixed tag, checks
 * whether that owner is in the same level wearing the mod's chestplate and helmet, and passes the
 * result to SpearNecklaceNetwork.broadcastDolphinArmor. A dolphin inside the boxes of two players
 * is checked and broadcast once for each of those players.
 */
package com.obdenix.mermaidsunleashed.dolphins;

import com.obdenix.mermaidsunleashed.trident.MermaidArmorRegistration;
import com.obdenix.mermaidsunleashed.trident.SpearNecklaceNetwork;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Broadcasts the owner's armor state for tamed dolphins near players every ten ticks. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DolphinArmorSync
{
    private DolphinArmorSync()
    {
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event)
    {
        // Three exits: the wrong phase, m_5776_() true, or a tick count that is not a multiple of
        // 10 (25 gives remainder 5 and returns, 30 passes).
        if (event.phase != TickEvent.Phase.END
                || event.level.m_5776_()
                || event.level.m_46467_() % 10L != 0L)
        {
            return;
        }
        for (Player player : event.level.m_6907_())
        {
            // The search box is the player's m_20191_() box passed through m_82400_ with 96.0, so
            // overlapping boxes from nearby players yield the same dolphin more than once.
            for (Dolphin dolphin : event.level.m_45976_(
                    Dolphin.class, player.m_20191_().m_82400_(96.0D)))
            {
                if (!dolphin.m_19880_().contains("mermaidsunleashed_tamed_dolphin"))
                {
                    continue;
                }
                UUID owner = null;
                // Only the first tag with the owner prefix, in the tag collection's iteration
                // order, is used; if its suffix does not parse as a UUID, owner stays null and the
                // break stops any later owner tag from being tried.
                for (String tag : dolphin.m_19880_())
                {
                    if (tag.startsWith("mermaidsunleashed_owner_"))
                    {
                        try
                        {
                            owner = UUID.fromString(tag.substring("mermaidsunleashed_owner_".length()));
                        }
                        catch (IllegalArgumentException ignored) {}
                        break;
                    }
                }
                // A tamed dolphin without a parseable owner tag gets no broadcast at all, unlike
                // an unarmored owner, which still sends false.
                if (owner == null)
                {
                    continue;
                }
                // Stays false when the owner is not among this level's players, so an owner in
                // another level or absent sends false.
                boolean armor = false;
                for (Player candidate : event.level.m_6907_())
                {
                    if (candidate.m_20148_().equals(owner))
                    {
                        // Both slots must match; wearing just one of the two pieces still gives
                        // false.
                        armor = candidate.m_6844_(EquipmentSlot.CHEST).m_150930_(MermaidArmorRegistration.chestplate())
                            && candidate.m_6844_(EquipmentSlot.HEAD).m_150930_(MermaidArmorRegistration.helmet());
                        break;
                    }
                }
                SpearNecklaceNetwork.broadcastDolphinArmor(dolphin, armor);
            }
        }
    }
}
