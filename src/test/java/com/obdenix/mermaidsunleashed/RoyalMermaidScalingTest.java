/*
 * Tests for RoyalMermaidScaling, which sets Pehkui's BASE scale for a royal mermaid. The target is
 * 5.0 with a 20-tick delay in water, and 1.0 with no delay on land. Growth is skipped when a block
 * sits in the space above. The royal state and the record of the applied scale are kept on
 * respawn. Each test uses its own x, with water at y 40.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;
import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

class RoyalMermaidScalingTest {
    private final Host host = Host.get();

    private ServerPlayer royalMermaid(String name, int x) {
        ServerPlayer player = host.join(name);
        MermaidPower.grant(player);
        player.getPersistentData().m_128359_(MermaidGenderSelection.KEY, "female");
        // Royal status is granted after power and after the stored KEY value "female", matching
        // the order of the other helpers.
        RoyalMermaidScaling.grant(player);
        player.m_6034_(x + 0.5D, 40.0D, 0.5D);
        // One water block at the player's feet is enough for the player to count as in water.
        host.level().setFluid(new BlockPos(x, 40, 0), Fluids.f_76193_);
        return player;
    }

    @Test
    void aRoyalMermaidInWaterGrowsAndShrinksBackOnLand() {
        ServerPlayer player = royalMermaid("Queen", 1000);
        ScaleData data = ScaleTypes.BASE.getScaleData(player);
        host.tick(5);
        assertEquals(5.0F, data.getTargetScale());
        // Growth is scheduled over 20 ticks, not applied at once.
        assertEquals(20, data.getScaleTickDelay());

        // y 80 is out of the water, so the target returns to 1.0 and the delay to 0.
        player.m_6034_(1000.5D, 80.0D, 0.5D);
        host.tick(5);
        assertEquals(1.0F, data.getTargetScale());
        assertEquals(0, data.getScaleTickDelay());
    }

    @Test
    void noRoomMeansNoGrowth() {
        ServerPlayer player = royalMermaid("Cramped", 1100);
        // Stone five blocks above the player is enough to block the growth to 5.0.
        host.level().setBlock(new BlockPos(1100, 45, 0), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("stone")));
        host.tick(5);
        assertEquals(1.0F, ScaleTypes.BASE.getScaleData(player).getTargetScale());
    }

    @Test
    void cloneKeepsRoyalStateAndTheSavedScale() {
        ServerPlayer player = royalMermaid("Heir", 1200);
        host.tick(5);
        ServerPlayer fresh = host.respawn(player);
        assertTrue(RoyalMermaidScaling.isRoyal(fresh));
        // The "Applied" flag under "MermaidsUnleashedRoyalScale" is copied to the fresh player,
        // along with the royal state.
        assertTrue(fresh.getPersistentData().m_128469_("MermaidsUnleashedRoyalScale").m_128471_("Applied"));
    }
}
