// Stand-in for the optional gender mod's sync: sends a player's settings to the server.
package com.wildfire.main.networking;

import com.wildfire.main.GenderPlayer;
import com.wildfire.main.WildfireGender;

public final class WildfireSync {
    private WildfireSync() {}

    public static void sendToServer(GenderPlayer player) {
        WildfireGender.SERVER_GENDERS.put(player.uuid, player.getGender());
    }
}
