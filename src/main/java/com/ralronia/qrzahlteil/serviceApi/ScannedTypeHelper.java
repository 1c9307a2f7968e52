/*
 * Maps a service type string to a ScannedType, matching exactly and case-sensitively.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.util.HashMap;
import java.util.Map;

public final class ScannedTypeHelper {
    public static ScannedType Convert(String serviceType) {
        // The map is rebuilt on every call; "QR" or null yields Unknown because only the exact
        // lowercase keys match.
        Map<String, ScannedType> map = new HashMap<>();
        map.put("qr", ScannedType.QrCode);
        map.put("kodierzeile", ScannedType.Kodierzeile);

        return map.containsKey(serviceType) ? map.get(serviceType) : ScannedType.Unknown;
    }
}
