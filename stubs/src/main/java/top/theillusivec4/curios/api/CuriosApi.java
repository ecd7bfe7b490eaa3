// Stand-in for the optional curios mod's API: a per-entity map of slot name to stacks, reached by reflection.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {}

    /** The entity's curio slots; an entity that was never given one has none. */
    public static LazyOptional<Inventory> getCuriosInventory(LivingEntity entity) {
        Inventory inventory = INVENTORIES.get(entity);
        return inventory == null ? LazyOptional.empty() : LazyOptional.of(() -> inventory);
    }

    /** Host side: puts a stack into the first slot of the named curio slot of an entity, making the slot when needed. */
    public static void equip(LivingEntity entity, String slot, ItemStack stack) {
        INVENTORIES.computeIfAbsent(entity, e -> new Inventory()).curios
                .computeIfAbsent(slot, s -> new SlotStacks(1)).getStacks().setStackInSlot(0, stack);
    }

    public static final class Inventory {
        private final Map<String, SlotStacks> curios = new LinkedHashMap<>();

        public Map<String, SlotStacks> getCurios() { return Collections.unmodifiableMap(curios); }
    }

    public static final class SlotStacks {
        private final Stacks stacks;

        SlotStacks(int size) {
            this.stacks = new Stacks(size);
        }

        public Stacks getStacks() { return stacks; }
    }

    public static final class Stacks {
        private final List<ItemStack> stacks;

        Stacks(int size) {
            this.stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
        }

        public int getSlots() { return stacks.size(); }
        public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
        public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
    }
}
