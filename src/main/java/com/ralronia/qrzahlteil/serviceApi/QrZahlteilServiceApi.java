/*
 * Client for a WebSocket scanning service: it connects, registers the device, then turns incoming
 * JSON messages into listener callbacks for connection, scanner and scan events. start opens the
 * socket, sends the connect request through Register and can schedule ping messages. Jetty calls
 * onMessage, which checks the response version, decrypts payloads when encryption is on and
 * dispatches to listeners. isEncrypted tests only whether a QR code generator is set, so
 * setEncryption sets the generator and the encryption together. Picture transfer, license key and
 * keep-alive must be set before start to reach the connect request.
 */
package com.ralronia.qrzahlteil.serviceApi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * Jetty calls the annotated onClose and onMessage methods of this instance, because start passes
 * this to connect.
 */
@WebSocket
public class QrZahlteilServiceApi {
	private WebSocketClient _client;
	private Session _session;
	private URI _uri;
	private Future<?> _keepAliveFuture;
	private ScheduledExecutorService _keepAliveExecutor;
	private Duration _keepAlive = Duration.ZERO;
	private boolean _isConnecting;

	private String _apiKey;
	private String _sessionId;
	private String _licenseKey;
	/**
	 * Holds NotLicensed until a connected event supplies the licence date.
	 */
	private Date _licensedUntil = NotLicensed;
	private QrCodeGenerator _qrCodeGenerator;
	/**
	 * Defaults to plain bytes, so Register and the payload handling work unencrypted until
	 * setEncryption is called.
	 */
	private Encryption _encryption = new NoEncryption();
	private boolean _transferPicture;
	private boolean _acceptKodierzeile;
	private List<QrZahlteilServiceListener> _listener = new ArrayList<QrZahlteilServiceListener>();
	/**
	 * Loaded while the object is constructed; if the QrZahlteilServiceApi bundle is missing, the
	 * constructor throws MissingResourceException.
	 */
	private final ResourceBundle _res = ResourceBundle.getBundle("QrZahlteilServiceApi");

	public static final URI DefaultServiceUri = URI.create("wss://service.example/api1/");
	public static final int Version = 2;
	/**
	 * Date 0 is the epoch; getLicensedUntil returns it until a connected event arrives.
	 */
	public static final Date NotLicensed = new Date(0);

	public QrZahlteilServiceApi(String apiKey, String sessionId) {
		this(apiKey, sessionId, DefaultServiceUri);
	}
	/**
	 * Log.setLog is static, so it replaces Jetty's logging for the whole process, not just this
	 * client.
	 */
	public QrZahlteilServiceApi(String apiKey, String sessionId, URI uri) {
		_apiKey = apiKey;
		_sessionId = sessionId;
		_uri = uri;
		// Avoid logging
		Log.setLog(new NoLogging());
	}
	
	/**
	 * Blocks until the socket is open, then sends the registration. On any failure the client is
	 * stopped and the error is rethrown, and _isConnecting is reset in every case.
	 */
	public void start(String deviceName, String productVersion) throws Exception {
		_isConnecting = true;
		_client = new WebSocketClient();
		try {
			_client.start();
			ClientUpgradeRequest request = new ClientUpgradeRequest();
			Future<Session> fut = _client.connect(this, _uri, request);
	        // get waits without a timeout for the handshake.
	        _session = fut.get();
	        Register(deviceName, productVersion);
			// Cancels any earlier ping schedule before possibly starting a new one, so repeated
			// starts do not stack timers.
			stopKeepAlive();
	        // toSeconds truncates, so a keep-alive below one second sends no pings.
	        if (_keepAlive.toSeconds() > 0) {
	        	startKeepAlive();
	        }
		} catch (Throwable t) {
			_client.stop();
			throw t;
		} finally {
			_isConnecting = false;
		}
	}

	private void stopKeepAlive() {
		// startKeepAlive creates the future and the executor together, so a non-null future means
		// there is an executor to shut down.
		if (_keepAliveFuture != null) {
			_keepAliveFuture.cancel(true);
			_keepAliveExecutor.shutdown();
		}
	}

	private void startKeepAlive() {
		var task = new TimerTask() {
			@Override
			public void run() {
				// Skips the send while closed instead of cancelling, so the schedule keeps running
				// until stopKeepAlive.
				if (isClosed()) return;

				var root = new JsonObject();
				root.addProperty("method", "ping");
				var data = new JsonObject();
				data.addProperty("empty", "");
				// The sent message is {"method":"ping","data":{"empty":""}}.
				root.add("data", data);

				_session.getRemote().sendStringByFuture(root.toString());
			}
		};
		var delay = _keepAlive.toSeconds();
		_keepAliveExecutor = Executors.newSingleThreadScheduledExecutor();
		// Example: a keep-alive of 60 s sends the first ping 60 s after start, and each later one
		// 60 s after the previous run ends.
		_keepAliveFuture = _keepAliveExecutor
				.scheduleWithFixedDelay(task, delay, delay, TimeUnit.SECONDS);
	}

	public boolean isClosed() {
		// True if the client or session is missing, the client is not running or the session is
		// not open; false only when both are live.
		return _client == null || !_client.isRunning() || _session == null || !_session.isOpen();
	}

	/**
	 * Requires that start has created _client; otherwise _client.stop throws NullPointerException.
	 */
	public void stop(boolean resetSessionId) throws Exception {
		stopKeepAlive();
		_client.stop();
		if (resetSessionId) {
			// With a null id, the next Register writes sessionId as JSON null.
			_sessionId = null;
		}
		raiseClosed();
	}
	
	/**
	 * A null encryption turns encryption off. Otherwise a generator is required, because
	 * isEncrypted depends on it and the connected handler uses it to draw the pairing code.
	 */
	public void setEncryption(Encryption encryption, QrCodeGenerator qrCodeGenerator) {
		if (encryption == null) {
			_qrCodeGenerator = null;
			_encryption = new NoEncryption();
			return;
		}
		if (qrCodeGenerator == null) throw new IllegalArgumentException();
		_qrCodeGenerator = qrCodeGenerator;
		_encryption = encryption;
	}

    /**
     * Notifies listeners' onClose for any socket close, whatever the status code or reason.
     */
    @OnWebSocketClose
	public void onClose(int statusCode, String reason)
	{
    	raiseClosed();
	}
    
    /**
     * Any exception while parsing or handling becomes a ServerErrorEvent with code 0, an empty key
     * and the exception message, and is reported to listeners instead of propagating.
     */
    @OnWebSocketMessage
	public void onMessage(String message) {
        try {
    		JsonObject msg = new Gson().fromJson(message, JsonObject.class);
    		// An error message ends handling; if code or key is missing, the catch block reports
    		// that exception instead.
    		if (msg.has("error")) {
    			var error = msg.getAsJsonObject("error");
				var text = getErrorText(error);
    			raiseServerError(new ServerErrorEvent(error.get("code").getAsInt(), error.get("key").getAsString(), text));
        		return;
    		}
            
        	if (!msg.has("response")) return;
        	var response = msg.getAsJsonObject("response");
          	if (!response.has("event")) return;
        	
        	var eventName = response.get("event").getAsString();

			// version is read as a string and parsed, so a missing or non-numeric value ends up in
			// the catch block.
			int responseVersion = Integer.valueOf(response.get("version").getAsString());
			if (responseVersion != Version) {
				// unsupported command set
				var text = String.format("Bei '%s' wurde die Datenstruktur in der Version %s erwartet aber %s geliefert. Bitte aktualisieren Sie Ihre empfangende Applikation.", eventName, Version, responseVersion);
				// Uses key "0", whereas the generic catch uses an empty key.
				raiseServerError(new ServerErrorEvent(0, "0", text));
	    		return;
			}

        	if (eventName.equalsIgnoreCase("connected")) {
        		// The server's session id replaces the stored one, so the next Register sends it.
        		_sessionId = response.get("sessionId").getAsString();
        		
        		var df = new SimpleDateFormat("yyyy-MM-dd");
        		// licensedUntil is parsed as yyyy-MM-dd at midnight UTC; SimpleDateFormat is
        		// lenient by default, so out-of-range fields roll over instead of failing.
        		df.setTimeZone(TimeZone.getTimeZone("UTC"));
        		_licensedUntil = df.parse(response.get("licensedUntil").getAsString());
        		
        		var customParameter = new HashMap<String, String>();
        		
        		if (response.has("custom")) {
        			for (var item : response.getAsJsonObject("custom").entrySet()) {
						// getAsString throws for nested objects or arrays, which fails the whole
						// event through the catch.
						customParameter.put(item.getKey(), item.getValue().getAsString());
        			}
        		}
        		
        		byte[] pairingQrCodeImg;

        		// With encryption the pairing image is built locally: the server's pairing JSON
        		// plus the secret and IV in hex. Register does not send these keys.
        		if (isEncrypted()) {
            		var qrCodeContent = new Gson().fromJson(response.get("pairingQrCodeData").getAsString(), JsonObject.class);
            		qrCodeContent.addProperty("secret", Utils.toHex(_encryption.getSecret()));
            		qrCodeContent.addProperty("iv", Utils.toHex(_encryption.getIV()));

        			pairingQrCodeImg = Utils.toByteArray(_qrCodeGenerator.create(qrCodeContent.toString()));
				} else {
					// Without encryption the server supplies the finished image as Base64.
					var base64 = response.get("pairingQrCodeImg").getAsString();
					pairingQrCodeImg = Base64.getDecoder().decode(base64);
				}
        		raiseConnected(new ConnectedEvent(_sessionId, pairingQrCodeImg, customParameter));
        	} else if (eventName.equalsIgnoreCase("scanner_connected")) {
        		// scannerName is Base64 of UTF-8 text, inside a payload that is itself encrypted
        		// when encryption is on.
        		var data = getPlaintextData(response.get("data"));
        		raiseScannerConnected(new ScannerConnectedEvent(new String(Base64.getDecoder().decode(data.get("scannerName").getAsString()), StandardCharsets.UTF_8)));
        	} else if (eventName.equalsIgnoreCase("scanned")) {
        		var data = getPlaintextData(response.get("data"));
        		var type = data.get("type").getAsString();
        		var raw = new String(Base64.getDecoder().decode(data.get("data_base64").getAsString()), StandardCharsets.UTF_8);
				// Type strings other than qr and kodierzeile become Unknown, and the picture list
				// starts empty here.
				var qrData = new ScannedData(ScannedTypeHelper.Convert(type), raw);
        		raiseOnScanned(new ScannedEvent(qrData));
        	} else if (eventName.equalsIgnoreCase("scanner_disconnected")) {
        		raiseScannerDisconnected();
        	}
        } catch (Exception e) {
        	raiseServerError(new ServerErrorEvent(0, "", e.getMessage()));
        }
	}

	/**
	 * Two keys map to localized text from the resource bundle; any other key uses the server's
	 * text, or null when text is absent or JSON null.
	 */
	private String getErrorText(JsonObject error) {
		var key = error.get("key").getAsString();
		switch (key) {
			case "scanner_encryption_mismatch":
				return _res.getString("ScannerEncryptionMismatch");
			case "licensekey_in_use":
				return _res.getString("LicenseKeyInUse");
			default:
				return error.has("text") && !error.get("text").isJsonNull() ? error.get("text").getAsString() : null;
		}
	}

	// Encrypted payloads arrive as a Base64 string holding the encrypted JSON object
	private JsonObject getPlaintextData(JsonElement data) {
		// When unencrypted, data must already be a JSON object, otherwise getAsJsonObject throws
		// into onMessage's catch.
		return isEncrypted() ? new Gson().fromJson(_encryption.decrypt(Base64.getDecoder().decode(data.getAsString())), JsonObject.class) : data.getAsJsonObject();
	}

	/**
	 * The device name goes into data as Base64 of default-charset bytes. data is encrypted and
	 * Base64-wrapped when encryption is on, while every other field stays plain at the top level.
	 */
	private void Register(String deviceName, String productVersion) {
		var root = new JsonObject();
		root.addProperty("method", "connect");
		var data = new JsonObject();
		data.addProperty("deviceName", Base64.getEncoder().encodeToString(deviceName.getBytes()));
		root.addProperty("version", Version);
		root.addProperty("sessionId", _sessionId);
		root.addProperty("apiKey", _apiKey);
		// When picture transfer is off, pictureFormat is written as JSON null.
		root.addProperty("pictureFormat", isTransferPicture() ? "separatePictures" : null);
		root.addProperty("acceptKodierzeile", isAcceptKodierzeile());
		root.addProperty("encrypted", isEncrypted());
		root.addProperty("licenseKey", _licenseKey);
		root.addProperty("productVersion", productVersion);
		if (isEncrypted()) {
			root.addProperty("data", Base64.getEncoder().encodeToString(_encryption.encrypt(data.toString())));
		} else {
			root.add("data", data);
		}
		// The send is asynchronous and its future is not awaited, so a failed send is not reported
		// here.
		_session.getRemote().sendStringByFuture(root.toString());
	}

	private void raiseClosed() {
		// Listeners run on the caller's thread in the order they were added. A listener must not
		// add or remove listeners during a callback, or the ArrayList iterator throws
		// ConcurrentModificationException.
		for (QrZahlteilServiceListener l : _listener) {
			l.onClose();
		}
	}
	private void raiseServerError(ServerErrorEvent e) {
		for (QrZahlteilServiceListener l : _listener) {
			l.onServerError(e);
		}
	}
	private void raiseConnected(ConnectedEvent e) {
		for (QrZahlteilServiceListener l : _listener) {
			l.onConnected(e);
		}
	}
	private void raiseScannerConnected(ScannerConnectedEvent e) {
		for (QrZahlteilServiceListener l : _listener) {
			l.onScannerConnected(e);
		}
	}
	private void raiseScannerDisconnected() {
		for (QrZahlteilServiceListener l : _listener) {
			l.onScannerDisconnected();
		}
	}
	private void raiseOnScanned(ScannedEvent e) {
		for (QrZahlteilServiceListener l : _listener) {
			l.onScanned(e);
		}
	}
	
	/**
	 * Adding the same listener twice makes it notified twice; remove drops one occurrence.
	 */
	public void addServiceListener(QrZahlteilServiceListener l) {
		_listener.add(l);
	}
	public void removeServiceListener(QrZahlteilServiceListener l) {
		_listener.remove(l);
	}
	
	public boolean isTransferPicture() {
		return _transferPicture;
	}
	public void setTransferPicture(boolean value) {
		_transferPicture = value;
	}
	
	public boolean isAcceptKodierzeile() {
		return _acceptKodierzeile;
	}
	public void setAcceptKodierzeile(boolean value) {
		_acceptKodierzeile = value;
	}
	
	/**
	 * The encryption state follows only the QR generator, which setEncryption keeps in step with
	 * _encryption.
	 */
	public boolean isEncrypted() {
		return _qrCodeGenerator != null;
	}
	public Encryption getEncryption() {
		return _encryption;
	}
	
	public Date getLicensedUntil() {
		return _licensedUntil;
	}
	
	public void setLicenseKey(String licenseKey) {
		_licenseKey = licenseKey;
	}

	public URI getServiceUri() {
		return _uri;
	}
	public void setServiceUri(URI value) {
		_uri = value;
	}

	/**
	 * Only start reads this value, so a change takes effect on the next start.
	 */
	public void setKeepAlive(Duration value) {
		_keepAlive = value;
	}
}
