/*
 * Hides the player's legs and lower armor during a player render when the tail state calls for it,
 * then puts them back afterwards. beforePlayer turns the leg model parts off and swaps the legs
 * and feet slots for an empty stack, keeping the old stacks in HIDDEN_ARMOR keyed by the player's
 * m_20148_ value; afterPlayer undoes this in the opposite order. The slot constants, the get and
 * set slot methods and the empty stack are found by reflection and cached in volatile static
 * fields, and each step fails quietly if reflection cannot find them.
 */
package com.obdenix.mermaidsunleashed.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientRenderEvents {
    /**
     * Holds at most one backup per player between the Pre and Post events; a second Pre before a
     * Post overwrites the earlier backup.
     */
    private static final Map<UUID, ArmorBackup> HIDDEN_ARMOR = new ConcurrentHashMap<>();
    private static volatile Object LEGS_SLOT;
    private static volatile Object FEET_SLOT;
    private static volatile ItemStack EMPTY_STACK;
    private static volatile Method GET_SLOT;
    private static volatile Method SET_SLOT;

    private ClientRenderEvents() {
    }

    @SubscribeEvent
    public static void beforePlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        if (!MermaidTailState.shouldHideLegs(player)) {
            return;
        }

        setLegVisibility(event.getRenderer(), false);
        hideLowerArmor(player);
    }

    @SubscribeEvent
    public static void afterPlayer(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        if (!MermaidTailState.shouldRenderTail(player)) {
            return;
        }

        // Armor goes back before the legs are shown again, reversing beforePlayer's order; the
        // restore only acts when a backup exists for this player.
        restoreLowerArmor(player);
        setLegVisibility(event.getRenderer(), true);
    }

    private static void setLegVisibility(LivingEntityRenderer<?, ?> renderer, boolean visible) {
        try {
            EntityModel<?> model = renderer.m_7200_();
            if (model instanceof HumanoidModel<?> humanoid) {
                // Both leg parts and any public ModelPart field with either overlay name get the
                // same flag, so the overlays follow the legs.
                humanoid.f_102813_.f_104207_ = visible;
                humanoid.f_102814_.f_104207_ = visible;
                // Leg overlay parts of the player model, looked up by their field names
                for (var field : model.getClass().getFields()) {
                    if (field.getType() == ModelPart.class) {
                        String fieldName = field.getName();
                        if (("f_103377_".equals(fieldName) || "f_103376_".equals(fieldName))
                                && field.get(model) instanceof ModelPart part) {
                            part.f_104207_ = visible;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static void hideLowerArmor(Player player) {
        try {
            resolveEquipmentReflection();
            // Unless every value was found, hiding is skipped and both armor slots are left
            // untouched.
            if (GET_SLOT == null || SET_SLOT == null || LEGS_SLOT == null || FEET_SLOT == null || EMPTY_STACK == null) {
                return;
            }
            ItemStack legs = (ItemStack) GET_SLOT.invoke(player, LEGS_SLOT);
            ItemStack feet = (ItemStack) GET_SLOT.invoke(player, FEET_SLOT);
            // The backup is stored before the slots are cleared, so if a set call throws,
            // afterPlayer can still put back what was read.
            HIDDEN_ARMOR.put(player.m_20148_(), new ArmorBackup(legs, feet));
            SET_SLOT.invoke(player, LEGS_SLOT, EMPTY_STACK);
            SET_SLOT.invoke(player, FEET_SLOT, EMPTY_STACK);
        } catch (Throwable ignored) {
        }
    }

    private static void restoreLowerArmor(Player player) {
        // remove both fetches and clears the backup, so each stored pair is restored at most once.
        ArmorBackup backup = HIDDEN_ARMOR.remove(player.m_20148_());
        if (backup == null) {
            return;
        }
        try {
            resolveEquipmentReflection();
            if (SET_SLOT == null || LEGS_SLOT == null || FEET_SLOT == null) {
                return;
            }
            SET_SLOT.invoke(player, LEGS_SLOT, backup.legs());
            SET_SLOT.invoke(player, FEET_SLOT, backup.feet());
        } catch (Throwable ignored) {
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void resolveEquipmentReflection() throws Exception {
        // Nothing is looked up again once all five values are cached; if any is still null, the
        // whole search reruns on the next call.
        if (GET_SLOT != null && SET_SLOT != null && LEGS_SLOT != null && FEET_SLOT != null && EMPTY_STACK != null) {
            return;
        }
        Class equipmentSlotClass = Class.forName("net.minecraft.world.entity.EquipmentSlot");
        Object[] constants = equipmentSlotClass.getEnumConstants();
        if (constants != null) {
            for (Object constant : constants) {
                if (constant instanceof Enum<?> slot) {
                    if ("LEGS".equals(slot.name())) {
                        LEGS_SLOT = constant;
                    } else if ("FEET".equals(slot.name())) {
                        FEET_SLOT = constant;
                    }
                }
            }
            // Fall back to the ordinal positions when the names are not found
            if (FEET_SLOT == null && constants.length > 2) {
                FEET_SLOT = constants[2];
            }
            if (LEGS_SLOT == null && constants.length > 3) {
                LEGS_SLOT = constants[3];
            }
        }

        // The loop does not stop at a match, so when several public Player methods fit a shape,
        // the last one in getMethods order is kept.
        for (Method method : playerMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 1 && params[0] == equipmentSlotClass
                    && ItemStack.class.isAssignableFrom(method.getReturnType())) {
                GET_SLOT = method;
                method.setAccessible(true);
            } else if (params.length == 2 && params[0] == equipmentSlotClass
                    && ItemStack.class.isAssignableFrom(params[1])
                    && method.getReturnType() == void.class) {
                SET_SLOT = method;
                method.setAccessible(true);
            }
        }

        // The empty stack is the first static ItemStack field of ItemStack whose m_41619_ returns
        // true; the early return ends the search there.
        for (Field field : ItemStack.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())
                    && ItemStack.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof ItemStack empty && empty.m_41619_()) {
                    EMPTY_STACK = empty;
                    return;
                }
            }
        }
    }

    private static Method[] playerMethods() {
        return Player.class.getMethods();
    }

    private record ArmorBackup(ItemStack legs, ItemStack feet) {
    }
}
