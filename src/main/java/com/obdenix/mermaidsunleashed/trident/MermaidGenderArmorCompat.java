/*
 * Gives Mermaid chestplates a Wildfire gender-armor capability, and does so only when the
 * wildfire_gender mod is loaded. On each item-stack capability event, the handler checks that mod
 * first and then the item's armor type. For a matching stack it attaches a provider built by the
 * nested adapter, keyed by mermaidsunleashed:gender_armor. That provider answers only Wildfire's
 * gender-armor capability, and its answer reports that the chestplate neither covers nor always
 * hides breasts.
 */
package com.obdenix.mermaidsunleashed.trident;

import com.wildfire.api.IGenderArmor;
import com.wildfire.main.WildfireHelper;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional Wildfire Gender Armor integration for the Mermaid chestplate.
 *
 * <p>
 * The capability is only attached after {@link ModList} confirms Wildfire is present.
 */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MermaidGenderArmorCompat {

    private MermaidGenderArmorCompat() {
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<ItemStack> event) {
        if (!ModList.get().isLoaded("wildfire_gender")) {
            return;
        }
        // Only MermaidArmorItem stacks whose armor type is CHESTPLATE get the capability; helmets,
        // leggings, boots and every other item return here with nothing attached.
        if (!(event.getObject().m_41720_() instanceof MermaidArmorItem armor)
                || armor.m_266204_() != ArmorItem.Type.CHESTPLATE) {
            return;
        }
        event.addCapability(new ResourceLocation("mermaidsunleashed", "gender_armor"),
                WildfireAdapter.provider());
    }

    private static final class WildfireAdapter {
        private static ICapabilityProvider provider() {
            return new ICapabilityProvider() {
                // Both flags are false, so Wildfire treats this chestplate as one that neither
                // covers nor always hides breasts.
                private final IGenderArmor config = new IGenderArmor() {
                    @Override
                    public boolean coversBreasts() {
                        return false;
                    }

                    @Override
                    public boolean alwaysHidesBreasts() {
                        return false;
                    }
                };
                // Each provider builds its own config once and shares this one LazyOptional across
                // every query.
                private final LazyOptional<IGenderArmor> value = LazyOptional.of(() -> config);

                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> capability,
                        Direction direction) {
                    // Any capability other than Wildfire's gender armor gets an empty optional, so
                    // this provider adds nothing else to the stack.
                    return capability == WildfireHelper.GENDER_ARMOR_CAPABILITY
                            ? value.cast()
                            : LazyOptional.empty();
                }
            };
        }
    }
}
