// Stand-in for the optional scale mod's (Pehkui) ScaleData: the target scale and the ticks to ease to it.
package virtuoel.pehkui.api;

public final class ScaleData {
    private float targetScale = 1.0F;
    private int scaleTickDelay = 20;

    ScaleData() {}

    public float getTargetScale() { return targetScale; }
    public void setTargetScale(float scale) { targetScale = scale; }
    public int getScaleTickDelay() { return scaleTickDelay; }
    public void setScaleTickDelay(int ticks) { scaleTickDelay = ticks; }
}
