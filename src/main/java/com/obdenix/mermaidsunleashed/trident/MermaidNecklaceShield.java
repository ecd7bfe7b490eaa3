/*
 * Manages a marked token item in the player's off hand that stands in for a shield while the
 * necklace's shield module is active. toggle saves the off-hand item into the necklace tag and
 * puts the token there; deactivate hands the saved item back. The end-of-tick handler strips stray
 * tokens and deactivates when the token has left the off hand. It follows auto mode plus the
 * spear's drawn state only when that pair changes, remembered under the desired key. Spear code
 * calls onSpearChange and the armour module calls ensureDeployed.
 */
package com.obdenix.mermaidsunleashed.trident;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player-controlled shield module for the Mermaid Necklace.
 */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed")
public final class MermaidNecklaceShield {
    private static final String ACTIVE = "MermaidModuleShieldActive";
    private static final String PREVIOUS = "MermaidModulePreviousOffhand";
    private static final String TOKEN = "MermaidModuleShield";
    private static final String AUTO = "MermaidShieldAutoOnDraw";
    private static final String DESIRED = "MermaidModuleShieldDesired";
    private MermaidNecklaceShield() {}

    /**
     * Auto mode defaults to on: a necklace with no tag or no auto key counts as enabled, and only
     * a stored false turns it off.
     */
    public static boolean autoEnabled(ItemStack necklace) {
        CompoundTag tag = necklace.m_41783_();
        return tag == null || !tag.m_128441_(AUTO) || tag.m_128471_(AUTO);
    }

    public static void setAuto(Player player, boolean enabled) {
        if (player.m_9236_().f_46443_) return;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
        if (necklace.m_41619_()) return;
        necklace.m_41784_().m_128379_(AUTO, enabled);
        // Switching auto off also withdraws an active shield; switching it on deploys nothing
        // here, but the next tick sees the desired state change and deploys it.
        if (!enabled && necklace.m_41784_().m_128471_(ACTIVE)) deactivate(player, necklace.m_41784_());
        player.m_150109_().m_6596_();
    }

    /**
     * Drawing deploys only in auto mode and when not already active; sheathing withdraws an active
     * shield regardless of auto mode.
     */
    public static void onSpearChange(Player player, boolean drawn) {
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
        if (necklace.m_41619_()) return;
        CompoundTag tag = necklace.m_41784_();
        if (drawn) {
            if (autoEnabled(necklace) && !tag.m_128471_(ACTIVE)) toggle(player);
        } else if (tag.m_128471_(ACTIVE)) deactivate(player, tag);
    }

    /** Deploys the shield when auto mode is on and the spear is drawn. */
    public static void ensureDeployed(Player player) {
        if (player.m_9236_().f_46443_) return;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
        if (!necklace.m_41619_() && autoEnabled(necklace) && SpearNecklaceBridge.isDrawn(player)
                && !necklace.m_41784_().m_128471_(ACTIVE)) toggle(player);
    }

    private static boolean ours(ItemStack item) {
        // A token needs both the item type and the boolean marker, so an ordinary item of the same
        // type is never treated as one.
        return item.m_150930_(Items.f_42740_) && item.m_41782_() && item.m_41783_().m_128471_(TOKEN);
    }

    public static void toggle(Player player) {
        if (player.m_9236_().f_46443_) return;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
        if (necklace.m_41619_()) return;
        CompoundTag tag = necklace.m_41784_();
        if (!tag.m_128471_(ACTIVE)) {
            ItemStack previous = player.m_21206_();
            // The off-hand stack is saved even when empty, and the token then overwrites the slot,
            // so the tag holds the only copy of that item until deactivate.
            tag.m_128365_(PREVIOUS, previous.m_41739_(new CompoundTag()));
            ItemStack token = new ItemStack(Items.f_42740_);
            token.m_41784_().m_128379_(TOKEN, true);
            player.m_21008_(InteractionHand.OFF_HAND, token);
            tag.m_128379_(ACTIVE, true);
        } else {
            deactivate(player, tag);
        }
        player.m_150109_().m_6596_();
    }

    private static void deactivate(Player player, CompoundTag tag) {
        ItemStack current = player.m_21206_();
        // 10 is the compound tag type
        ItemStack previous = tag.m_128425_(PREVIOUS, 10)
                ? ItemStack.m_41712_(tag.m_128469_(PREVIOUS)) : ItemStack.f_41583_;
        // If the token is still in the off hand the saved item goes back there; otherwise whatever
        // the player put there stays, and the saved item is added to the inventory or dropped if
        // it does not fit.
        if (ours(current)) player.m_21008_(InteractionHand.OFF_HAND, previous);
        else if (!previous.m_41619_() && !player.m_150109_().m_36054_(previous))
            player.m_36176_(previous, false);
        // The saved copy is removed in every case so it cannot be handed back twice.
        tag.m_128473_(PREVIOUS);
        tag.m_128379_(ACTIVE, false);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
        // With no necklace equipped the token has nothing to belong to and is cleared from the off
        // hand.
        if (necklace.m_41619_()) {
            if (ours(player.m_21206_()))
                player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            return;
        }
        CompoundTag tag = necklace.m_41784_();
        boolean active = tag.m_128471_(ACTIVE);
        // A token moved out of the off hand into the inventory is taken away, so it never stays
        // as a real shield.
        player.m_150109_().f_35974_.replaceAll(stack -> ours(stack) ? ItemStack.f_41583_ : stack);
        // A token that has left the off hand ends the active state and returns the saved item.
        if (active && !ours(player.m_21206_())) deactivate(player, tag);
        // Keep the shield in step with the spear's drawn state and auto mode when either changes,
        // so a shield toggled by hand, or an item the player put in the off hand, stays.
        boolean desired = autoEnabled(necklace) && SpearNecklaceBridge.isDrawn(player);
        // Example: spear drawn with auto on gives desired true against a stored false, so true is
        // stored and the shield deploys; on later ticks the values match and the method returns
        // early.
        if (desired == tag.m_128471_(DESIRED)) return;
        tag.m_128379_(DESIRED, desired);
        if (desired && !tag.m_128471_(ACTIVE)) toggle(player);
        else if (!desired && tag.m_128471_(ACTIVE)) deactivate(player, tag);
    }

    /** A token thrown out of the player's hands is taken away instead of landing as a real shield. */
    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        if (ours(event.getEntity().m_32055_())) event.setCanceled(true);
    }
}
