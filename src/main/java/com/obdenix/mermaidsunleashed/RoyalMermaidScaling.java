/*
 * Scales players carrying the royal tag to five times their prior Pehkui scale while they are in
 * water, and restores that scale afterwards. Pehkui is reached only through reflection, resolved
 * once by lookup, so the mod still runs without it. Every fifth tick the tick handler decides
 * whether royal form is wanted. update then records the pre-growth scale in the DATA compound,
 * applies or restores the target, and tracks ownership with an Applied flag so that only a scale
 * it changed is ever reverted. grant and revoke toggle the tag, and clone carries the tag and
 * saved state over to the replacement player.
 */
package com.obdenix.mermaidsunleashed;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Pehkui scaling (5x) for royal mermaids while in water. Optional: does nothing if Pehkui or its API is absent.
 */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RoyalMermaidScaling {
    /**
     * Marker checked by isRoyal; grant and revoke pass it to m_20049_ and m_20137_, and clone
     * copies it to the new player.
     */
    public static final String ROYAL_TAG = "mermaidsunleashed_royal";
    /**
     * Key of the per-player compound that holds the Applied flag and the Previous scale recorded
     * before growth.
     */
    private static final String DATA = "MermaidsUnleashedRoyalScale";
    /**
     * Multiplier applied to the Previous scale, and also the fallback target when Previous is
     * unusable.
     */
    private static final float ROYAL_SCALE = 5f;

    // Reflection keeps Pehkui an optional dependency at runtime.
    private static Method getScaleData, getTargetScale, setTargetScale, setDelay;
    /**
     * The resolved BASE scale type and the flag that lookup has already run, both shared by every
     * player.
     */
    private static Object baseScaleType; private static boolean lookedUp;
    private RoyalMermaidScaling() {}

    public static boolean isRoyal(Player player) {
        return player != null && player.m_19880_().contains(ROYAL_TAG);
    }

    public static boolean canUsePehkui() {
        return ModList.get().isLoaded("pehkui");
    }

    private static void lookup() throws ReflectiveOperationException {
        // lookedUp is set before any class is loaded, so a failed first lookup is never retried;
        // while baseScaleType stays null, each later call throws ClassNotFoundException, which
        // update catches.
        if (lookedUp) {
            if (baseScaleType == null) throw new ClassNotFoundException("Pehkui scale API unavailable");
            return;
        }
        lookedUp = true;
        Class<?> types = Class.forName("virtuoel.pehkui.api.ScaleTypes");
        Class<?> type = Class.forName("virtuoel.pehkui.api.ScaleType");
        Class<?> data = Class.forName("virtuoel.pehkui.api.ScaleData");
        baseScaleType = types.getField("BASE").get(null);
        getScaleData = type.getMethod("getScaleData", Entity.class);
        getTargetScale = data.getMethod("getTargetScale");
        setTargetScale = data.getMethod("setTargetScale", float.class);
        setDelay = data.getMethod("setScaleTickDelay", int.class);
    }

    private static Object scaleData(Player player) throws ReflectiveOperationException {
        // Resolves the API if needed, then asks the BASE scale type for this player's scale data
        // object.
        lookup(); return getScaleData.invoke(baseScaleType, player);
    }

    private static float target(Object data) throws ReflectiveOperationException {
        // The reflective result comes back boxed, so it is cast to Number before narrowing to
        // float.
        return ((Number) getTargetScale.invoke(data)).floatValue();
    }

    private static CompoundTag state(Player player) {
        return player.getPersistentData().m_128469_(DATA);
    }

    private static void writeState(Player player, CompoundTag tag) {
        player.getPersistentData().m_128365_(DATA, tag);
    }

    private static void update(ServerPlayer player, boolean wantRoyal) {
        if (!canUsePehkui()) return;
        try {
            Object data = scaleData(player); CompoundTag saved = state(player); boolean owned = saved.m_128471_("Applied");
            // On first growth the current target is saved as Previous and ownership is recorded
            // before anything changes, so a later revert can restore it.
            if (wantRoyal && !owned) { saved.m_128350_("Previous", target(data)); saved.m_128379_("Applied", true); writeState(player, saved); owned = true; }
            if (!owned) return;
            // Example: a Previous of 1.2 gives 6.0 while royal and 1.2 when reverting.
            float desired = wantRoyal ? saved.m_128457_("Previous") * ROYAL_SCALE : saved.m_128457_("Previous");
            // The negated comparison also catches NaN, since NaN > 0 is false; zero, negative or
            // infinite values fall back to 5 or 1.
            if (!(desired > 0) || !Float.isFinite(desired)) desired = wantRoyal ? ROYAL_SCALE : 1f;
            // Writes only when the target is off by more than 0.001, so repeated ticks don't
            // restart the change; growth passes a delay of 20, while shrinking passes 0.
            if (Math.abs(target(data) - desired) > 0.001f) { setDelay.invoke(data, wantRoyal ? 20 : 0); setTargetScale.invoke(data, desired); }
            // Ownership is cleared only after the restore, so a restore that throws leaves Applied
            // set and the next fifth tick retries.
            if (!wantRoyal) { saved.m_128379_("Applied", false); writeState(player, saved); }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Errors are printed only when f_19797_ is a multiple of 200, which limits log output
            // while a failure repeats every fifth tick.
            if (player.f_19797_ % 200 == 0) System.err.println("[Mermaids Unleashed] Royal Pehkui scaling error: " + exception);
        }
    }

    private static boolean hasRoom(ServerPlayer player) {
        // The box is at least 3 wide and 9 tall; for example, a width of 0.8 gives max(3.0, 4.0) =
        // 4.0, spanning 2.0 on either side of the player's x and z.
        double width = Math.max(3.0, player.m_20205_() * ROYAL_SCALE), height = Math.max(9.0, player.m_20206_() * ROYAL_SCALE);
        AABB clearance = new AABB(player.m_20185_()-width/2,player.m_20186_(),player.m_20189_()-width/2,player.m_20185_()+width/2,player.m_20186_()+height,player.m_20189_()+width/2);
        return player.m_9236_().m_45756_(player, clearance);
    }

    /**
     * Only sets the tag; scaling happens later in tick. Returns false without power or Pehkui.
     */
    public static boolean grant(ServerPlayer player) {
        if (!MermaidPower.hasPower(player) || !canUsePehkui()) return false;
        player.m_20049_(ROYAL_TAG);
        return true;
    }
    /**
     * Reverts immediately instead of waiting for the next tick.
     */
    public static void revoke(ServerPlayer player) { player.m_20137_(ROYAL_TAG); update(player, false); }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs on the server at END phase, and only when f_19797_ is a multiple of 5.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 5 != 0) return;
        // Non-royal players are skipped unless a scale applied here still needs reverting.
        CompoundTag saved = state(player); if (!isRoyal(player) && !saved.m_128471_("Applied")) return;
        // Royal form needs the tag, power, no pending gender selection, m_20072_ true and m_5833_
        // false; if any of these fails, the scale is reverted.
        boolean waterForm = isRoyal(player) && MermaidPower.hasPower(player) && !MermaidGenderSelection.pending(player) && player.m_20072_() && !player.m_5833_();
        // Room is checked only before growing, so a player who has already grown stays grown
        // without a new check.
        boolean canGrow = saved.m_128471_("Applied") || hasRoom(player); update(player, waterForm && canGrow);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        Player old = event.getOriginal(), fresh = event.getEntity();
        // Copies the tag and a copy of the saved state, so the Previous scale survives cloning;
        // the state is written only when m_128456_ is false.
        if (isRoyal(old)) fresh.m_20049_(ROYAL_TAG); CompoundTag saved = state(old).m_6426_(); if (!saved.m_128456_()) writeState(fresh, saved);
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {}
}
