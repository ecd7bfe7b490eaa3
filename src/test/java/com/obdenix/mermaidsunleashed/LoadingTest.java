/*
 * Checks what loading registers: the mermaid_power attribute, the spirit entity and its spawn egg,
 * the creative tab entry, and the network channel's message ids. It also checks that Host.main
 * prints the registered content when given the help command.
 */
package com.obdenix.mermaidsunleashed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import com.obdenix.mermaidsunleashed.entity.SpiritOfTheDeepEntity;
import com.obdenix.mermaidsunleashed.network.DolphinHomePacket;
import com.obdenix.mermaidsunleashed.network.DolphinNamePacket;
import com.obdenix.mermaidsunleashed.network.DolphinNameScreenPacket;
import com.obdenix.mermaidsunleashed.network.DolphinStatusPacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.Host;

class LoadingTest {
    private final Host host = Host.get();

    @Test
    void loadingRegistersTheModsContent() {
        RangedAttribute power = (RangedAttribute) ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("mermaidsunleashed:mermaid_power"));
        // mermaid_power defaults to 0 and maps 7 to 1 and -1 to 0, so values are clamped into the
        // range 0 to 1. A freshly joined player starts at 0.
        assertEquals(0.0D, power.m_22082_());
        assertEquals(1.0D, power.m_6740_(7.0D));
        assertEquals(0.0D, power.m_6740_(-1.0D));
        assertEquals(0.0D, host.join("Loader").m_21051_(power).m_22115_());

        SpiritOfTheDeepEntity spirit = ModRegistry.SPIRIT_OF_THE_DEEP.get().m_20615_(host.level());
        assertEquals(ModRegistry.SPIRIT_OF_THE_DEEP.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mermaidsunleashed:spirit_of_the_deep")));
        assertEquals(12.0F, spirit.m_21233_());
        assertEquals(0.20D, spirit.m_21051_(Attributes.f_22279_).m_22115_());
        assertEquals(4.0D, spirit.m_21051_(Attributes.f_22281_).m_22115_());

        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("mermaidsunleashed:spirit_of_the_deep_spawn_egg")));
        CreativeModeTab tab = ForgeRegistry.byKey(Registries.f_279569_).getValue(new ResourceLocation("mermaidsunleashed:mermaids_unleashed"));
        assertTrue(tab.getDisplayItems().stream().anyMatch(stack -> stack.m_41720_() == ModRegistry.SPIRIT_OF_THE_DEEP_SPAWN_EGG.get()));

        // Ids 0 to 3 must belong to the four dolphin packet classes in exactly this order. Adding
        // or reordering a message on the channel breaks this equality.
        assertEquals(Map.of(0, DolphinNameScreenPacket.class, 1, DolphinNamePacket.class, 2, DolphinHomePacket.class, 3, DolphinStatusPacket.class),
                NetworkRegistry.channels().get(new ResourceLocation("mermaidsunleashed:main")).messages());
    }

    @Test
    void startCommandPrintsTheRegisteredContent() {
        // System.out is swapped for a buffer while Host.main runs and restored in finally. An
        // exception from main therefore cannot leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            Host.main(new String[] {"help"});
        } finally {
            System.setOut(out);
        }
        // The captured text must list the spawn egg, the attribute and the channel, and echo the
        // command back as > help.
        String printed = captured.toString();
        assertTrue(printed.contains("mermaidsunleashed:spirit_of_the_deep_spawn_egg"), printed);
        assertTrue(printed.contains("mermaidsunleashed:mermaid_power"), printed);
        assertTrue(printed.contains("mermaidsunleashed:main"), printed);
        assertTrue(printed.contains("> help"), printed);
    }
}
