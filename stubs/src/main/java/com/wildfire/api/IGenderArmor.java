// Stand-in for the optional gender mod's armour interface: only what MermaidGenderArmorCompat overrides.
package com.wildfire.api;

public interface IGenderArmor {
    boolean coversBreasts();
    boolean alwaysHidesBreasts();
}
