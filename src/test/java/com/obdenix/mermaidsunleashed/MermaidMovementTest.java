/*
 * Checks the mermaid's swimming on both sides. On the client it checks input steering with a speed
 * that ramps up, and on the server it checks dive, launch and swipe multipliers. The client test
 * sets the tag, water and forward input by hand on the local player and reads its velocity after
 * each tick. The server test uses a powered player and a cod, and also shows that swipes wait for
 * a cooldown.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Swimming control on the client (MermaidSwimmingEvents, Bridge.speed) and the server's boosts (MermaidGameplayEvents). */
class MermaidMovementTest {
    private final Host host = Host.get();

    /**
     * A smoothstep from 0.14 to 0.78 over 65 counts. For count 1, p is 1/65, about 0.01538. p
     * squared times (3 - 2p) is about 0.000703, times 0.64 plus 0.14 gives 0.14045, and the 0.86
     * factor makes the first-tick speed about 0.1208. Counts above 65 are not valid input; the
     * test checks the 0.78 cap directly.
     */
    private static double ramp(int count) {
        double p = count / 65.0D;
        return 0.14D + 0.64D * p * p * (3.0D - 2.0D * p);
    }

    private void water(Level level, BlockPos pos) {
        level.setFluid(pos, Fluids.f_76193_);
    }

    @Test
    void theMermaidsMotionFollowsTheInputWithARampingSpeed() {
        host.connectClient("Steerer");
        LocalPlayer local = host.client.f_91074_;
        local.m_20049_(MermaidPower.TAG);
        local.m_6034_(0.5D, 30.0D, 0.5D);
        water(host.client.f_91073_, new BlockPos(0, 30, 0));
        local.f_20902_ = 1.0F;
        local.m_20282_(true);
        local.m_20334_(0.0D, 0.0D, 0.0D);
        host.tick();
        assertEquals(0.86D * ramp(1), local.m_20184_().z, 1.0E-9D);
        host.tick(80);
        // After 81 ticks the ramp has passed 65 and the speed holds at the 0.78 cap.
        assertEquals(0.78D, local.m_20184_().z, 1.0E-6D);

        local.m_20282_(false);
        host.tick(30);
        assertEquals(0.3D, local.m_20184_().z, 1.0E-6D);

        local.m_20282_(true);
        // Three ticks out of the water reset the ramp, so the first tick back gives 0.86 times
        // ramp(1) again.
        local.m_6034_(0.5D, 90.0D, 0.5D);
        host.tick(3);
        local.m_6034_(0.5D, 30.0D, 0.5D);
        local.m_20334_(0.0D, 0.0D, 0.0D);
        host.tick();
        assertEquals(0.86D * ramp(1), local.m_20184_().z, 1.0E-9D);

        local.f_20902_ = 0.0F;
        // With no forward input, a downward speed of -0.2 is cancelled to 0 in one tick.
        local.m_20334_(0.0D, -0.2D, 0.0D);
        host.tick();
        assertEquals(0.0D, local.m_20184_().y);
    }

    @Test
    void divingLaunchingAndSwipingInWater() {
        ServerPlayer player = Mermaids.mermaid(host, "Diver", 6000.5D, 30.0D, 0.5D, false);
        water(host.level(), new BlockPos(6000, 30, 0));
        player.m_20301_(10);
        player.m_20334_(0.1D, -0.5D, 0.0D);
        host.tick();
        assertEquals(300, player.m_20146_());
        // In water, one tick scales x by 1.08 and y by 1.12, and air goes to 300.
        assertEquals(new Vec3(0.1D * 1.08D, -0.5D * 1.12D, 0.0D), player.m_20184_());

        player.m_20334_(0.1D, 0.0D, 0.0D);
        player.m_20282_(true);
        host.tick();
        // With m_20282_ set to true, x is scaled by 1.72 instead.
        assertEquals(0.1D * 1.72D, player.m_20184_().x, 1.0E-9D);

        player.m_20334_(0.0D, 0.3D, 0.0D);
        host.tick();
        // The player rises for a tick and is then moved up one block. With (0.1, 0.1), x gets 1.14
        // and y is set to 0.52.
        player.m_6034_(6000.5D, 31.0D, 0.5D);
        player.m_20334_(0.1D, 0.1D, 0.0D);
        host.tick();
        assertEquals(new Vec3(0.1D * 1.14D, 0.52D, 0.0D), player.m_20184_());

        player.m_6034_(6000.5D, 30.0D, 0.5D);
        player.m_20282_(false);
        Cod cod = Cod.TYPE.m_20615_(host.level());
        cod.m_6034_(6002.5D, 30.0D, 0.5D);
        host.level().m_7967_(cod);
        player.m_5706_(cod);
        // The cod 2 blocks to +x is pushed along x at 0.68 and up at 0.16.
        assertEquals(new Vec3(0.68D, 0.16D, 0.0D), cod.m_20184_());
        cod.m_20334_(0.0D, 0.0D, 0.0D);
        // Eleven ticks later the mermaid's swipe still does nothing, and one more tick lets it
        // push again. The bystander without the power never moves the cod.
        host.tick(11);
        host.join("Bystander").m_5706_(cod);
        player.m_5706_(cod);
        assertEquals(new Vec3(0.0D, 0.0D, 0.0D), cod.m_20184_());
        host.tick();
        player.m_5706_(cod);
        assertEquals(0.68D, cod.m_20184_().x, 1.0E-9D);
    }
}
