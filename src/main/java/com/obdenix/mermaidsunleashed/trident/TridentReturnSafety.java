/*
 * Records thrown tridents in the player's persistent data under PlayerPersisted and PENDING, keyed
 * by projectile UUID with a one-item copy and the throw time, and hands the item back if an entry
 * outlives RETURN_FALLBACK_MILLIS. isPending and clear let callers check and drop an entry.
 * deliver tries SpearNecklaceBridge.acceptReturning first, then the inventory, then a drop at the
 * player. onClone copies PlayerPersisted onto the new player entity so pending entries outlast the
 * clone.
 */
package com.obdenix.mermaidsunleashed.trident;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Owns returning projectiles server-side so delivery survives unload and death/clone lifecycles. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed")
public final class TridentReturnSafety {
    private static final String PLAYER_PERSISTED = "PlayerPersisted";
    private static final String PENDING = "MermaidTridentPendingReturns";
    private static final String ITEM = "Item";
    private static final String STARTED = "StartedAtMillis";
    private static final long RETURN_FALLBACK_MILLIS = 15_000L;

    private TridentReturnSafety() {
    }

    /**
     * Creates the PlayerPersisted sub-tag on demand so later reads never find it missing; returns
     * does the same for PENDING.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_(PLAYER_PERSISTED, 10)) {
            root.m_128365_(PLAYER_PERSISTED, new CompoundTag());
        }
        return root.m_128469_(PLAYER_PERSISTED);
    }

    private static CompoundTag returns(Player player) {
        CompoundTag data = persisted(player);
        if (!data.m_128425_(PENDING, 10)) {
            data.m_128365_(PENDING, new CompoundTag());
        }
        return data.m_128469_(PENDING);
    }

    public static void track(ServerPlayer player, UUID projectileId, ItemStack thrown) {
        if (thrown.m_41619_()) {
            return;
        }
        ItemStack single = thrown.m_41777_();
        single.m_41764_(1);
        CompoundTag entry = new CompoundTag();
        entry.m_128365_(ITEM, single.m_41739_(new CompoundTag()));
        entry.m_128356_(STARTED, System.currentTimeMillis());
        // Tracking the same projectile id again overwrites the earlier entry and restarts its
        // clock.
        returns(player).m_128365_(projectileId.toString(), entry);
    }

    public static boolean isPending(ServerPlayer player, UUID projectileId) {
        return returns(player).m_128425_(projectileId.toString(), 10);
    }

    public static void clear(ServerPlayer player, UUID projectileId) {
        returns(player).m_128473_(projectileId.toString());
    }

    public static void deliver(ServerPlayer player, ItemStack original) {
        if (original.m_41619_()) {
            return;
        }
        // Only one item is delivered, whatever the count of the given stack.
        ItemStack item = original.m_41777_();
        item.m_41764_(1);
        boolean accepted = SpearNecklaceBridge.acceptReturning(player, item);
        if (!accepted) {
            // When the necklace refuses, the inventory is tried next, and a stack still not empty
            // is dropped at the player.
            if (!player.m_150109_().m_36054_(item) && !item.m_41619_()) {
                player.m_36176_(item, false);
            }
            player.m_150109_().m_6596_();
        } else if (player.m_21205_().m_150930_(MermaidTridentRegistration.item())) {
            SpearNecklaceNetwork.broadcastRecall(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Checking once per second keeps this cheap.
        if (player.f_19797_ % 20 != 0) {
            return;
        }
        CompoundTag pending = returns(player);
        if (pending.m_128456_()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Keys are copied first because entries are removed inside the loop.
        for (String key : new ArrayList<>(pending.m_128431_())) {
            CompoundTag entry = pending.m_128469_(key);
            long started = entry.m_128454_(STARTED);
            // An entry waits while it is younger than 15000 ms. A zero start time, or a clock that
            // moved backwards, counts as expired. Example: started at 1000 and now 17000 gives
            // 16000, so the trident is delivered.
            if (started > 0L && now - started < RETURN_FALLBACK_MILLIS && now >= started) {
                continue;
            }
            ItemStack item = ItemStack.m_41712_(entry.m_128469_(ITEM));
            if (item.m_150930_(MermaidTridentRegistration.item())) {
                deliver(player, item);
            }
            // Entries whose item is not the trident are removed without delivery.
            pending.m_128473_(key);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The old entity's capabilities are revived for the copy and invalidated again in finally,
        // even if copying throws.
        event.getOriginal().reviveCaps();
        try {
            CompoundTag old = event.getOriginal().getPersistentData();
            if (!old.m_128425_(PLAYER_PERSISTED, 10)) {
                return;
            }
            CompoundTag replacement = event.getEntity().getPersistentData();
            // Keys from the old entity win, and keys present only on the new entity are merged in
            // as copies.
            CompoundTag copy = old.m_128469_(PLAYER_PERSISTED).m_6426_();
            if (replacement.m_128425_(PLAYER_PERSISTED, 10)) {
                CompoundTag existing = replacement.m_128469_(PLAYER_PERSISTED);
                for (String k : existing.m_128431_()) {
                    if (!copy.m_128441_(k)) {
                        copy.m_128365_(k, existing.m_128423_(k).m_6426_());
                    }
                }
            }
            replacement.m_128365_(PLAYER_PERSISTED, copy);
        } finally {
            event.getOriginal().invalidateCaps();
        }
    }
}
