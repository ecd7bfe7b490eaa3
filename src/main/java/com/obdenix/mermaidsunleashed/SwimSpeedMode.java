/*
 * Passes the speed through when fast swimming is on, and otherwise substitutes a fixed 0.3.
 */
package com.obdenix.mermaidsunleashed;

public final class SwimSpeedMode {
    private SwimSpeedMode() {}

    public static double adjust(double speed, boolean useFastSwimSpeed) {
        return useFastSwimSpeed ? speed : 0.3D;
    }
}
