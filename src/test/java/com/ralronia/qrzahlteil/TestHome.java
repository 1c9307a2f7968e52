package com.ralronia.qrzahlteil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralronia.qrzahlteil.history.JsonScanPersister;
import com.ralronia.qrzahlteil.history.Scan;
import com.ralronia.qrzahlteil.serviceApi.Utils;
import com.ralronia.qrzahlteil.settings.EncryptedData;
import com.ralronia.qrzahlteil.settings.Settings;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.function.Consumer;

/**
 * Points user.home at a test folder holding settings with the terms accepted and a consistent scan
 * history, as the program leaves them after its first start and some scans.
 */
public final class TestHome {
    public static Settings create(Path home, Date firstScanAt, Scan... history) throws Exception {
        return create(home, settings -> {}, firstScanAt, history);
    }

    public static Settings create(Path home, Consumer<Settings> change, Date firstScanAt, Scan... history) throws Exception {
        // user.home is process-wide and is not restored here; later code in the same JVM that
        // reads it sees this folder.
        System.setProperty("user.home", home.toString());
        Files.createDirectories(home.resolve("QrZahlteilApp"));
        // The history must be on disk before computeFileHash below, or the encrypted hash would
        // not match the file.
        if (history.length > 0) {
            new JsonScanPersister().save(history);
        }
        var settings = new Settings();
        settings.load();
        // Marks the current terms as accepted, so no terms prompt appears.
        settings.getData().setLastAgbId(ResourceBundle.getBundle("MainRes").getString("Agb.versionId"));
        settings.getData().encrypt(new EncryptedData(firstScanAt, Utils.toHex(JsonScanPersister.computeFileHash())));
        // change runs before save, so its edits land in the file.
        change.accept(settings);
        settings.save();
        return settings;
    }

    /**
     * serviceUrl has no setter: it is set by hand in the settings file.
     */
    public static void setServiceUrl(Path home, URI uri) throws Exception {
        // Run only after create, which writes the file this edits.
        var file = home.resolve("QrZahlteilApp").resolve("settings.json");
        var json = new Gson().fromJson(Files.readString(file), JsonObject.class);
        json.addProperty("serviceUrl", uri.toString());
        Files.writeString(file, json.toString());
    }

    /**
     * The settings as the program finds them on its next start.
     */
    public static Settings load() throws Exception {
        var settings = new Settings();
        settings.load();
        return settings;
    }
}
