/*
 * Client-side reflection helpers that find an instance of a given class through its own static
 * fields or static no-argument methods, and read instance field values by the fully qualified name
 * of the field's type. Lookups return the first non-null match and turn any reflective failure
 * into null.
 */
package com.obdenix.mermaidsunleashed.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the client dist only.
 */
@Mod.EventBusSubscriber(modid = "mermaidsunleashed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritRendererRepairEvents {
    private static volatile boolean installed;
    private static volatile int attempts;

    private SpiritRendererRepairEvents() {}

    public static void onClientTick(TickEvent.ClientTickEvent event) {
    }

    /**
     * Returns the first non-null static field whose type is exactly minecraftClass, else the first non-null
     * static no-argument method returning minecraftClass. Any throwable ends that search, and null means
     * nothing was found.
     */
    private static Object findMinecraftInstance(Class<?> minecraftClass) {
        try {
            for (Field field : minecraftClass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == minecraftClass) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null) return value;
                }
            }
        } catch (Throwable ignored) {}

        try {
            for (Method method : minecraftClass.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 0
                        && method.getReturnType() == minecraftClass) {
                    method.setAccessible(true);
                    Object value = method.invoke(null);
                    if (value != null) return value;
                }
            }
        } catch (Throwable ignored) {}

        return null;
    }

    /**
     * Matches on the declared type's name string rather than a Class object, searching subclass
     * fields before inherited ones. It returns the first non-null value, and any throwable during
     * the scan returns null.
     */
    private static Object findFieldValueByTypeName(Object mc, String typeName) {
        try {
            for (Field field : allFields(mc.getClass())) {
                if (typeName.equals(field.getType().getName())) {
                    field.setAccessible(true);
                    Object value = field.get(mc);
                    if (value != null) return value;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Walks from the given class up through every superclass, adding each class's own declared
     * fields of any visibility, subclass fields first.
     */
    private static Field[] allFields(Class<?> type) {
        ArrayList<Field> out = new ArrayList<>();
        Class<?> cls = type;
        while (cls != null) {
            for (Field field : cls.getDeclaredFields()) out.add(field);
            cls = cls.getSuperclass();
        }
        return out.toArray(new Field[0]);
    }
}
