/*
 * Loads and saves the per-user settings as JSON in a QrZahlteilApp folder, under APPDATA on
 * Windows or the home directory elsewhere. It also resolves the receiving app from the app
 * repository. load must run before getData, save or getApp, because it creates the data object. A
 * missing file marks the first start, and default data is kept in that case.
 */
package com.ralronia.qrzahlteil.settings;

import com.google.gson.Gson;
import com.ralronia.qrzahlteil.receivingApplication.App;
import com.ralronia.qrzahlteil.receivingApplication.Repo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.SystemUtils;

public class Settings {
    private Repo _appRepo = new Repo();
    private UserSpecificData _data;
    private boolean _isFirstStart;
    private final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes", Locale.GERMAN);

    public void load() throws IOException {
        _appRepo.load();

        var file = getUserSettingsFileFullName();
        _isFirstStart = !file.exists();
        // The data is reset to defaults before the early return, so a first start still has a data
        // object to fill and save.
        _data = new UserSpecificData();
        if (_isFirstStart) return;

        var gson = new Gson();
        try (var reader = Files.newBufferedReader(file.toPath())) {
            // Gson calls the no-argument constructor, so fields absent from the file keep their
            // defaults. An empty file makes fromJson return null, which leaves _data null.
            _data = gson.fromJson(reader, UserSpecificData.class);
        }
    }

    public void save() throws IOException {
        var path = getUserSettingsFileFullName().toPath();
        var dir = path.getParent().toFile();
        if (!dir.exists()) {
            // mkdir creates only the QrZahlteilApp folder itself, not any missing parent folders,
            // and its result is not checked.
            dir.mkdir();
        }

        var gson = new Gson();
        try (var writer = Files.newBufferedWriter(path)) {
            gson.toJson(_data, writer);
        }
    }

    private File getUserSettingsFileFullName() {
        return Paths.get(getDirectory(), "QrZahlteilApp", "settings.json").toFile();
    }

    public static String getDirectory() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return System.getenv("APPDATA");
        } else {
            return System.getProperty("user.home");
        }
    }

    public UserSpecificData getData() {
        return _data;
    }

    public App[] getAppRepo() {
        return _appRepo.getApps();
    }

    public App getApp() {
        return getApp(_data.getReceivingAppId());
    }

    /**
     * An unknown or null id falls back to Repo.GenericApp, so callers never get null here.
     */
    public App getApp(String appId) {
        for (var app : getAppRepo()) {
            if (app.getId().equals(appId)) return app;
        }

        return Repo.GenericApp;
    }

    public boolean isAgbAccepted() {
        // Accepted only if the stored id matches the current 'Agb.versionId' property.
        return _mainRes.getString("Agb.versionId").equals(getData().getLastAgbId());
    }

    public boolean isFirstStart() {
        return _isFirstStart;
    }
}
