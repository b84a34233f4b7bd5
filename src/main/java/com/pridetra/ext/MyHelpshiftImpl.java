package com.pridetra.ext;

import java.util.HashMap;
import java.util.Map;

/**
 * The help desk's custom properties, with the player's session and server once the game opens.
 */
public class MyHelpshiftImpl {
    public static final Map<String, String> properties = new HashMap<>();

    public static void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public static void onGameOpen(String sessionId, String serverId) {
        addProperty("SessionId", sessionId);
        addProperty("ServerId", serverId);
    }
}
