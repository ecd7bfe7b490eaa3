// Stand-in for the game's PathNavigation: records the place and speed it was sent to until it is stopped; no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob, Level level) {}

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }
    public boolean moveTo(double x, double y, double z, double speed) { return m_26519_(x, y, z, speed); }

    public boolean m_26571_() { return target == null; }
    public void m_26573_() { target = null; }

    public Vec3 target() { return target; }
    public double speed() { return speed; }
}
