/*
 * Tracks a slow, five-stage growth timer for each non-green spirit in its persistent entity data
 * and mirrors the resulting 0..1 progress to clients. Age is kept as milliseconds of wall-clock
 * time with a last-seen anchor, and it is capped at the highest unlocked fifth of a 24-hour or
 * 5-minute total. The join and tick events convert or catch up the timer, and unlock the next
 * fifth when the cap is reached. Every update is pushed through the channel to tracking clients,
 * which cache it for lookup by UUID. An operator command switches the nearest spirit between the
 * two durations.
 */
package com.obdenix.mermaidsunleashed.entity;

import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritGrowth
{
    public static final long NORMAL = 24L * 60L * 60L * 1000L;
    private static final long TEST = 5L * 60L * 1000L;

    private static final String AGE = "MU_SpiritAgeMs";
    private static final String LAST = "MU_SpiritLastWallMs";
    private static final String FAST = "MU_SpiritFast";
    private static final String UNLOCKED = "MU_SpiritUnlockedBoundary";
    private static final String INIT = "MU_SpiritTimerInitialized";

    private SpiritGrowth() {}

    /**
     * Client-side cache filled only by packet handling, so an id with no packet yet reports zero
     * progress.
     */
    private static final Map<UUID, Float> CLIENT = new ConcurrentHashMap<>();

    private static final String PROTOCOL = "1";
    /**
     * Both sides must report the same protocol string, or the connection is refused for this
     * channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mermaidsunleashed", "spirit_growth"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    static
    {
        CHANNEL.registerMessage(0, GrowthPacket.class, GrowthPacket::encode, GrowthPacket::decode, GrowthPacket::handle);
    }

    public static float clientProgress(UUID uuid)
    {
        return CLIENT.getOrDefault(uuid, 0F);
    }

    private static long duration(CompoundTag data)
    {
        return data.m_128471_(FAST) ? TEST : NORMAL;
    }

    private static int boundary(CompoundTag data)
    {
        // A missing boundary key reads as 0 and is raised to 1, so a new timer can always reach at
        // least the first fifth.
        return Math.max(1, Math.min(5, data.m_128451_(UNLOCKED)));
    }

    // Growth may not pass the currently unlocked fifth of the total duration.
    private static long cap(CompoundTag data)
    {
        // With the 5-minute total (300000 ms) and boundary 2, the cap is 120000 ms.
        return duration(data) * boundary(data) / 5L;
    }

    private static long ageAt(CompoundTag data, long now)
    {
        long saved = Math.max(0L, data.m_128454_(AGE));
        long anchor = data.m_128454_(LAST);
        // Time is added only when an anchor exists and the clock has moved forward, so a clock set
        // backwards adds nothing.
        long elapsed = anchor > 0L && now > anchor ? now - anchor : 0L;
        return Math.min(cap(data), Math.min(duration(data), saved + elapsed));
    }

    public static float progress(net.minecraft.world.entity.Entity entity)
    {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128471_(INIT))
        {
            // Before the timer is initialized there is no catch-up, and only the stored age
            // counts.
            return (float) Math.min(1.0D, Math.max(0.0D, (double) data.m_128454_(AGE) / duration(data)));
        }

        return (float) Math.min(1.0D, Math.max(0.0D, (double) ageAt(data, System.currentTimeMillis()) / duration(data)));
    }

    /**
     * Progress 1.0 gives 5, which is clamped to the last stage, 4; progress 0.39 gives stage 1.
     */
    public static int stage(float progress) { return Math.min(4, (int)(progress * 5.0F)); }

    /**
     * Runs from 5 at zero progress to 75 at full progress; width goes from 0.4 to 2.0 and depth
     * from 10 to 55.
     */
    public static double length(float p) { return 5.0D + 70.0D * p; }

    public static double width(float p) { return 0.4D + 1.6D * p; }

    public static int depth(float p) { return 10 + (int)(p * 45.0F); }

    // On first load, converts an old plain age into the boundary-based timer; otherwise
    // catches up the time passed while unloaded and unlocks at most one further stage.
    private static void activateOnLoad(SpiritOfTheDeepEntity spirit)
    {
        CompoundTag data = spirit.getPersistentData();
        long now = System.currentTimeMillis();
        if (!data.m_128471_(INIT))
        {
            // A stored age of half the 24-hour total gives alreadyPassed 2, so boundary 3 is
            // unlocked and the age is kept.
            long oldAge = Math.max(0L, Math.min(duration(data), data.m_128454_(AGE)));
            int alreadyPassed = (int) Math.min(5L, oldAge * 5L / duration(data));
            data.m_128405_(UNLOCKED, Math.max(1, Math.min(5, alreadyPassed + 1)));
            data.m_128356_(AGE, Math.min(oldAge, cap(data)));
            data.m_128379_(INIT, true);
        }
        else
        {
            long reached = ageAt(data, now);
            data.m_128356_(AGE, reached);
            // Catch-up stops at the cap, so a long absence unlocks only one new fifth.
            if (reached >= cap(data) && boundary(data) < 5)
            {
                data.m_128405_(UNLOCKED, boundary(data) + 1);
            }
        }
        // Re-anchoring to now makes the next elapsed time count only from this point.
        data.m_128356_(LAST, now);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event)
    {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit) || !(spirit.m_9236_() instanceof ServerLevel)) return;
        if (SpiritVariantRules.isGreen(spirit.m_20148_())) return;
        // Work runs once every 20 ticks.
        if (spirit.f_19797_ % 20 != 0) return;

        CompoundTag data = spirit.getPersistentData();
        long now = System.currentTimeMillis();
        // If the join event has not set up the timer, it is set up here first; the elapsed time
        // below is then about zero.
        if (!data.m_128471_(INIT))
        {
            activateOnLoad(spirit);
        }

        long reached = ageAt(data, now);
        // While loaded, reaching the cap immediately unlocks the next fifth, so growth continues
        // without waiting for a reload.
        boolean finished = reached >= cap(data);

        data.m_128356_(AGE, reached);
        data.m_128356_(LAST, now);
        if (finished && boundary(data) < 5)
        {
            data.m_128405_(UNLOCKED, boundary(data) + 1);
        }

        // Once the last fifth is full, finished stays true, so a packet goes out every 20 ticks
        // instead of every 40.
        if (spirit.f_19797_ % 40 == 0 || finished)
        {
            CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> spirit),
                    new GrowthPacket(spirit.m_20148_(), progress(spirit))
            );
        }
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event)
    {
        if (!(event.getEntity() instanceof SpiritOfTheDeepEntity spirit) || !(event.getLevel() instanceof ServerLevel) || SpiritVariantRules.isGreen(spirit.m_20148_())) return;

        // Runs on every join to a server level, so each reload applies a catch-up.
        activateOnLoad(spirit);

        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> spirit),
                new GrowthPacket(spirit.m_20148_(), progress(spirit))
        );
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event)
    {
        // Only sources with permission level 2 or higher can run it.
        event.getDispatcher().register(Commands.m_82127_("spiritgrowth")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("test5m").executes(ctx -> setMode(ctx.getSource(), true)))
                .then(Commands.m_82127_("normal").executes(ctx -> setMode(ctx.getSource(), false))));
    }

    private static SpiritOfTheDeepEntity nearest(CommandSourceStack source)
    {
        Vec3 pos = source.m_81371_();
        // The search area is a box reaching 128 blocks along each axis, and green spirits are
        // skipped.
        return source.m_81372_().m_6443_(SpiritOfTheDeepEntity.class, new AABB(pos, pos).m_82400_(128.0D), e -> !SpiritVariantRules.isGreen(e.m_20148_()))
                .stream()
                .min(Comparator.comparingDouble(e -> e.m_20238_(pos)))
                .orElse(null);
    }

    private static int setMode(CommandSourceStack source, boolean fast)
    {
        SpiritOfTheDeepEntity spirit = nearest(source);
        if (spirit == null)
        {
            source.m_81352_(Component.m_237113_("No blue spirit found within 128 blocks"));
            return 0;
        }

        CompoundTag data = spirit.getPersistentData();
        long now = System.currentTimeMillis();
        // The fraction is read under the old mode before the flag changes, so the visible progress
        // is kept.
        double fraction = Math.max(0.0D, Math.min(1.0D, progress(spirit)));
        data.m_128379_(FAST, fast);
        // Switching at 30% progress to the 5-minute mode stores 90000 ms, unless the unlocked
        // fifth caps it lower.
        data.m_128356_(AGE, Math.min(cap(data), Math.round(fraction * duration(data))));
        data.m_128356_(LAST, now);
        data.m_128379_(INIT, true);
        // An existing boundary is kept; one is derived from the fraction only when none was
        // stored.
        if (!data.m_128441_(UNLOCKED))
        {
            data.m_128405_(UNLOCKED, Math.max(1, Math.min(5, (int)(fraction * 5.0D) + 1)));
        }

        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> spirit), new GrowthPacket(spirit.m_20148_(), progress(spirit)));
        source.m_288197_(() -> Component.m_237113_(fast
                        ? "Nearest blue spirit: five-minute total growth; continuous while loaded, one stage per unloaded interval."
                        : "Nearest blue spirit: 24-hour total growth; continuous while loaded, one stage per unloaded interval."),
                true);
        return 1;
    }

    public record GrowthPacket(UUID id, float value)
    {
        /**
         * The UUID is written before the float, and decode must read them in the same order.
         */
        static void encode(GrowthPacket packet, FriendlyByteBuf buf)
        {
            buf.m_130077_(packet.id);
            buf.writeFloat(packet.value);
        }

        static GrowthPacket decode(FriendlyByteBuf buf) { return new GrowthPacket(buf.m_130259_(), buf.readFloat()); }

        static void handle(GrowthPacket packet, Supplier<NetworkEvent.Context> supplier)
        {
            NetworkEvent.Context ctx = supplier.get();
            // The cache update is queued onto the main thread instead of running on the network
            // thread.
            ctx.enqueueWork(() -> CLIENT.put(packet.id, packet.value));
            ctx.setPacketHandled(true);
        }
    }
}
