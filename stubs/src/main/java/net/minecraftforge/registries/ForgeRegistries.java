// Stand-in for Forge's registries, filled with the vanilla entries the mod asks for by id.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Keys.BLOCKS);
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Keys.ITEMS);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Keys.ENTITY_TYPES);
    public static final ForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Keys.ATTRIBUTES);
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Keys.MOB_EFFECTS);
    public static final ForgeRegistry<Biome> BIOMES = new ForgeRegistry<>(Registries.f_256952_);
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Keys.ENCHANTMENTS);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Keys.SOUND_EVENTS);
    public static final ForgeRegistry<ParticleType> PARTICLE_TYPES = new ForgeRegistry<>(Keys.PARTICLE_TYPES);

    static {
        // Only the vanilla entries listed in this block exist, whereas the game's registries hold
        // every vanilla block, item, entity type, attribute, effect, sound and particle; any other
        // minecraft id gives null from getValue.
        vanilla(BLOCKS, "air", new Block(false));
        vanilla(BLOCKS, "stone", new Block(true));
        vanilla(BLOCKS, "beacon", new Block(true));
        vanilla(BLOCKS, "water", new Block(false));
        vanilla(BIOMES, "plains", new Biome());
        vanilla(BIOMES, "ocean", new Biome());
        vanilla(BIOMES, "deep_ocean", new Biome());
        vanilla(ITEMS, "air", Items.f_41852_);
        vanilla(ITEMS, "cod", new Item(new Item.Properties()));
        vanilla(ITEMS, "kelp", new Item(new Item.Properties()));
        vanilla(ITEMS, "shield", Items.f_42740_);
        vanilla(ITEMS, "netherite_helmet", Items.f_42480_);
        vanilla(ITEMS, "netherite_chestplate", Items.f_42481_);
        vanilla(ITEMS, "netherite_leggings", Items.f_42482_);
        vanilla(ITEMS, "netherite_boots", Items.f_42483_);
        // These swords are TieredItem or plain Item, not SwordItem as in the game, so they carry
        // no sword attack modifiers, and iron_sword has no tier at all.
        vanilla(ITEMS, "netherite_sword", new TieredItem(Tiers.NETHERITE, new Item.Properties()));
        vanilla(ITEMS, "diamond_sword", new TieredItem(Tiers.DIAMOND, new Item.Properties()));
        vanilla(ITEMS, "heart_of_the_sea", new Item(new Item.Properties()));
        vanilla(ITEMS, "iron_sword", new Item(new Item.Properties()));
        vanilla(ENTITY_TYPES, "player", EntityType.f_20532_);
        vanilla(ENTITY_TYPES, "dolphin", EntityType.f_20559_);
        vanilla(ENTITY_TYPES, "cod", Cod.TYPE);
        vanilla(ENTITY_TYPES, "item", ItemEntity.TYPE);
        vanilla(ENTITY_TYPES, "drowned", Drowned.TYPE);
        vanilla(ENTITY_TYPES, "squid", Squid.TYPE);
        vanilla(ENTITY_TYPES, "lightning_bolt", EntityType.f_20465_);
        vanilla(ATTRIBUTES, "generic.max_health", Attributes.f_22276_);
        vanilla(ATTRIBUTES, "generic.follow_range", Attributes.f_22277_);
        vanilla(ATTRIBUTES, "generic.movement_speed", Attributes.f_22279_);
        vanilla(ATTRIBUTES, "generic.knockback_resistance", Attributes.f_22278_);
        vanilla(ATTRIBUTES, "generic.attack_damage", Attributes.f_22281_);
        vanilla(ATTRIBUTES, "generic.armor", Attributes.f_22284_);
        // This is registered when the class loads, before any RegisterEvent, whereas Forge
        // registers it through its own deferred register during that event.
        ATTRIBUTES.register(new ResourceLocation("forge", "swim_speed"), new RangedAttribute("forge.swim_speed", 1.0D, 0.0D, 1024.0D).m_22084_(true));
        vanilla(MOB_EFFECTS, "night_vision", MobEffects.f_19611_);
        vanilla(MOB_EFFECTS, "weakness", MobEffects.f_19613_);
        vanilla(MOB_EFFECTS, "slowness", MobEffects.f_19597_);
        vanilla(ENCHANTMENTS, "protection", Enchantments.f_44965_);
        vanilla(SOUND_EVENTS, "item.trident.throw", SoundEvents.f_12520_);
        vanilla(SOUND_EVENTS, "item.trident.hit", SoundEvents.f_12514_);
        vanilla(ATTRIBUTES, "generic.attack_speed", Attributes.f_22283_);
        vanilla(ATTRIBUTES, "generic.armor_toughness", Attributes.f_22285_);
        vanilla(ENCHANTMENTS, "aqua_affinity", Enchantments.f_44971_);
        vanilla(PARTICLE_TYPES, "bubble", ParticleTypes.f_123795_);
        vanilla(PARTICLE_TYPES, "bubble_column_up", ParticleTypes.f_123774_);
        vanilla(PARTICLE_TYPES, "note", ParticleTypes.f_123758_);
        vanilla(PARTICLE_TYPES, "splash", ParticleTypes.SPLASH);
        vanilla(PARTICLE_TYPES, "glow", ParticleTypes.GLOW);
        vanilla(PARTICLE_TYPES, "dripping_water", ParticleTypes.DRIPPING_WATER);
        vanilla(SOUND_EVENTS, "entity.player.splash", new SoundEvent(new ResourceLocation("entity.player.splash")));
        vanilla(SOUND_EVENTS, "item.trident.return", new SoundEvent(new ResourceLocation("item.trident.return")));
        vanilla(SOUND_EVENTS, "entity.player.swim", new SoundEvent(new ResourceLocation("entity.player.swim")));
        vanilla(MOB_EFFECTS, "mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217));
        vanilla(MOB_EFFECTS, "dolphins_grace", MobEffects.f_19593_);
    }

    private ForgeRegistries() {}

    private static <V> void vanilla(ForgeRegistry<V> registry, String path, V value) {
        registry.register(new ResourceLocation("minecraft", path), value);
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = ResourceKey.m_135788_(new ResourceLocation("block"));
        public static final ResourceKey<Registry<Item>> ITEMS = ResourceKey.m_135788_(new ResourceLocation("item"));
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = ResourceKey.m_135788_(new ResourceLocation("entity_type"));
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = ResourceKey.m_135788_(new ResourceLocation("attribute"));
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = ResourceKey.m_135788_(new ResourceLocation("mob_effect"));
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = ResourceKey.m_135788_(new ResourceLocation("enchantment"));
        public static final ResourceKey<Registry<ParticleType>> PARTICLE_TYPES = ResourceKey.m_135788_(new ResourceLocation("particle_type"));
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = ResourceKey.m_135788_(new ResourceLocation("sound_event"));

        private Keys() {}
    }
}
