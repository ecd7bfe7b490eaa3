// Stand-in for the optional gender mod's per-player settings: only the gender.
package com.wildfire.main;

import java.util.UUID;

public class GenderPlayer {
    public enum Gender { FEMALE, MALE, OTHER }

    public final UUID uuid;
    private Gender gender = Gender.MALE;

    GenderPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public Gender getGender() { return gender; }

    public boolean updateGender(Gender value) {
        boolean changed = gender != value;
        gender = value;
        return changed;
    }
}
