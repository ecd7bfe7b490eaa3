/*
 * Stores the player's head and chest items in the necklace's tag and puts on a fresh enchanted
 * mermaid helmet and chestplate when toggled on. A second toggle schedules their removal 24 game
 * ticks later. The player tick handler performs that restore once the deadline passes, then adds
 * or removes three fixed-UUID attribute bonuses depending on whether both pieces are worn, and the
 * damage handler scales incoming damage for the same full set. The necklace tag is the shared
 * state: the enabled flag, the two saved stacks and the dismissal deadline, all written by toggle
 * and cleared by restore.
 */
package com.obdenix.mermaidsunleashed.trident;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Swaps the player's head and chest slots for the mermaid armour set driven by the equipped necklace. */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidNecklaceArmor {
    /**
     * Necklace tag keys; the two saved-slot keys hold full item compounds, and the dismissal key
     * read in tick holds a game-time deadline.
     */
    private static final String ENABLED = "MermaidArmorEnabled";
    private static final String OLD_HEAD = "MermaidArmorPreviousHead";
    private static final String OLD_CHEST = "MermaidArmorPreviousChest";
    /**
     * Fixed modifier IDs let apply find and remove the same modifier it added, so a bonus is never
     * stacked twice.
     */
    private static final UUID BONUS_ARMOR =
            UUID.fromString("74cbd831-6c06-414f-8dbe-44db38492a81");
    private static final UUID BONUS_TOUGHNESS =
            UUID.fromString("5e47c649-8f17-4a32-8f36-38d5b82eb174");
    private static final UUID BONUS_KNOCKBACK =
            UUID.fromString("fa3bf297-fd5e-4de0-9528-47a3d87e1107");

    private MermaidNecklaceArmor() {
    }

    /**
     * Reads back a stack saved by put; a missing key yields the empty stack, which is how an empty
     * slot round-trips.
     */
    private static ItemStack stored(CompoundTag tag, String key) {
        // 10 is the compound tag type
        return tag.m_128425_(key, 10)
                ? ItemStack.m_41712_(tag.m_128469_(key))
                : ItemStack.f_41583_;
    }

    private static void put(CompoundTag tag, String key, ItemStack stack) {
        // An empty slot is saved as no key at all, so stored returns the empty stack for it.
        if (stack.m_41619_()) tag.m_128473_(key);
        else tag.m_128365_(key, stack.m_41739_(new CompoundTag()));
    }

    private static boolean armorFeatureEnabled() {
        return true;
    }

    /**
     * Runs only on the server and only with a necklace equipped. The first call saves and replaces
     * the slots; a call while enabled only sets the dismissal deadline, and further calls before
     * restore runs change nothing because the deadline key already exists.
     */
    public static void toggle(Player player) {
        if (player.m_9236_().f_46443_ || !armorFeatureEnabled()) return;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(player);
        if (necklace.m_41619_()) return;
        CompoundTag tag = necklace.m_41784_();
        if (!tag.m_128471_(ENABLED)) {
            // From here on the previous items live only in the necklace tag, so these saves must
            // come before the slot writes below.
            put(tag, OLD_HEAD, player.m_6844_(EquipmentSlot.HEAD));
            put(tag, OLD_CHEST, player.m_6844_(EquipmentSlot.CHEST));
            ItemStack helmet = new ItemStack(MermaidArmorRegistration.helmet());
            ItemStack chest = new ItemStack(MermaidArmorRegistration.chestplate());
            // Both pieces get the same enchantment at level 4 and the current game time under
            // MermaidArmorStart, the mark takeBack uses to tell set pieces from ordinary ones.
            helmet.m_41663_(Enchantments.f_44965_, 4); chest.m_41663_(Enchantments.f_44965_, 4);
            helmet.m_41784_().m_128356_("MermaidArmorStart", player.m_9236_().m_46467_());
            chest.m_41784_().m_128356_("MermaidArmorStart", player.m_9236_().m_46467_());
            player.m_8061_(EquipmentSlot.HEAD, helmet);
            player.m_8061_(EquipmentSlot.CHEST, chest);
            tag.m_128379_(ENABLED, true);
            // The spear is drawn first if needed, so ensureDeployed sees it drawn when it decides
            // whether to deploy the shield.
            if (!SpearNecklaceBridge.isDrawn(player)) SpearNecklaceBridge.toggle(player);
            MermaidNecklaceShield.ensureDeployed(player);
        } else if (!tag.m_128441_("MermaidArmorDismissing")) {
            // Example: toggled at game time 1000, the deadline is 1024, and tick restores on the
            // first end-of-tick at or after 1024.
            long dismissAt = player.m_9236_().m_46467_() + 24;
            tag.m_128356_("MermaidArmorDismissing", dismissAt);
            // Only a mermaid piece still worn is marked, never an item the player put there.
            if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(MermaidArmorRegistration.helmet()))
                player.m_6844_(EquipmentSlot.HEAD).m_41784_().m_128356_("MermaidArmorOffStart", player.m_9236_().m_46467_());
            if (player.m_6844_(EquipmentSlot.CHEST).m_150930_(MermaidArmorRegistration.chestplate()))
                player.m_6844_(EquipmentSlot.CHEST).m_41784_().m_128356_("MermaidArmorOffStart", player.m_9236_().m_46467_());
        }
        player.m_150109_().m_6596_();
    }

    /**
     * A saved item goes back into its slot only if that slot still holds the mermaid piece.
     * Otherwise the player put something else there; that item stays, the piece is taken back
     * from the inventory, and the saved one goes to the inventory.
     */
    private static void restore(Player p, CompoundTag tag) {
        ItemStack head = p.m_6844_(EquipmentSlot.HEAD);
        ItemStack chest = p.m_6844_(EquipmentSlot.CHEST);
        // Both stored stacks are read here, before their keys are removed below.
        if (head.m_150930_(MermaidArmorRegistration.helmet())) p.m_8061_(EquipmentSlot.HEAD, stored(tag, OLD_HEAD));
        else { takeBack(p, MermaidArmorRegistration.helmet()); returnExtra(p, stored(tag, OLD_HEAD)); }
        if (chest.m_150930_(MermaidArmorRegistration.chestplate())) p.m_8061_(EquipmentSlot.CHEST, stored(tag, OLD_CHEST));
        else { takeBack(p, MermaidArmorRegistration.chestplate()); returnExtra(p, stored(tag, OLD_CHEST)); }
        // Clearing the deadline and the enabled flag together lets the next toggle start a fresh
        // swap.
        tag.m_128473_(OLD_HEAD); tag.m_128473_(OLD_CHEST); tag.m_128473_("MermaidArmorDismissing");
        tag.m_128379_(ENABLED, false);
    }

    /** Removes the set's piece, marked with its start time, wherever the player moved it in the inventory. */
    private static void takeBack(Player p, Item piece) {
        // Only stacks of the given item that carry the MermaidArmorStart key are emptied, so an
        // ordinary helmet or chestplate of the same item stays.
        p.m_150109_().f_35974_.replaceAll(s -> s.m_150930_(piece) && s.m_41782_()
                && s.m_41783_().m_128441_("MermaidArmorStart") ? ItemStack.f_41583_ : s);
    }

    private static void returnExtra(Player p, ItemStack s) {
        // An empty saved stack is skipped; if the inventory cannot take the stack it is dropped at
        // the player.
        if (!s.m_41619_() && !p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
    }

    @SubscribeEvent
    public static void protection(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player p) || p.m_9236_().f_46443_) return;
        // Both pieces must be worn; one alone gives no reduction.
        if (p.m_6844_(EquipmentSlot.HEAD).m_150930_(MermaidArmorRegistration.helmet())
                && p.m_6844_(EquipmentSlot.CHEST).m_150930_(MermaidArmorRegistration.chestplate())) {
            // Sources in this damage-type tag keep their full amount.
            if (event.getSource().m_269533_(DamageTypeTags.f_268413_)) return;
            // Example: 10 damage becomes about 5.29.
            event.setAmount(event.getAmount() * 0.5294118F);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player p = event.player;
        ItemStack necklace = SpearNecklaceBridge.equippedNecklace(p);
        if (!necklace.m_41619_()) {
            CompoundTag tag = necklace.m_41784_();
            // 4 is the long tag type
            if (tag.m_128471_(ENABLED) && tag.m_128425_("MermaidArmorDismissing", 4)
                    && p.m_9236_().m_46467_() >= tag.m_128454_("MermaidArmorDismissing")) {
                restore(p, tag); p.m_150109_().m_6596_();
            }
        }
        // Computed after any restore above, so the bonuses go away in the same tick the pieces
        // come off.
        boolean wear = p.m_6844_(EquipmentSlot.HEAD).m_150930_(MermaidArmorRegistration.helmet())
                && p.m_6844_(EquipmentSlot.CHEST).m_150930_(MermaidArmorRegistration.chestplate());
        // While both pieces are worn the player gets +9 armour, +6 toughness and +0.2 knockback
        // resistance as additive modifiers.
        apply(p, Attributes.f_22284_, BONUS_ARMOR, "Mermaid armor complete-set equivalent", 9.0D, wear);
        apply(p, Attributes.f_22285_, BONUS_TOUGHNESS, "Mermaid armor toughness", 6.0D, wear);
        apply(p, Attributes.f_22278_, BONUS_KNOCKBACK, "Mermaid armor knockback resistance", 0.2D, wear);
    }

    /**
     * Adds the modifier only when wanted and absent, removes it only when unwanted and present,
     * and does nothing if the player lacks the attribute, so calling it every tick is harmless.
     */
    private static void apply(Player p, Attribute attribute, UUID id, String name,
                              double amount, boolean enabled) {
        AttributeInstance instance = p.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(id);
        if (enabled && current == null)
            instance.m_22118_(new AttributeModifier(id, name, amount,
                    AttributeModifier.Operation.ADDITION));
        else if (!enabled && current != null)
            instance.m_22120_(id);
    }
}
