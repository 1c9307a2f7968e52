/*
 * Describes a receiving application by id and display name, and picks from its configs the one
 * that matches a scanned type.
 */
package com.ralronia.qrzahlteil.receivingApplication;

import com.ralronia.qrzahlteil.serviceApi.ScannedType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class App {
    private String _id;
    private String _displayName;
    private ArrayList<Config> _configs = new ArrayList<>();

    public void addConfig(Config config) {
        _configs.add(config);
    }

    public String getId() {
        return _id;
    }

    public void setId(String value) {
        _id = value;
    }

    public void setDisplayName(String value) {
        _displayName = value;
    }

    public String getDisplayName() {
        return _displayName;
    }

    /**
     * Kodierzeile maps to the Kodierzeile config and QrCode to SwissQrBill; the first config of
     * that type in insertion order is returned, or null when none matches.
     */
    public Config getConfig(ScannedType type) {
        Map<ScannedType, ConfigType> map = new HashMap<>();
        map.put(ScannedType.Kodierzeile, ConfigType.Kodierzeile);
        map.put(ScannedType.QrCode, ConfigType.SwissQrBill);
        for (Config c : _configs) {
            if (c.getType() == map.get(type)) return c;
        }
        return null;
    }
}
