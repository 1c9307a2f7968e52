/*
 * Self-update support. The bundled getdown.txt gives the address of a remote copy, whose
 * custom.app.version is compared with app.version from project.properties. The updater jar, info
 * file and image are copied from the classpath into the running jar's folder, and the updater is
 * launched in a new JVM. extractUpdaterFiles must run before update, because the launch refers to
 * the extracted jar by name.
 */
package com.ralronia.qrzahlteil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class Updater {
    private final static String UpdaterJarName = "getdown.jar";
    private final static String UpdaterInfoName = "getdown.txt";
    private final static String PropertyName = "custom.app.version";

    public Updater() {
    }

    public void extractUpdaterFiles() throws Exception {
        extract(UpdaterJarName);
        extract(UpdaterInfoName);
        extract("updater_background.png");
    }

    private void extract(String fileName) throws IOException, URISyntaxException {
        File file = Paths.get(getCurrentDirectory().getAbsolutePath(), fileName).toFile();
        // Files.copy without REPLACE_EXISTING fails when the target already exists, so any earlier
        // copy is deleted first.
        Files.deleteIfExists(file.toPath());
        try (final InputStream link = ClassLoader.getSystemResourceAsStream(fileName)) {
            Files.copy(link, file.getAbsoluteFile().toPath());
        }
    }

    private File getCurrentDirectory() throws URISyntaxException {
        // The code-source location is the running jar, so its parent folder is where the files are
        // extracted and where the updater runs.
        File jar = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
        return new File(jar.getParent());
    }

    public boolean canExtractUpdaterFiles() {
        try {
            // Creating and then deleting a temp file tests write permission; an IOException means
            // the files cannot be extracted there.
            final File temp = File.createTempFile("qrZahlteilApp_write_test", "", getCurrentDirectory());
            temp.delete();
            return true;
        } catch (IOException | URISyntaxException e) {
            return false;
        }
    }

    public boolean updateAvailable() throws IOException {
        var url = getUpdaterInfoFile();

        final var props = new Properties();
        try (final var r = new BufferedReader(new InputStreamReader(url.openStream()))) {
            props.load(r);
        }
        var latestVersion = props.getProperty(PropertyName);
        var currentVersion = getCurrentVersion();
        // Any difference counts as an update, not only a higher version; a missing remote property
        // gives null, which also returns true.
        return !currentVersion.equals(latestVersion);
    }

    private URL getUpdaterInfoFile() throws IOException {
        var props = new Properties();
        try (var in = ClassLoader.getSystemResourceAsStream(UpdaterInfoName)) {
            props.load(in);
        }
        // The bundled info file is read only for appbase; the remote copy of that same file holds
        // the latest version.
        return new URL(props.getProperty("appbase") + "/" + UpdaterInfoName);
    }

    public boolean isJavaHomeDefined() {
        return (System.getProperty("java.home").length() > 0);
    }

    public void update() throws Exception {
        var javaHome = System.getProperty("java.home");
        var javaBin = new File(new File(javaHome, "bin"), "java");

        // The updater jar and its app folder "." are given relative, so the working directory must
        // be the jar folder set below.
        final var pb = new ProcessBuilder(javaBin.getAbsolutePath(), "-jar", UpdaterJarName, ".");
        final var dir = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile();
        pb.directory(dir);
        pb.start();

        // The child process is not waited for; this JVM exits immediately.
        System.exit(0);
    }

    public String getCurrentVersion() throws IOException {
        var props = new Properties();
        try (var in = ClassLoader.getSystemResourceAsStream("project.properties")) {
            props.load(in);
        }
        return props.getProperty("app.version");
    }
}
