package com.obravex.mediasdk.util;

import java.util.Map;
import java.util.UUID;

public class AMRTCUtils {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns def when the map is null, the key is absent or its value is null.
     */
    public static Object getOrDefault(Map<String, Object> map, String key, Object def) {
        if (map == null) {
            return def;
        }
        Object value = map.get(key);
        return value != null ? value : def;
    }
}
