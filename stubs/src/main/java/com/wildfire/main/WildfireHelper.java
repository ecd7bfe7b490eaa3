// Stand-in for the optional gender mod's helper: its armour capability key.
package com.wildfire.main;

import com.wildfire.api.IGenderArmor;

import net.minecraftforge.common.capabilities.Capability;

public final class WildfireHelper {
    public static final Capability<IGenderArmor> GENDER_ARMOR_CAPABILITY = new Capability<>("wildfire_gender:gender_armor");

    private WildfireHelper() {}
}
