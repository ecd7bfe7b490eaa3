/*
 * Keeps the item from MermaidTridentRegistration.item() either stored in the tag of a necklace
 * worn in a Curios "necklace" slot or drawn into the player's main hand, switching between the two
 * through the tag keys SPEAR, DRAWN and DRAW_SLOT. Curios is reached only by reflection in
 * necklace(), which yields the first matching necklace stack or f_41583_, and each public method
 * starts from that lookup. toggle draws or sheathes the spear. onToss, onPlayerTick and
 * acceptReturning put a drawn spear back on the necklace when it is thrown away, left in its draw
 * slot, or returning. Each of these sheathing or drawing paths calls
 * MermaidNecklaceShield.onSpearChange and then m_6596_ on the inventory.
 */
package com.obdenix.mermaidsunleashed.trident;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional Curios adapter without a compile dependency.
 */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed")
public final class SpearNecklaceBridge {
    /**
     * Tag keys on the necklace stack: SPEAR holds the saved spear stack, DRAWN marks the spear as
     * out, and DRAW_SLOT records the f_35977_ index that was selected when it was drawn.
     */
    private static final String SPEAR = "StoredMermaidTrident";
    private static final String DRAWN = "MermaidTridentDrawn";
    private static final String DRAW_SLOT = "MermaidTridentDrawSlot";

    private SpearNecklaceBridge() {
    }

    /**
     * Looks up a public method by name and exact parameter types. Passing a Class invokes a static
     * method on it with a null receiver, and anything else invokes an instance method found on the
     * object's runtime class.
     */
    private static Object call(Object object, String methodName, Class<?>[] types, Object... args)
            throws ReflectiveOperationException {
        java.lang.reflect.Method method = object instanceof Class<?> c
                ? c.getMethod(methodName, types)
                : object.getClass().getMethod(methodName, types);
        return method.invoke(object instanceof Class ? null : object, args);
    }

    private static ItemStack necklace(Player player) {
        try {
            // Loading the Curios API by name avoids a compile dependency; a missing class or a
            // LinkageError falls into the catch below and yields f_41583_.
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Object lazy = call(api, "getCuriosInventory", new Class<?>[] { LivingEntity.class }, player);
            // resolve() must give a non-empty Optional; any other result means there is no curios
            // inventory to search.
            Object resolved = call(lazy, "resolve", new Class<?>[0]);
            if (!(resolved instanceof Optional<?> opt) || opt.isEmpty()) {
                return ItemStack.f_41583_;
            }
            Object slots = call(opt.get(), "getCurios", new Class<?>[0]);
            if (!(slots instanceof Map<?, ?> map)) {
                return ItemStack.f_41583_;
            }
            // Only the slot type keyed "necklace" is searched; other curio slots are ignored.
            Object neck = map.get("necklace");
            if (neck == null) {
                return ItemStack.f_41583_;
            }
            Object handler = call(neck, "getStacks", new Class<?>[0]);
            int size = (int) call(handler, "getSlots", new Class<?>[0]);
            // Scans every stack of that slot type and returns the first one matching
            // necklaceItem(), so with two necklaces worn only the first is used.
            for (int i = 0; i < size; i++) {
                ItemStack stack = (ItemStack) call(handler, "getStackInSlot", new Class<?>[] { int.class }, i);
                if (stack.m_150930_(MermaidTridentRegistration.necklaceItem())) {
                    return stack;
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Curios is optional; absence simply removes the necklace capability.
        }
        return ItemStack.f_41583_;
    }

    public static ItemStack equippedNecklace(Player player) {
        return necklace(player);
    }

    public static boolean isDrawn(Player player) {
        ItemStack necklace = necklace(player);
        // True only when a necklace is worn and its DRAWN flag is set.
        return !necklace.m_41619_() && necklace.m_41784_().m_128471_(DRAWN);
    }

    public static ItemStack backSpear(Player player) {
        ItemStack necklace = necklace(player);
        if (necklace.m_41619_()) {
            return ItemStack.f_41583_;
        }
        CompoundTag tag = necklace.m_41783_();
        // Before the first toggle there is no SpearNecklaceInitialized flag, so a fresh trident is
        // reported as if one were pre-stored; toggle writes that stack on first use.
        if (tag == null || !tag.m_128471_("SpearNecklaceInitialized")) {
            return new ItemStack(MermaidTridentRegistration.item());
        }
        // While drawn, or when SPEAR has been removed, there is nothing on the back to show or
        // draw.
        if (tag.m_128471_(DRAWN) || !tag.m_128425_(SPEAR, 10)) {
            return ItemStack.f_41583_;
        }
        ItemStack spear = ItemStack.m_41712_(tag.m_128469_(SPEAR));
        // A stored stack of any other item counts as no spear.
        return spear.m_150930_(MermaidTridentRegistration.item()) ? spear : ItemStack.f_41583_;
    }

    public static void toggle(Player player) {
        // Returns early when the level's f_46443_ flag is set, so necklace state only changes
        // where that flag is false.
        if (player.m_9236_().f_46443_) {
            return;
        }
        ItemStack necklace = necklace(player);
        if (necklace.m_41619_()) {
            return;
        }
        CompoundTag tag = necklace.m_41784_();
        // First use seeds SPEAR with a new trident so the backSpear call below has a stored stack
        // to draw.
        if (!tag.m_128471_("SpearNecklaceInitialized")) {
            tag.m_128365_(SPEAR, new ItemStack(MermaidTridentRegistration.item()).m_41739_(new CompoundTag()));
            tag.m_128379_("SpearNecklaceInitialized", true);
        }
        ItemStack hand = player.m_21205_();
        // Sheathing needs the trident in the main hand; the whole held stack is saved into SPEAR
        // and the hand is cleared.
        if (tag.m_128471_(DRAWN)) {
            if (!hand.m_150930_(MermaidTridentRegistration.item())) {
                return;
            }
            tag.m_128365_(SPEAR, hand.m_41739_(new CompoundTag()));
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            tag.m_128379_(DRAWN, false);
            tag.m_128473_(DRAW_SLOT);
        } else {
            // Drawing needs an empty main hand so no held item is overwritten.
            if (!hand.m_41619_()) {
                return;
            }
            ItemStack spear = backSpear(player);
            if (spear.m_41619_()) {
                return;
            }
            // The spear leaves the tag before it reaches the hand so it is never in both places,
            // and DRAW_SLOT records the selection that onPlayerTick and acceptReturning compare
            // against.
            tag.m_128473_(SPEAR);
            tag.m_128379_(DRAWN, true);
            tag.m_128405_(DRAW_SLOT, player.m_150109_().f_35977_);
            player.m_21008_(InteractionHand.MAIN_HAND, spear);
        }
        // The shield receives the new DRAWN value, and broadcastFloat receives its inverse, which
        // is true when the spear is back on the necklace.
        MermaidNecklaceShield.onSpearChange(player, tag.m_128471_(DRAWN));
        player.m_150109_().m_6596_();
        if (player instanceof ServerPlayer serverPlayer) {
            SpearNecklaceNetwork.broadcastFloat(serverPlayer, !tag.m_128471_(DRAWN));
        }
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        // When a drawn trident is tossed, one item of it is saved into SPEAR and the toss is
        // canceled.
        Player player = event.getPlayer();
        if (player.m_9236_().f_46443_) {
            return;
        }
        ItemStack tossed = event.getEntity().m_32055_();
        if (!tossed.m_150930_(MermaidTridentRegistration.item())) {
            return;
        }
        ItemStack necklace = necklace(player);
        if (necklace.m_41619_()) {
            return;
        }
        CompoundTag tag = necklace.m_41784_();
        // Tosses while sheathed are left alone, so a spare trident can still be dropped.
        if (!tag.m_128471_(DRAWN)) {
            return;
        }
        ItemStack single = tossed.m_41777_();
        single.m_41764_(1);
        tag.m_128365_(SPEAR, single.m_41739_(new CompoundTag()));
        tag.m_128379_(DRAWN, false);
        tag.m_128473_(DRAW_SLOT);
        MermaidNecklaceShield.onSpearChange(player, false);
        player.m_150109_().m_6596_();
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs at END of a player tick and sheathes automatically once the selection has moved off
        // DRAW_SLOT. Example: drawn from slot 2, selection moves to 5, slot 2 still holds the
        // trident, so it goes into SPEAR and slot 2 is emptied.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Player player = event.player;
        if (player.m_9236_().f_46443_) {
            return;
        }
        ItemStack necklace = necklace(player);
        if (necklace.m_41619_()) {
            return;
        }
        CompoundTag tag = necklace.m_41784_();
        if (!tag.m_128471_(DRAWN) || !tag.m_128425_(DRAW_SLOT, 3)) {
            return;
        }
        int originalSlot = tag.m_128451_(DRAW_SLOT);
        if (originalSlot == player.m_150109_().f_35977_) {
            return;
        }
        // Stored indices outside 0 to 8 are ignored, the same range acceptReturning checks.
        if (originalSlot < 0 || originalSlot >= 9) {
            return;
        }
        ItemStack original = player.m_150109_().m_8020_(originalSlot);
        // If the draw slot no longer holds the trident, the drawn state is kept unchanged.
        if (!original.m_150930_(MermaidTridentRegistration.item())) {
            return;
        }
        tag.m_128365_(SPEAR, original.m_41739_(new CompoundTag()));
        player.m_150109_().m_6836_(originalSlot, ItemStack.f_41583_);
        tag.m_128379_(DRAWN, false);
        tag.m_128473_(DRAW_SLOT);
        MermaidNecklaceShield.onSpearChange(player, false);
        player.m_150109_().m_6596_();
    }

    /** Puts a returning trident back into the empty selected draw slot, or stores it on the necklace. */
    public static boolean acceptReturning(Player player, ItemStack returned) {
        ItemStack necklace = necklace(player);
        if (necklace.m_41619_()) {
            return false;
        }
        CompoundTag tag = necklace.m_41784_();
        if (!tag.m_128471_(DRAWN)) {
            return false;
        }
        // Falls back to the current selection when DRAW_SLOT is missing.
        int drawSlot = tag.m_128425_(DRAW_SLOT, 3) ? tag.m_128451_(DRAW_SLOT) : player.m_150109_().f_35977_;
        // The trident goes back into the draw slot only while that slot is still selected and
        // empty, and the necklace then stays DRAWN. Example: drawn from slot 3, slot 3 still
        // selected and empty, so the copy lands there and true is returned.
        if (drawSlot >= 0 && drawSlot < 9 && player.m_150109_().m_8020_(drawSlot).m_41619_()
                && drawSlot == player.m_150109_().f_35977_) {
            player.m_150109_().m_6836_(drawSlot, returned.m_41777_());
            player.m_150109_().m_6596_();
            return true;
        }
        // With SPEAR already present the trident is refused, and the caller must place it
        // elsewhere.
        if (tag.m_128425_(SPEAR, 10)) {
            return false;
        }
        // Otherwise the returned stack is stored and the necklace switches to sheathed.
        tag.m_128365_(SPEAR, returned.m_41739_(new CompoundTag()));
        tag.m_128379_(DRAWN, false);
        tag.m_128473_(DRAW_SLOT);
        MermaidNecklaceShield.onSpearChange(player, false);
        player.m_150109_().m_6596_();
        return true;
    }
}
