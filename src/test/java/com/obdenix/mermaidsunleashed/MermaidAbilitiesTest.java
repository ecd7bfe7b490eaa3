/*
 * Drives the mermaid powers end to end through the standin Host. Key and mouse input reach the
 * client, MermaidAbilityNetwork carries an ability index to the server, and the test then asserts
 * on messages, effects, velocities and dummy health. mermaid() sets up every powered player in
 * these tests: it advances the world, lays an ocean around the given x and creates the player.
 * Each such mermaid stands at its own x, from 40_000 to 46_000, so the entities, blocks and
 * particles one test leaves behind in the shared Host stay clear of the others.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.obdenix.mermaidsunleashed.abilities.MermaidAbilityClient;
import com.obdenix.mermaidsunleashed.abilities.MermaidAbilityNetwork;
import com.obdenix.mermaidsunleashed.abilities.MermaidAbilityScreen;
import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanEntity;
import com.obdenix.mermaidsunleashed.entity.GoldenLeviathanRegistration;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentProjectile;
import com.obdenix.mermaidsunleashed.trident.MermaidTridentRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

class MermaidAbilitiesTest {
    private final Host host = Host.get();

    /** A mermaid in an ocean, looking along +z. */
    private ServerPlayer mermaid(String name, int x, boolean client) {
        // The powers' cooldowns count from game time 0, so the world must be older than the longest.
        while (host.level().m_46467_() < 1000) host.tick();
        // Marks a 120 by 120 square as ocean, centred on the given x and on z 0. For x 46_000 it
        // spans 45_940 to 46_060. The player at z 0.5 and y 40 therefore passes the water checks,
        // while the tests that move to y 80 or higher fail them.
        host.level().addOcean(x - 60, -60, x + 60, 60, 0, new ResourceLocation("ocean"));
        // The 0.5 offsets centre the player on a block, so targets placed at x + 0.5 sit straight
        // ahead along +z.
        return Mermaids.mermaid(host, name, x + 0.5D, 40.0D, 0.5D, client);
    }

    /**
     * Returns the text of the newest chat message; with no messages, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private String lastMessage(ServerPlayer player) {
        return player.messages().get(player.messages().size() - 1).getString();
    }

    /**
     * Creates an entity of the given type, positions it, adds it to the host level and returns it
     * so the test can inspect it later.
     */
    private <T extends net.minecraft.world.entity.Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(host.level());
        entity.m_6034_(x, y, z);
        host.level().m_7967_(entity);
        return entity;
    }

    /**
     * Damage tests read this leviathan's health as a fixed target, with m_20242_(true) set on it
     * before it is returned.
     */
    private GoldenLeviathanEntity dummy(double x, double y, double z) {
        GoldenLeviathanEntity dummy = spawn(GoldenLeviathanRegistration.entityType(), x, y, z);
        dummy.m_20242_(true);
        return dummy;
    }

    /**
     * A single tick is enough for the server to handle the sent index before the caller asserts,
     * because every check follows directly after.
     */
    private void use(int ability) {
        MermaidAbilityNetwork.sendUse(ability);
        host.tick();
    }

    @Test
    void theKeysOpenTheScreenAndSendThePowersOnlyForMermaids() {
        // All three key mappings must be registered under these names, whatever keys they are
        // bound to.
        assertTrue(host.keyMappings.stream().map(k -> k.m_90860_()).toList().containsAll(List.of(
                "key.mermaidsunleashed.ability_menu", "key.mermaidsunleashed.use_ability", "key.mermaidsunleashed.cast_water_magic")));
        // Landlubber has no power yet, so pressing X must leave f_91080_ null.
        ServerPlayer landlubber = host.connectClient("Landlubber");
        host.key(GLFW.GLFW_KEY_X, true);
        host.key(GLFW.GLFW_KEY_X, false);
        assertNull(host.client.f_91080_);
        // Once a mermaid, the appearance prompt takes the X press, and no earlier press opens the screen.
        MermaidPower.grant(landlubber);
        // Waits up to 40 ticks for the appearance prompt to open, so the X press below goes to
        // that prompt.
        for (int i = 0; i < 40 && host.client.f_91080_ == null; i++) host.tick();
        host.key(GLFW.GLFW_KEY_X, true);
        host.key(GLFW.GLFW_KEY_X, false);
        // Choosing Female answers the prompt. Two ticks later, after m_20049_ with the tag on the
        // client player, pressing W still opens nothing.
        assertTrue(host.click("Female"));
        host.tick(2);
        host.client.f_91074_.m_20049_(MermaidPower.TAG);
        host.key(GLFW.GLFW_KEY_W, true);
        host.key(GLFW.GLFW_KEY_W, false);
        assertNull(host.client.f_91080_);

        ServerPlayer player = mermaid("KeyMermaid", 40_000, true);
        host.key(GLFW.GLFW_KEY_X, true);
        host.key(GLFW.GLFW_KEY_X, false);
        // For a real mermaid, X opens the ability screen; it is then closed again before the Z
        // test.
        assertInstanceOf(MermaidAbilityScreen.class, host.client.f_91080_);
        host.client.m_91152_(null);

        // Index 2 is fed straight into the client selection, so Z uses that power. The server
        // player must then have the f_19611_ effect, with its m_19557_ value above 240.
        MermaidAbilityClient.selected = 2;
        host.key(GLFW.GLFW_KEY_Z, true);
        host.key(GLFW.GLFW_KEY_Z, false);
        host.tick();
        assertTrue(player.m_21124_(MobEffects.f_19611_).m_19557_() > 240);

        // Mouse button 4, then a left click four ticks later, must hit the dummy 9 blocks ahead.
        // After 10 ticks its health reads 495.
        host.mouse(GLFW.GLFW_MOUSE_BUTTON_4, true);
        host.mouse(GLFW.GLFW_MOUSE_BUTTON_4, false);
        host.tick(4);
        GoldenLeviathanEntity target = dummy(40_000.5D, 41.6D, 9.0D);
        host.mouse(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
        host.mouse(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
        host.tick(10);
        assertEquals(495.0F, target.m_21223_());
    }

    @Test
    void theScreenSelectsPowersAppliesPalettesAndSwitchesAutoShield() {
        ServerPlayer player = mermaid("ScreenMermaid", 41_000, true);
        // With a necklace in the Curios necklace slot, the Auto Shield button has a stack whose
        // tag it can change.
        ItemStack necklace = new ItemStack(MermaidTridentRegistration.necklaceItem());
        CuriosApi.equip(player, "necklace", necklace);
        host.client.m_91152_(new MermaidAbilityScreen());
        // A tab header carries either a hollow or a filled diamond, so the loop accepts either
        // form. A missing tab fails with its own name as the message.
        for (String tab : List.of("WATER POWERS", "TRIDENT POWERS", "VOICE POWERS", "APPEARANCE")) {
            assertTrue(host.click("◇ " + tab) || host.click("◆ " + tab), tab);
        }
        // The loop ended on APPEARANCE, so WATER POWERS must show the hollow marker again.
        assertTrue(host.click("◇ WATER POWERS"));
        assertTrue(host.click("Tail Burst"));
        // Tail Burst is index 3, the same dash that use(3) sends below.
        assertEquals(3, MermaidAbilityClient.selected);

        host.click("◇ APPEARANCE");
        // Crimson Reef is palette 3. The server needs two ticks after Apply before it stores the
        // value, and Reset returns it to 0.
        assertTrue(host.click("Crimson Reef"));
        assertTrue(host.click("Apply"));
        host.tick(2);
        assertEquals(3, MermaidTailPalette.palette(player));
        assertTrue(host.click("Reset to Default"));
        host.tick(2);
        assertEquals(0, MermaidTailPalette.palette(player));

        // The button reads ON before the click, and clicking it stores false under
        // MermaidShieldAutoOnDraw on the equipped necklace itself.
        assertTrue(host.click("Auto Shield: ON"));
        host.tick();
        assertFalse(necklace.m_41784_().m_128471_("MermaidShieldAutoOnDraw"));
        assertTrue(host.click("Done"));
        assertNull(host.client.f_91080_);
    }

    @Test
    void waterAndVoicePowersNeedWaterAndHaveCooldowns() {
        ServerPlayer player = mermaid("Singer", 42_000, true);
        // The drowned is 5 blocks to the side and the dolphin 6 blocks ahead, and index 0 reaches
        // both.
        Drowned drowned = spawn(Drowned.TYPE, 42_005.5D, 40.0D, 0.5D);
        Dolphin dolphin = spawn(EntityType.f_20559_, 42_000.5D, 40.0D, 6.0D);
        use(0);
        assertTrue(drowned.m_21023_(MobEffects.f_19597_));
        assertTrue(drowned.m_21023_(MobEffects.f_19613_));
        assertTrue(dolphin.m_21023_(MobEffects.f_19593_));
        // A second use in the same tick is refused, with the remaining cooldown shown in whole
        // seconds.
        use(0);
        assertEquals("Ability ready in 8s", lastMessage(player));

        use(1);
        assertEquals(1.25D, dolphin.m_20184_().z, 1.0E-6D);

        // Velocity is zeroed first, so the asserted 1.15 along +z comes entirely from the dash.
        player.m_20334_(0.0D, 0.0D, 0.0D);
        use(3);
        assertEquals(new Vec3(0.0D, 0.0D, 1.15D), player.m_20184_());

        // At y 80 the player is above the ocean, so index 2 is refused and the effect it would
        // grant is absent.
        player.m_6034_(42_000.5D, 80.0D, 0.5D);
        use(2);
        assertEquals("Mermaid abilities require water.", lastMessage(player));
        assertFalse(player.m_21023_(MobEffects.f_19593_));

        // The gender key is removed, and even back in the water index 2 grants nothing.
        player.getPersistentData().m_128473_(MermaidGenderSelection.KEY);
        player.m_6034_(42_000.5D, 40.0D, 0.5D);
        use(2);
        assertFalse(player.m_21023_(MobEffects.f_19593_));
    }

    @Test
    void tridentPowersNeedTheTridentAndWater() {
        ServerPlayer player = mermaid("Wielder8", 43_000, true);
        // The trident check runs before anything else; the player holds nothing yet.
        use(4);
        assertEquals("Hold your Golden Mermaid Trident to use this power.", lastMessage(player));
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MermaidTridentRegistration.item()));
        use(13);
        assertEquals("Trident Awakening will unlock with the Giant Spirit Boss.", lastMessage(player));

        // Index 4 hits the dummy 8 blocks ahead down to 484, and index 10 takes another 18, down
        // to 466.
        GoldenLeviathanEntity front = dummy(43_000.5D, 41.1D, 8.0D);
        use(4);
        assertEquals(484.0F, front.m_21223_());

        use(10);
        assertEquals(466.0F, front.m_21223_());

        // This dummy stands 4 blocks to +x. A negative x velocity three ticks after index 5 shows
        // it being drawn towards the player's line.
        GoldenLeviathanEntity pulled = dummy(43_004.5D, 41.6D, 7.5D);
        use(5);
        host.tick(3);
        assertTrue(pulled.m_20184_().x < 0.0D);

        // After index 7, a 4-point hit sourced from the dummy leaves the player's health exactly
        // unchanged.
        use(7);
        float health = player.m_21223_();
        player.m_6469_(player.m_269291_().m_269390_(front, front), 4.0F);
        assertEquals(health, player.m_21223_());

        use(8);
        assertEquals("Impaling Charge active for 5 seconds.", lastMessage(player));
        use(11);
        assertEquals("Tidal Execution active for 10 seconds.", lastMessage(player));
        use(12);
        assertEquals("Spirit Hunter active for 10 seconds.", lastMessage(player));

        // Out of the water at y 90, each index gives its own refusal. Index 6 reports the missing
        // storm, and index 9 reports no thrown trident rather than the water rule.
        player.m_6034_(43_000.5D, 90.0D, 0.5D);
        use(4);
        assertEquals("This power needs water.", lastMessage(player));
        use(6);
        assertEquals("Stormcaller requires a thunderstorm.", lastMessage(player));
        use(9);
        assertEquals("No thrown trident to recall.", lastMessage(player));
    }

    @Test
    void stormcallerStrikesTheTargetWithLightningInAThunderstorm() {
        ServerPlayer player = mermaid("Stormy", 44_000, true);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MermaidTridentRegistration.item()));
        GoldenLeviathanEntity target = dummy(44_000.5D, 41.1D, 10.0D);
        // Thunder is switched off in finally so that later tests on the shared Host don't run in a
        // storm.
        host.level().setThundering(true);
        try {
            use(6);
        } finally {
            host.level().setThundering(false);
        }
        assertEquals(485.0F, target.m_21223_());
        assertTrue(target.m_21023_(MobEffects.f_19597_));
        // The bolt must be visual only and exactly at the target's position; the damage and effect
        // are asserted separately above.
        assertTrue(host.level().entities().stream().anyMatch(e -> e instanceof LightningBolt bolt && bolt.visualOnly()
                && bolt.m_20182_().equals(target.m_20182_())));
    }

    @Test
    void spearRecallBringsBackTheOwnThrownTrident() {
        // This mermaid has no client and is lifted to y 90, out of the water, so recall works on
        // land.
        ServerPlayer player = mermaid("Recaller", 45_000, false);
        player.m_7678_(45_000.5D, 90.0D, 0.5D, 0.0F, 0.0F);
        MermaidTridentProjectile spear = new MermaidTridentProjectile(host.level(), player, new ItemStack(MermaidTridentRegistration.item()));
        host.level().m_7967_(spear);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MermaidTridentRegistration.item()));
        // The server is called directly, with no tick, so the returning flag and the message are
        // already set once the call returns.
        com.obdenix.mermaidsunleashed.abilities.MermaidAbilityServer.use(player, 9);
        assertTrue(spear.isReturning());
        assertEquals("Recalled 1 trident.", lastMessage(player));
    }

    /**
     * Counts particles within 3 blocks of Archer's x and between z -1 and 20, the lane ahead of
     * the player where the arc travels.
     */
    private long arcParticles() {
        return host.level().particles().stream().filter(p -> Math.abs(p.x() - 46_000.5D) < 3.0D && p.z() > -1.0D && p.z() < 20.0D).count();
    }

    @Test
    void theWaterArcFollowsLaunchesHitsAndEnds() {
        ServerPlayer player = mermaid("Archer", 46_000, true);
        use(14);
        long particles = arcParticles();
        host.tick();
        // While the arc follows the player, each tick adds particles to the lane.
        assertTrue(arcParticles() > particles);
        Squid target = spawn(Squid.TYPE, 46_000.5D, 41.6D, 12.0D);
        host.tick(3);
        MermaidAbilityNetwork.sendLaunchArc();
        host.tick(12);
        // The squid 12 blocks ahead is hit within 12 ticks of launch. It ends at 5 health and is
        // thrown forward at more than 0.6 along z.
        assertEquals(5.0F, target.m_21223_());
        assertTrue(target.m_20184_().z > 0.6D);

        host.tick(20);
        use(14);
        // A stone block 6 blocks ahead stops the launched arc. Six ticks later the count no longer
        // changes between ticks.
        host.level().setBlock(new BlockPos(46_000, 42, 6), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("stone")));
        host.tick(3);
        MermaidAbilityNetwork.sendLaunchArc();
        host.tick(6);
        particles = arcParticles();
        host.tick();
        assertEquals(particles, arcParticles());

        host.tick(20);
        use(14);
        // Without a launch, the arc has ended by 165 ticks after the use, so the count holds
        // steady.
        host.tick(165);
        particles = arcParticles();
        host.tick();
        assertEquals(particles, arcParticles());
    }
}
