// Stand-in for the game's cod (this exact class): a plain mob with 3 health that drops a cod.
package net.minecraft.world.entity.animal;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Cod extends PathfinderMob {
    public static final EntityType<Cod> TYPE = EntityType.Builder.<Cod>m_20704_(Cod::new, MobCategory.WATER_AMBIENT).m_20699_(0.5F, 0.3F).m_20712_("cod");

    public Cod(EntityType<? extends Cod> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0D);
    }

    @Override
    protected List<ItemStack> m_7737_() {
        // Always drops exactly one raw cod; the game rolls the cod loot table instead, which cooks
        // it when the fish is on fire and sometimes adds bone meal.
        return List.of(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cod"))));
    }
}
