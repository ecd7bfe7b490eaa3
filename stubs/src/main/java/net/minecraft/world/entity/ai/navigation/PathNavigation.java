// Stand-in for the game's PathNavigation: records the last place and speed it was sent to; no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 target;
    private double speed;

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }
    public boolean moveTo(double x, double y, double z, double speed) { return m_26519_(x, y, z, speed); }

    public Vec3 target() { return target; }
    public double speed() { return speed; }
}
