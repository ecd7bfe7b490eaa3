// Stand-in for the game's Vec3: an immutable 3-vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = this.x = x;
        this.f_82480_ = this.y = y;
        this.f_82481_ = this.z = z;
    }

    public static Vec3 m_82498_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_82541_() {
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0E-4D ? f_82478_ : new Vec3(x / length, y / length, z / length);
    }

    public double m_82556_() { return x * x + y * y + z * z; }
    public double m_165925_() { return Math.sqrt(x * x + z * z); }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public Vec3 m_82490_(double f) { return new Vec3(x * f, y * f, z * f); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.x, o.y, o.z); }
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.x, -o.y, -o.z); }
    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }
    public Vec3 m_165921_(Vec3 to, double delta) { return new Vec3(x + (to.x - x) * delta, y + (to.y - y) * delta, z + (to.z - z) * delta); }

    public double m_82557_(Vec3 o) {
        double dx = o.x - x, dy = o.y - y, dz = o.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN never matches itself, unlike the game's Vec3,
     * which compares with Double.compare.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }
}
