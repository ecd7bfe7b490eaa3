/*
 * Holds no behaviour: only a private constructor that blocks instantiation.
 */
package com.obdenix.mermaidsunleashed.entity;

public final class SpiritDolphinEscort {
    private SpiritDolphinEscort() {
    }
}
