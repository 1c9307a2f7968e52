/*
 * Reads and writes the scan history as a JSON array of Scan objects in one fixed file under the
 * settings directory. load and save both build Gson through createGson, so dates are read with the
 * same pattern they were written with. load returns an empty array when the file is absent, save
 * overwrites the file, and computeFileHash hashes that same file.
 */
package com.ralronia.qrzahlteil.history;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralronia.qrzahlteil.settings.FileHash;
import com.ralronia.qrzahlteil.settings.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class JsonScanPersister {
    public Scan[] load() throws IOException {
        var f = getPath();
        // A missing file counts as an empty history, so the first run needs no file on disk.
        if (!f.exists()) {
            return new Scan[0];
        }

        var gson = createGson();
        try (var reader = Files.newBufferedReader(f.toPath())) {
            return gson.fromJson(reader, Scan[].class);
        }
    }

    private Gson createGson() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    private static File getPath() {
        return Paths.get(Settings.getDirectory(), "QrZahlteilApp", "scanhistory.json").toFile();
    }

    public void save(Scan[] items) throws IOException {
        var gson = createGson();
        try (var writer = Files.newBufferedWriter(getPath().toPath())) {
            gson.toJson(items, writer);
        }
    }

    public static byte[] computeFileHash() throws Exception {
        return FileHash.computeHash(getPath());
    }
}
