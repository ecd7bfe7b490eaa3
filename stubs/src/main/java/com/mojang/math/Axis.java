// Stand-in for the game's rotation axes, on joml.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    /**
     * Only the three positive axes exist here; the game's Axis also has negative ones.
     */
    Axis f_252529_ = degrees -> new Quaternionf().rotationAxis(degrees, 1.0F, 0.0F, 0.0F);
    Axis f_252436_ = degrees -> new Quaternionf().rotationAxis(degrees, 0.0F, 1.0F, 0.0F);
    Axis f_252403_ = degrees -> new Quaternionf().rotationAxis(degrees, 0.0F, 0.0F, 1.0F);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * ((float) Math.PI / 180F)); }
}
