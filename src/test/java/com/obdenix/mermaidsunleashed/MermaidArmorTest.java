/*
 * Checks the mermaid armour items and how they work with other mods and rendering. The first test
 * reads the items' type, material, texture path and Wildfire gender capability. That capability
 * exists only on the chestplate and only while wildfire_gender counts as loaded. The second test
 * tames a dolphin for a mermaid and renders it. It checks that the dolphin's texture comes from
 * the growth set while its owner wears both pieces, and from the normal variants once the helmet
 * is off.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.mermaidsunleashed.trident.MermaidArmorRegistration;
import com.wildfire.api.IGenderArmor;
import com.wildfire.main.WildfireHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

class MermaidArmorTest {
    private final Host host = Host.get();

    @Test
    void theArmourIsHiddenNetheriteAndTheChestplateTalksToTheGenderMod() {
        ArmorItem helmet = MermaidArmorRegistration.helmet();
        ArmorItem chestplate = MermaidArmorRegistration.chestplate();
        assertEquals(ArmorItem.Type.HELMET, helmet.m_266204_());
        assertEquals(ArmorItem.Type.CHESTPLATE, chestplate.m_266204_());
        assertEquals(ArmorMaterials.NETHERITE, chestplate.m_40401_());
        // Texture lookup takes only the stack and slot here; the null entity and layer arguments
        // are accepted.
        String texture = chestplate.getArmorTexture(new ItemStack(chestplate), null, EquipmentSlot.CHEST, null);
        assertEquals("mermaidsunleashed:textures/models/armor/mermaid_armor_hidden.png", texture);
        // Checks that the hidden texture named above is really packaged on the classpath, not just
        // referred to.
        assertNotNull(getClass().getClassLoader().getResource("assets/mermaidsunleashed/textures/models/armor/mermaid_armor_hidden.png"));

        IGenderArmor config = new ItemStack(chestplate).getCapability(WildfireHelper.GENDER_ARMOR_CAPABILITY).resolve().orElseThrow();
        assertFalse(config.coversBreasts());
        assertFalse(config.alwaysHidesBreasts());
        assertFalse(new ItemStack(helmet).getCapability(WildfireHelper.GENDER_ARMOR_CAPABILITY).isPresent());
        // With wildfire_gender unloaded, even the chestplate offers no capability. The loaded
        // state is restored in finally for the other tests.
        ModList.get().setLoaded("wildfire_gender", false);
        try {
            assertFalse(new ItemStack(chestplate).getCapability(WildfireHelper.GENDER_ARMOR_CAPABILITY).isPresent());
        } finally {
            ModList.get().setLoaded("wildfire_gender", true);
        }
    }

    @Test
    void aDolphinWhoseOwnerWearsTheArmourIsDrawnGrowing() {
        ServerPlayer owner = Mermaids.mermaid(host, "Armoured", 27_000.5D, 64.0D, 0.5D, true);
        Dolphin dolphin = EntityType.f_20559_.m_20615_(host.level());
        dolphin.m_6034_(27_002.5D, 64.0D, 0.5D);
        host.level().m_7967_(dolphin);
        host.tick();
        // The owner holds a heart of the sea while using it on the dolphin, and this is what makes
        // them its owner for the armour checks.
        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("heart_of_the_sea"))));
        owner.m_36157_(dolphin, InteractionHand.MAIN_HAND);
        owner.m_8061_(EquipmentSlot.HEAD, new ItemStack(MermaidArmorRegistration.helmet()));
        owner.m_8061_(EquipmentSlot.CHEST, new ItemStack(MermaidArmorRegistration.chestplate()));
        host.tick(11);
        // Only the texture of the first vertex group is read; its path must lie under the growth
        // folder.
        String drawn = host.render(dolphin).vertices().keySet().iterator().next().texture().getPath();
        assertTrue(drawn.startsWith("textures/entity/dolphin_armor_growth/"), drawn);

        owner.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        host.tick(11);
        // The first-texture check comes only after 11 ticks and 30 extra renders, which give the
        // drawing time to switch back to the normal variants.
        for (int i = 0; i < 30; i++) host.render(dolphin);
        assertTrue(host.render(dolphin).vertices().keySet().iterator().next().texture().getPath().startsWith("textures/entity/dolphin_variants/"));
    }
}
