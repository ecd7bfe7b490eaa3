// Stand-in for the game's ItemStack: an item, a count, a tag, enchantments and Forge capabilities; saved to and loaded from NBT.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;
    /**
     * Enchantments live in their own map here; the game keeps them inside the tag as a list of id
     * and level entries.
     */
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        AttachCapabilitiesEvent<ItemStack> event = new AttachCapabilitiesEvent<>(ItemStack.class, this);
        if (this.item != null) MinecraftForge.EVENT_BUS.post(event);
        capabilities = event.getCapabilities();
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public Item getItem() { return m_41720_(); }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int value) { count = value; }
    public void m_41774_(int amount) { count -= amount; }
    public void shrink(int amount) { m_41774_(amount); }
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public CompoundTag m_41783_() { return tag; }
    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        // Capabilities are gathered anew, not copied; Forge's copy also carries the capability
        // data over.
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public void m_41663_(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }
    public int getEnchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return m_41720_().m_7167_(slot); }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(capability, null);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        // Count is written as an int and enchantments at top level as id-to-level pairs; the game
        // writes a byte count and keeps enchantments inside tag.
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        if (!enchantments.isEmpty()) {
            CompoundTag list = new CompoundTag();
            enchantments.forEach((e, level) -> list.m_128405_(String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e)), level));
            out.m_128365_("Enchantments", list);
        }
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        CompoundTag list = in.m_128469_("Enchantments");
        for (String id : list.m_128431_()) stack.enchantments.put(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id)), list.m_128451_(id));
        return stack;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
