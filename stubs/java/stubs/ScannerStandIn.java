/*
 * Stand-in for the phone scanner app, for manual runs and tests against ServiceStandIn
 * (see its header for the scanner-side protocol). It pairs with a desktop session, sends one
 * scan and disconnects.
 *
 * Usage: ScannerStandIn SERVICE_URI PAIRING TYPE TEXTFILE [SCANNERNAME]
 *   PAIRING   PNG of the pairing QR code (a screenshot of the whole screen will do), a text
 *             file holding the pairing JSON, or the JSON itself; {"sessionId":..} and, for an
 *             encrypted session, "secret" and "iv" in hex
 *   TYPE      qr or kodierzeile
 *   TEXTFILE  the scanned text, UTF-8, sent as is
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class ScannerStandIn {
    private static final long ErrorWaitMillis = 300;

    public static void main(String[] args) {
        if (args.length < 4 || args.length > 5) {
            System.err.println("usage: ScannerStandIn SERVICE_URI PAIRING TYPE TEXTFILE [SCANNERNAME]");
            System.exit(2);
        }
        try {
            var text = Files.readString(Path.of(args[3]), StandardCharsets.UTF_8);
            scan(URI.create(args[0]), readPairing(args[1]), args[2], text, args.length > 4 ? args[4] : "ScannerStandIn");
            System.out.println("sent " + args[2] + " scan of " + text.length() + " characters");
        } catch (Exception e) {
            System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
            System.exit(1);
        }
    }

    public static void scan(URI service, String pairingJson, String type, String text, String scannerName) throws Exception {
        var pairing = new Gson().fromJson(pairingJson, JsonObject.class);
        if (pairing == null || !pairing.has("sessionId")) throw new IllegalArgumentException("pairing JSON without sessionId: " + pairingJson);
        var sessionId = pairing.get("sessionId").getAsString();
        var encrypted = pairing.has("secret") && pairing.has("iv");
        var secret = encrypted ? HexFormat.of().parseHex(pairing.get("secret").getAsString()) : null;
        var iv = encrypted ? HexFormat.of().parseHex(pairing.get("iv").getAsString()) : null;

        var scannerData = new JsonObject();
        scannerData.addProperty("scannerName", base64(scannerName));
        var connect = new JsonObject();
        connect.addProperty("method", "scanner_connect");
        connect.addProperty("sessionId", sessionId);
        connect.addProperty("encrypted", encrypted);
        connect.add("data", encrypted ? new JsonPrimitive(encrypt(scannerData, secret, iv)) : scannerData);

        var scanData = new JsonObject();
        scanData.addProperty("type", type);
        scanData.addProperty("data_base64", base64(text));
        var scan = new JsonObject();
        scan.addProperty("method", "scan");
        scan.addProperty("sessionId", sessionId);
        scan.add("data", encrypted ? new JsonPrimitive(encrypt(scanData, secret, iv)) : scanData);

        var errors = new LinkedBlockingQueue<String>();
        var client = new WebSocketClient();
        client.start();
        try {
            var socket = client.connect(new WebSocketAdapter() {
                @Override
                public void onWebSocketText(String message) {
                    errors.add(message);
                }
            }, service).get(10, TimeUnit.SECONDS);
            try {
                for (var message : List.of(connect, scan)) {
                    socket.getRemote().sendString(message.toString());
                    var error = errors.poll(ErrorWaitMillis, TimeUnit.MILLISECONDS);
                    if (error != null) throw new IOException("service answered " + message.get("method").getAsString() + ": " + error);
                }
            } finally {
                socket.close();
            }
        } finally {
            client.stop();
        }
    }

    // Pairing JSON from a QR code image, from a text file or as given
    public static String readPairing(String pairing) throws Exception {
        var path = Path.of(pairing);
        if (!Files.isRegularFile(path)) {
            if (pairing.trim().startsWith("{")) return pairing;
            throw new IOException("no such file: " + pairing);
        }
        var image = ImageIO.read(path.toFile());
        if (image == null) return Files.readString(path, StandardCharsets.UTF_8);
        var bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
        var hints = Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE, DecodeHintType.POSSIBLE_FORMATS, List.of(BarcodeFormat.QR_CODE));
        return new MultiFormatReader().decode(bitmap, hints).getText();
    }

    private static String encrypt(JsonObject data, byte[] secret, byte[] iv) throws Exception {
        var cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
