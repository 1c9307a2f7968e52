/*
 * Builds the main window and ties the service connection to it. init loads the settings, asks once
 * for acceptance of the Agb text, creates the service API with this form as its listener, sets up
 * encryption and prepares the child views; connecting is then started from the connect view.
 * Service callbacks are each moved onto the Swing thread, where they switch the status card
 * between connect, pairing and scanner and refresh the license and trial state. Each scan is
 * checked against the trial, shown, written to the history and then handed on a single sender
 * thread to the action sequence configured for the receiving application.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ralronia.qrzahlteil.StructuredData.StructuredDataFactory;
import com.ralronia.qrzahlteil.Updater;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.computerapp.ui.controls.ConnectUc;
import com.ralronia.qrzahlteil.computerapp.ui.controls.HelpPanel;
import com.ralronia.qrzahlteil.computerapp.ui.controls.PairingUc;
import com.ralronia.qrzahlteil.computerapp.ui.controls.ScannedItemsUc;
import com.ralronia.qrzahlteil.computerapp.ui.controls.SettingsPanel;
import com.ralronia.qrzahlteil.history.JsonScanPersister;
import com.ralronia.qrzahlteil.history.RecentScans;
import com.ralronia.qrzahlteil.history.Scan;
import com.ralronia.qrzahlteil.receivingApplication.App;
import com.ralronia.qrzahlteil.receivingApplication.Config;
import com.ralronia.qrzahlteil.receivingApplication.SendText;
import com.ralronia.qrzahlteil.serviceApi.AesEncryption;
import com.ralronia.qrzahlteil.serviceApi.ConnectedEvent;
import com.ralronia.qrzahlteil.serviceApi.FailoverProvider;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceApi;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceListener;
import com.ralronia.qrzahlteil.serviceApi.ScannedData;
import com.ralronia.qrzahlteil.serviceApi.ScannedEvent;
import com.ralronia.qrzahlteil.serviceApi.ScannerConnectedEvent;
import com.ralronia.qrzahlteil.serviceApi.ServerErrorEvent;
import com.ralronia.qrzahlteil.serviceApi.ZxingQrCodeGenerator;
import com.ralronia.qrzahlteil.settings.EncryptionAlgo;
import com.ralronia.qrzahlteil.settings.LicenseKey;
import com.ralronia.qrzahlteil.settings.Settings;
import com.ralronia.qrzahlteil.settings.TrialInfo;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * The main window: navigation, quick access and connection state on the left, the chosen view in
 * the centre. Joins the service connection, the trial rules and the hand-over of each scan to the
 * receiving application.
 */
public class MainForm implements QrZahlteilServiceListener, ChangedListener {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    /**
     * Identifies this client to the service; passed as the first argument of the API constructor.
     */
    private static final String ApiKey = "ComputerAppJava";
    /**
     * The first three are cards of the centre panel and also the names of the navigation labels;
     * the last three are cards of the status panel.
     */
    private static final String CardScannedItems = "scannedItems";
    private static final String CardSettings = "settings";
    private static final String CardHelp = "help";
    private static final String CardConnect = "connect";
    private static final String CardPairing = "pairing";
    private static final String CardScanner = "scanner";
    /**
     * Width in pixels of the left column, used as both its minimum and preferred width.
     */
    private static final int LeftWidth = 260;

    /**
     * Root panel holding the info bar, the left column and the centre; public so code outside the
     * class can put it into a frame.
     */
    public JPanel pnlMain;
    private JPanel pnlInfoBar;
    private JPanel pnlCenter;
    private JPanel pnlNavigation;
    private JPanel pnlQuickAccess;
    private JPanel pnlStatus;
    private JLabel lblReceivingApp;
    private JLabel lblScannerName;
    /**
     * Created with the form but only given settings and listeners in init, after the settings are
     * loaded.
     */
    private final ScannedItemsUc _scannedItemsUc = new ScannedItemsUc();
    private final SettingsPanel _settingsPanel = new SettingsPanel();
    private final HelpPanel _helpPanel = new HelpPanel();
    private final ConnectUc _connectUc = new ConnectUc();
    private final PairingUc _pairingUc = new PairingUc();
    /**
     * Created in setupControls, because it needs the info bar controls built there.
     */
    private LicenseExpirationNotifier _notifier;

    private final JFrame _frame;
    /**
     * Loaded in init; every save in this class writes this single instance back.
     */
    private final Settings _settings = new Settings();
    /**
     * Refreshed from the settings before each check of whether the trial has ended.
     */
    private final TrialInfo _trialInfo = new TrialInfo();
    /**
     * Null until init creates it; connect, disconnect and onLicenseKeyChanged all use it.
     */
    private QrZahlteilServiceApi _api;
    /**
     * One thread, so scans reach the receiving application in the order they arrived.
     */
    private final ExecutorService _sender = Executors.newSingleThreadExecutor();

    public MainForm(JFrame frame) {
        _frame = frame;
        setupControls();
    }

    private void setupControls() {
        pnlMain = new JPanel();
        // Two rows by two columns: the info bar spans the top row, and the left column and the
        // centre share the bottom row.
        pnlMain.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), 0, 0));
        pnlMain.setBackground(Consts.Background1);

        pnlInfoBar = new JPanel();
        pnlInfoBar.setLayout(new GridLayoutManager(1, 2, new Insets(5, 10, 5, 10), -1, -1));
        pnlInfoBar.setBackground(Consts.Background2);
        var picInfoBar = new JLabel();
        pnlInfoBar.add(picInfoBar, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        var lblInfoBarText = new JLabel();
        lblInfoBarText.setForeground(Consts.FontColor);
        pnlInfoBar.add(lblInfoBarText, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Hidden until the notifier decides that a notice is due.
        pnlInfoBar.setVisible(false);
        pnlMain.add(pnlInfoBar, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        _notifier = new LicenseExpirationNotifier(pnlInfoBar, picInfoBar, lblInfoBarText);
        // Starts as not licensed until a connection reports the real date.
        _notifier.setLicensedUntil(QrZahlteilServiceApi.NotLicensed);

        // Asks for no width of its own, so the scroll pane below gives it exactly its own width.
        var pnlLeft = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(0, super.getPreferredSize().height);
            }
        };
        // Seven rows: navigation, quick-access caption and buttons, receiving-app caption and
        // name, a spacer, then the status cards.
        pnlLeft.setLayout(new GridLayoutManager(7, 1, new Insets(10, 10, 10, 10), -1, 5));
        pnlLeft.setBackground(Consts.Background1);
        pnlNavigation = new JPanel();
        pnlNavigation.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), 0, 0));
        pnlNavigation.setBackground(Consts.Background1);
        // The card name also becomes the label's component name, which showView compares to
        // highlight the active entry.
        addNavigation(_mainRes.getString("MainForm.ScannedItems"), CardScannedItems, 0);
        addNavigation(_mainRes.getString("MainForm.Settings"), CardSettings, 1);
        addNavigation(_mainRes.getString("MainForm.Help"), CardHelp, 2);
        pnlLeft.add(pnlNavigation, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        pnlLeft.add(createCaption(_mainRes.getString("MainForm.QuickAccess")), new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlQuickAccess = new JPanel();
        pnlQuickAccess.setBackground(Consts.Background1);
        pnlLeft.add(pnlQuickAccess, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        pnlLeft.add(createCaption(_mainRes.getString("MainForm.ReceivingApp")), new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblReceivingApp = new JLabel();
        lblReceivingApp.setForeground(Consts.FontColor);
        pnlLeft.add(lblReceivingApp, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlLeft.add(new Spacer(), new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        // Holds the connect, pairing and scanner views; showStatus switches between them.
        pnlStatus = new JPanel(new CardLayout());
        pnlStatus.setBackground(Consts.Background2);
        pnlStatus.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlStatus.add(_connectUc, CardConnect);
        pnlStatus.add(_pairingUc, CardPairing);
        lblScannerName = new JLabel();
        lblScannerName.setForeground(Consts.FontColor);
        var pnlScanner = new JPanel();
        pnlScanner.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        pnlScanner.setBackground(Consts.Background2);
        pnlScanner.add(lblScannerName, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        pnlScanner.add(new Spacer(), new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        pnlStatus.add(pnlScanner, CardScanner);
        pnlLeft.add(pnlStatus, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The left column scrolls when it is taller than the window.
        var scrLeft = new JScrollPane(pnlLeft, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrLeft.setBorder(null);
        // Scrolls 16 pixels per step; for a view that is not Scrollable, the scroll bar's default
        // unit increment is a single pixel.
        scrLeft.getVerticalScrollBar().setUnitIncrement(16);
        // A fixed horizontal policy with LeftWidth as both minimum and preferred width keeps the
        // left column at 260 pixels, while the centre takes the rest.
        pnlMain.add(scrLeft, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(LeftWidth, -1), new Dimension(LeftWidth, -1), null));

        pnlCenter = new JPanel(new CardLayout());
        pnlCenter.setBackground(Consts.CenterContent);
        pnlCenter.add(_scannedItemsUc, CardScannedItems);
        pnlCenter.add(_settingsPanel, CardSettings);
        pnlCenter.add(_helpPanel, CardHelp);
        pnlMain.add(pnlCenter, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        // Selects the first view and colours the navigation labels to match.
        showView(CardScannedItems);
    }

    private JLabel createCaption(String text) {
        var lbl = new JLabel(text);
        lbl.setForeground(Consts.FontColorDisabled);
        return lbl;
    }

    private void addNavigation(String text, String card, int row) {
        var lbl = new JLabel(text);
        lbl.setName(card);
        // Opaque so that the background colour set by showView is actually painted.
        lbl.setOpaque(true);
        lbl.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        lbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showView(card);
            }
        });
        lbl.addMouseMotionListener(new HoverCursor(lbl));
        pnlNavigation.add(lbl, new GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    private void showView(String card) {
        ((CardLayout) pnlCenter.getLayout()).show(pnlCenter, card);
        // Every navigation label is recoloured on each call, so only the label whose name matches
        // the card is highlighted.
        for (var c : pnlNavigation.getComponents()) {
            var active = card.equals(c.getName());
            c.setBackground(active ? Consts.NavActive2 : Consts.Background1);
            c.setForeground(active ? Consts.NavActive1 : Consts.NavInactive);
        }
    }

    private void showStatus(String card) {
        ((CardLayout) pnlStatus.getLayout()).show(pnlStatus, card);
    }

    public void init() {
        try {
            // A failed load is reported, and startup goes on with whatever settings are in memory.
            _settings.load();
        } catch (IOException e) {
            Util.showException(e);
        }
        if (!_settings.isAgbAccepted()) {
            var answer = JOptionPane.showConfirmDialog(_frame, _mainRes.getString("Agb.Text"), _mainRes.getString("Agb.Title"), JOptionPane.YES_NO_OPTION);
            // Any answer but Yes, including closing the dialog, ends the process before the API is
            // created.
            if (answer != JOptionPane.YES_OPTION) {
                System.exit(0);
            }
            // Records the version id from the bundle as the accepted one and saves it at once.
            _settings.getData().setLastAgbId(_mainRes.getString("Agb.versionId"));
            save();
        }

        // The stored session id and service URL are reused; onConnected later stores the session
        // id the service returns.
        _api = new QrZahlteilServiceApi(ApiKey, _settings.getData().getSessionId(), _settings.getData().getServiceUrl());
        _api.setAcceptKodierzeile(true);
        _api.addServiceListener(this);
        // Must follow the API's creation, since it sets the API's encryption and may save newly
        // generated keys.
        setupEncryption();

        _settingsPanel.init(_frame, _settings);
        _settingsPanel.addChangedListener(this);
        try {
            _helpPanel.init();
        } catch (IOException e) {
            Util.showException(e);
        }
        _connectUc.init();
        // Connect requests from the connect view run connect, which does its work off the Swing
        // thread.
        _connectUc.addConnectListener(this::connect);

        // Fills the left column and applies the trial state once at startup, before any connection
        // has delivered license data.
        showReceivingApp();
        onReceivingAppQuickAccessChanged();
        _trialInfo.refresh(_settings);
        showTrialState();
    }

    private void setupEncryption() {
        var data = _settings.getData();
        // Undefined means no keys exist yet: a random secret and IV are made, saved and reused on
        // later runs; Unencrypted gives the API neither a cipher nor a QR generator.
        switch (data.getEncryptionAlgo()) {
            case Undefined:
                var random = new SecureRandom();
                // 32 bytes make a 256-bit key; 16 bytes match the AES block size that CBC needs
                // for its IV.
                var secret = new byte[32];
                var iv = new byte[16];
                random.nextBytes(secret);
                random.nextBytes(iv);
                data.setSecret(secret);
                data.setIV(iv);
                data.setEncryptionAlgo(EncryptionAlgo.Aes256Cbc);
                save();
                // The new secret is used like a stored one.
            case Aes256Cbc:
                _api.setEncryption(new AesEncryption(data.getSecret(), data.getIV()), new ZxingQrCodeGenerator());
                break;
            case Unencrypted:
                _api.setEncryption(null, null);
                break;
        }
    }

    /**
     * Connecting blocks, so it runs off the Swing thread; a failed start switches to the next
     * server, which the next connect uses.
     */
    private void connect() {
        new Thread(() -> {
            try {
                // Set before each start, so a changed key is sent on the next connect.
                _api.setLicenseKey(_settings.getData().getLicenseKey());
                // Sends the local host name and the current app version along with the start.
                _api.start(InetAddress.getLocalHost().getHostName(), new Updater().getCurrentVersion());
            } catch (Exception e) {
                // Any exception lands here, an unresolvable host name included; the failover
                // choice depends on the configured URL and on the URI that just failed.
                var server = new FailoverProvider(_settings.getData().getServiceUrl()).get(_api.getServiceUri());
                _api.setServiceUri(server.getUri());
                _api.setKeepAlive(server.getKeepAlive());
                // Runs on the worker thread, so the view updates are passed back to the Swing
                // thread.
                SwingUtilities.invokeLater(() -> {
                    _connectUc.showServiceUriChangedInfo();
                    _settingsPanel.setServiceUri(server.getUri());
                });
            }
        }).start();
    }

    private void disconnect() {
        // An API that is already closed is not stopped again, so calling this twice stops the
        // service only once.
        if (_api.isClosed()) return;
        try {
            _api.stop(false);
        } catch (Exception e) {
            Util.showException(e);
        }
    }

    /**
     * Disconnects and then saves; a failure in either step is reported, not thrown.
     */
    public void exit() {
        disconnect();
        save();
    }

    private void save() {
        try {
            _settings.save();
        } catch (IOException e) {
            Util.showException(e);
        }
    }

    /**
     * A trial that has ended disables connecting; otherwise the license or trial notices are shown
     * when due.
     */
    private void showTrialState() {
        if (_trialInfo.hasTrialEnded()) {
            _connectUc.showTrialInfo(_trialInfo);
            _notifier.showTrialEnded(_trialInfo);
            // An ended trial also drops an open connection.
            disconnect();
        } else if (LicenseKey.isUntilDefined(_notifier.getLicensedUntil())) {
            _notifier.showIfNeeded();
        } else {
            _notifier.showTrialEndingSoonIfNeeded(_trialInfo);
        }
    }

    /**
     * Updates the settings panel, the notifier and the quick-access buttons, whose enabled state
     * depends on this date.
     */
    void setLicensedUntil(Date licensedUntil) {
        _settingsPanel.setLicensedUntil(licensedUntil);
        _notifier.setLicensedUntil(licensedUntil);
        onReceivingAppQuickAccessChanged();
    }

    private void setTrialParameter(Map<String, String> customParameter) throws ParseException {
        // Each parameter is optional, and a missing key leaves the trial value unchanged. An
        // unparsable number or year-month-day date throws out of the method, keeping the values
        // already applied.
        var df = new SimpleDateFormat("yyyy-MM-dd");
        if (customParameter.containsKey("maxScansPerMonth")) {
            _trialInfo.setMaxScansPerMonth(Integer.parseInt(customParameter.get("maxScansPerMonth")));
        }
        if (customParameter.containsKey("maxScansPerMonthStartingAt")) {
            _trialInfo.setMaxScansPerMonthStartingAt(df.parse(customParameter.get("maxScansPerMonthStartingAt")));
        }
        if (customParameter.containsKey("trialDaysStartingAt")) {
            _trialInfo.setTrialDaysStartingAt(df.parse(customParameter.get("trialDaysStartingAt")));
        }
    }

    @Override
    public void onClose() {
        SwingUtilities.invokeLater(() -> {
            // Resets the connect view, unless the trial has ended.
            _connectUc.showTrialInfo(_trialInfo);
            // Clears the pairing QR code, so a new connection starts without the previous one.
            _pairingUc.clear();
            showStatus(CardConnect);
        });
    }

    @Override
    public void onConnected(ConnectedEvent e) {
        SwingUtilities.invokeLater(() -> {
            // Saved at once, so init passes this session id to the next API it creates.
            _settings.getData().setSessionId(e.getSessionId());
            save();
            _pairingUc.setPairingQrCodeImage(e.getQrCode());
            showStatus(CardPairing);
            // The license date comes from the API and the trial parameters from the event; the
            // trial is refreshed only after both, so the state shown reflects them.
            setLicensedUntil(_api.getLicensedUntil());
            try {
                setTrialParameter(e.getCustomParameter());
            } catch (ParseException | NumberFormatException ex) {
                Util.showException(ex);
            }
            _trialInfo.refresh(_settings);
            showTrialState();
        });
    }

    @Override
    public void onServerError(ServerErrorEvent e) {
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(_frame, e.getText(), _mainRes.getString("MainForm.ServerError"), JOptionPane.ERROR_MESSAGE));
    }

    @Override
    public void onScannerConnected(ScannerConnectedEvent e) {
        SwingUtilities.invokeLater(() -> {
            // Wrapped in HTML so that a long scanner name can wrap inside the narrow status panel.
            lblScannerName.setText("<html><body>" + String.format(_mainRes.getString("MainForm.ScannerConnected"), e.getScannerName()) + "</body></html>");
            showStatus(CardScanner);
        });
    }

    @Override
    public void onScannerDisconnected() {
        // The connection stays, so the view goes back to pairing for another scanner.
        SwingUtilities.invokeLater(() -> showStatus(CardPairing));
    }

    @Override
    public void onScanned(ScannedEvent e) {
        // Queued on the Swing thread in arrival order; receive then runs there one scan at a time.
        SwingUtilities.invokeLater(() -> receive(e.getData()));
    }

    private void receive(ScannedData data) {
        // Refreshed first, so a trial that ran out since the last check blocks this scan before it
        // is shown or recorded.
        _trialInfo.refresh(_settings);
        if (_trialInfo.hasTrialEnded()) {
            showTrialState();
            return;
        }

        // If parsing, showing or the history write fails, the error is reported and the scan is
        // not sent on, even if it already appears in the list.
        try {
            _scannedItemsUc.add(StructuredDataFactory.create(data));
            addToHistory(data);
        } catch (Exception e) {
            Util.showException(e);
            return;
        }
        // Refreshed again because the new scan may have changed the trial state; the scan in hand
        // is still sent.
        _trialInfo.refresh(_settings);
        showTrialState();

        // The action sequence is chosen on the Swing thread before queuing, so a settings change
        // made afterwards does not affect a scan already waiting.
        var config = _settings.getApp().getConfig(data.getType());
        final var sequence = (config != null ? config : Config.getDefault(data.getType())).getActions();
        // Errors are reported per scan and do not stop the single sender thread, so later scans
        // still go out.
        _sender.submit(() -> {
            try {
                sequence.perform(new SendText(), data.getRaw());
            } catch (Exception e) {
                Util.showException(e);
            }
        });
    }

    /**
     * The hash of the history file goes into the encrypted settings with every scan; a history
     * that no longer matches it ends the trial.
     */
    private void addToHistory(ScannedData data) throws Exception {
        // Loads the stored scans, adds this one with its type and time, and writes them back
        // before the hash is computed, so the hash covers the file just written.
        var persister = new JsonScanPersister();
        var scans = new RecentScans(persister.load());
        var now = new Date();
        scans.add(new Scan(data.getType().toString(), now));
        persister.save(scans.getItems());

        // Decrypts, updates and re-encrypts the protected part of the data; the first scan time is
        // only set once.
        var encryptedData = _settings.getData().decrypt();
        if (encryptedData.getFirstScanAt() == null) {
            encryptedData.setFirstScanAt(now);
        }
        encryptedData.setScanHistoryHash(JsonScanPersister.computeFileHash());
        _settings.getData().encrypt(encryptedData);
        // Saved directly, so a failure throws into receive instead of being reported here.
        _settings.save();
    }

    private void showReceivingApp() {
        lblReceivingApp.setText(_settings.getApp().getDisplayName());
    }

    @Override
    public void onReceivingAppChanged(App receivingApp) {
        showReceivingApp();
    }

    /**
     * One button per filled slot; they work only in the full version, a license key with a license
     * date that has not passed.
     */
    @Override
    public void onReceivingAppQuickAccessChanged() {
        var data = _settings.getData();
        // Needs both a stored key and a license date that has not passed: zero remaining days
        // still enables the buttons, while -1 disables them.
        var enabled = data.hasLicenseKey() && LicenseKey.getRemainingDays(_notifier.getLicensedUntil()) >= 0;
        // Rebuilt from scratch on every call, so earlier buttons never pile up.
        pnlQuickAccess.removeAll();
        var ids = data.getReceivingAppIdQuickAccess();
        // One grid row per slot and never fewer than one; empty slots are skipped without taking a
        // row, so trailing rows can stay unused.
        pnlQuickAccess.setLayout(new GridLayoutManager(Math.max(ids.length, 1), 1, new Insets(0, 0, 0, 0), -1, 2));
        var row = 0;
        for (var id : ids) {
            if (id == null) continue;
            var app = _settings.getApp(id);
            var cmd = new JButton(app.getDisplayName());
            cmd.setEnabled(enabled);
            // Long app names are cut rather than widening the left column.
            cmd.setMinimumSize(new Dimension(0, cmd.getPreferredSize().height));
            // A button selects that app's configuration in the settings panel.
            cmd.addActionListener(e -> _settingsPanel.setSelectedReceiverConfig(app));
            pnlQuickAccess.add(cmd, new GridConstraints(row++, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        }
        // Components changed after the panel was shown, so layout and painting must be redone.
        pnlQuickAccess.revalidate();
        pnlQuickAccess.repaint();
    }

    /**
     * Refreshes the license text and, when connected, reconnects so the service gets the new key.
     */
    @Override
    public void onLicenseKeyChanged() {
        // Re-applies the date the notifier holds; a date for the new key only arrives with the
        // next connection.
        setLicensedUntil(_notifier.getLicensedUntil());
        // When not connected, nothing is restarted; connect sends the new key the next time it
        // runs.
        if (_api.isClosed()) return;
        // The restart runs on its own thread because stopping may block; connect then starts yet
        // another thread for the start itself.
        new Thread(() -> {
            disconnect();
            connect();
        }).start();
    }
}
