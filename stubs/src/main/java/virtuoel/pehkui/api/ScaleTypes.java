// Stand-in for the optional scale mod's (Pehkui) scale types: only BASE.
package virtuoel.pehkui.api;

public final class ScaleTypes {
    public static final ScaleType BASE = new ScaleType();

    private ScaleTypes() {}
}
