/*
 * Builds the settings area of the desktop window from a Settings object: a server label, a
 * receiving-app combo box, a row of quick-access combo boxes and a license section with an edit
 * button. The constructor only sets a placeholder layout, and init then builds all controls, fills
 * them from the settings data and attaches the selection listeners. Every selection change writes
 * the matching id into the settings data, saves the settings at once and notifies each registered
 * ChangedListener. The license text is recomputed whenever init runs or the licensed-until date is
 * replaced through setLicensedUntil.
 */
package com.ralronia.qrzahlteil.computerapp.ui.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.computerapp.ui.ChangedListener;
import com.ralronia.qrzahlteil.computerapp.ui.ComboBoxItem;
import com.ralronia.qrzahlteil.computerapp.ui.Consts;
import com.ralronia.qrzahlteil.computerapp.ui.HoverCursor;
import com.ralronia.qrzahlteil.computerapp.ui.LicenseEdit;
import com.ralronia.qrzahlteil.receivingApplication.App;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceApi;
import com.ralronia.qrzahlteil.settings.LicenseKey;
import com.ralronia.qrzahlteil.settings.Settings;
import com.ralronia.qrzahlteil.settings.UserSpecificData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.commons.lang3.StringUtils;

public class SettingsPanel extends JPanel {
    /**
     * Shared by the static getLicensedUntilText, so it is a static field rather than per instance.
     */
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    /**
     * Given to setPrototypeDisplayValue so each app combo box is sized to the width of this text
     * rather than to its longest app name.
     */
    private static final String AppComboBoxPrototypeDisplayValue = "GenericPaymentSoftware";
    private JLabel lblServer;
    private JComboBox cboReceiverConfig;
    private JLabel lblLicenseKeyText;
    private JLabel lblReceiverAppQuickAccess;

    private JFrame _frame;
    private Settings _settings;
    private ArrayList<ChangedListener> _listener = new ArrayList<>();
    /**
     * Starts as the service's not-licensed value until setLicensedUntil supplies a real date.
     */
    private Date _licensedUntil = QrZahlteilServiceApi.NotLicensed;

    /**
     * The automatic entry carries this null value, so a selection handler that reads null stores a
     * null receiving-app id.
     */
    private static final App ValueAuto = null;

    /**
     * The green background and one-cell layout only last until setupControls replaces both during
     * init.
     */
    public SettingsPanel() {
        setBackground(Color.green);
        setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    }

    /**
     * Must run once before setLicensedUntil or setServiceUri, because the labels those methods
     * write are only created in setupControls.
     */
    public void init(JFrame frame, Settings settings) {
        _frame = frame;
        _settings = settings;

        setupControls();

        setServiceUri(_settings.getData().getServiceUrl());

        // The combo box is filled before its listener is attached, so the initial selection does
        // not trigger a save or a change event.
        fillReceiverApps(cboReceiverConfig, _settings.getData().getReceivingAppId());
        cboReceiverConfig.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                var app = (App) ((ComboBoxItem) e.getItem()).getValue();
                // For the automatic entry the id becomes null.
                _settings.getData().setReceivingAppId(app == null ? null : app.getId());
                save();
                raiseChanged(app);
            }
        });

        refreshLicenseKeyText();
    }

    /**
     * Both labels depend on the license key and _licensedUntil, so this is re-run whenever the
     * date changes.
     */
    private void refreshLicenseKeyText() {
        var licenseKeyText = _mainRes.getString("Licensing.Basicversion");
        if (_settings.getData().hasLicenseKey()) {
            licenseKeyText = String.format(_mainRes.getString("Licensing.Fullversion"), getLicensedUntilText(_licensedUntil));
        }
        lblLicenseKeyText.setText(licenseKeyText);

        var subTitle = _mainRes.getString("Settings.ConfigurationsQuickAccess");
        // The full-version hint is appended when no key exists or the date has passed; for
        // example, a key with remaining days of -1 still shows the suffix.
        if (!_settings.getData().hasLicenseKey() || LicenseKey.getRemainingDays(_licensedUntil) < 0) {
            subTitle = String.format("%s (%s)", subTitle, _mainRes.getString("Settings.Fullversion"));
        }
        lblReceiverAppQuickAccess.setText(subTitle);
    }

    /**
     * Formats as two-digit day, two-digit month and four-digit year separated by dots, or returns
     * the localized unknown text when LicenseKey reports no defined date.
     */
    public static String getLicensedUntilText(Date licensedUntil) {
        if (LicenseKey.isUntilDefined(licensedUntil)) {
            var df = new SimpleDateFormat("dd.MM.yyyy");
            return df.format(licensedUntil);
        }

        return _mainRes.getString("Licensing.LicensedUntilUnknown");
    }

    /**
     * The first entry is always the automatic one; an app becomes selected only when its id equals
     * selectedReceivingAppId. With no match, including a null id, the automatic entry stays
     * selected.
     */
    private void fillReceiverApps(JComboBox cbo, String selectedReceivingAppId) {
        cbo.removeAllItems();
        var autoEntry = new ComboBoxItem<App>("(" + _mainRes.getString("MainForm.Automatic") + ")", ValueAuto);
        cbo.addItem(autoEntry);
        for (App app : _settings.getAppRepo()) {
            var item = new ComboBoxItem<App>(app.getDisplayName(), app);
            cbo.addItem(item);
            // The app's id is the receiver of equals, so a null selectedReceivingAppId never
            // matches and never throws here.
            if (item.getValue().getId().equals(selectedReceivingAppId)) {
                cbo.setSelectedItem(item);
            }
        }
        if (cbo.getSelectedItem() == null) {
            cbo.setSelectedItem(autoEntry);
        }
    }

    /**
     * Rows are numbered by groupCounter: server 0, configuration 1, quick access 2, license 3,
     * spacer 4. That fills the five rows declared for the layout, so adding a group needs a larger
     * row count.
     */
    private void setupControls() {
        this.setLayout(new GridLayoutManager(5, 1, new Insets(10, 10, 0, 10), -1, -1));
        int groupCounter = 0;

        lblServer = new JLabel();
        // Replaced by the real service URL once init calls setServiceUri.
        lblServer.setText(_mainRes.getString("Help.Unknown"));
        addGroup(_mainRes.getString("Settings.Server"), lblServer, groupCounter++);

        final var pnlReceiverConfig = new JPanel();
        pnlReceiverConfig.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        pnlReceiverConfig.setBackground(Consts.CenterContent);
        cboReceiverConfig = new JComboBox<App>();
        cboReceiverConfig.setRenderer(new ReceiverAppRenderer());
        cboReceiverConfig.setBackground(Consts.CenterContent);
        var listener = new BoundsPopupMenuListener(true, false);
        cboReceiverConfig.addPopupMenuListener(listener);
        cboReceiverConfig.setPrototypeDisplayValue(AppComboBoxPrototypeDisplayValue);
        pnlReceiverConfig.add(cboReceiverConfig, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        final var lblHelp0 = new JLabel();
        lblHelp0.setFont(Util.createRegular(lblHelp0.getFont()));
        lblHelp0.setText(_mainRes.getString("Settings.MissingConfig"));
        // Clicking the help text opens a web page in the browser through Util.openWebpage.
        lblHelp0.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Util.openWebpage(URI.create("https://www.vendor.example/swrequest.php?client=ComputerAppJava"));
            }
        });
        lblHelp0.addMouseMotionListener(new HoverCursor(lblHelp0));
        pnlReceiverConfig.add(lblHelp0, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        addGroup(_mainRes.getString("Settings.Configuration"), pnlReceiverConfig, groupCounter++);

        final var pnlReceiverAppQuickAccess = new JPanel();
        pnlReceiverAppQuickAccess.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        // With fill HORIZONTAL, weightx 1 and gridx 0, every quick-access combo box gets its own
        // row and takes the full panel width.
        c.weightx = 1;
        c.gridx = 0;
        pnlReceiverAppQuickAccess.setBackground(Consts.CenterContent);
        // getReceivingAppIdQuickAccess must return at least MaxReceivingAppIdQuickAccess entries,
        // and slot i is stored under index i.
        for (int i = 0; i < UserSpecificData.MaxReceivingAppIdQuickAccess; i++) {
            JComboBox cbo = new JComboBox<>();
            cbo.setRenderer(new ReceiverAppRenderer());
            cbo.setBackground(Consts.CenterContent);
            cbo.addPopupMenuListener(new BoundsPopupMenuListener(true, false));
            cbo.setPrototypeDisplayValue(AppComboBoxPrototypeDisplayValue);

            var selectedReceivingAppId = _settings.getData().getReceivingAppIdQuickAccess()[i];
            fillReceiverApps(cbo, selectedReceivingAppId);

            // The lambda needs an effectively final copy of the loop counter to know which
            // quick-access slot to update.
            final var index = i;
            // Attached only after fillReceiverApps, for the same reason as in init: filling must
            // not save or raise events.
            cbo.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    var app = (App) ((ComboBoxItem) e.getItem()).getValue();
                    _settings.getData().setReceivingAppIdQuickAccess(index, app == null ? null : app.getId());
                    save();
                    raiseReceivingAppQuickAccessChanged();
                }
            });
            pnlReceiverAppQuickAccess.add(cbo, c);
        }

        // Kept as a field so refreshLicenseKeyText can later add the full-version suffix to this
        // heading.
        lblReceiverAppQuickAccess = new JLabel(_mainRes.getString("Settings.ConfigurationsQuickAccess"));
        addGroup(lblReceiverAppQuickAccess, pnlReceiverAppQuickAccess, groupCounter++);

        final var pnlLicenseKey = new JPanel();
        pnlLicenseKey.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        pnlLicenseKey.setBackground(Consts.CenterContent);
        lblLicenseKeyText = new JLabel();
        lblLicenseKeyText.setFont(Util.createRegular(lblLicenseKeyText.getFont()));
        lblLicenseKeyText.setText(_mainRes.getString("Licensing.LicensedUntilUnknown"));

        pnlLicenseKey.add(lblLicenseKeyText, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final var cmdEditLicenseKey = new JButton(_mainRes.getString("Licensing.ChangeLicenseKey"));
        cmdEditLicenseKey.addActionListener(e -> showLicenseEdit());
        pnlLicenseKey.add(cmdEditLicenseKey, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        addGroup(_mainRes.getString("Licensing.UsedLicense"), pnlLicenseKey, groupCounter++);

        final var spacer = new Spacer();
        // The spacer sits in the last row and wants to grow vertically, so it absorbs extra height
        // and keeps the groups packed at the top.
        this.add(spacer, new GridConstraints(groupCounter++, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        setBackground(Consts.CenterContent);
        setSize(300, 300);
    }

    /**
     * A failed save is reported to the user through Util.showException instead of being thrown to
     * the Swing event handler that triggered it.
     */
    private void save() {
        try {
            _settings.save();
        } catch (IOException e) {
            Util.showException(e);
        }
    }

    private void addGroup(String labelText, JComponent component, int groupCounter) {
        addGroup(new JLabel(labelText), component, groupCounter);
    }

    /**
     * InfoGroupCreator wraps the label and component into one block, which is placed in the row
     * given by groupCounter.
     */
    private void addGroup(JLabel labelText, JComponent component, int groupCounter) {
        final var c = new InfoGroupCreator();
        JComponent g = c.create(labelText, component, groupCounter);
        add(g, new GridConstraints(groupCounter, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    public void addChangedListener(ChangedListener l) {
        _listener.add(l);
    }

    /**
     * value is null when the automatic entry was chosen.
     */
    private void raiseChanged(App value) {
        for (ChangedListener l : _listener) {
            l.onReceivingAppChanged(value);
        }
    }

    private void raiseReceivingAppQuickAccessChanged() {
        for (ChangedListener l : _listener) {
            l.onReceivingAppQuickAccessChanged();
        }
    }

    /**
     * Matches by id with a null-safe StringUtils.equals, so a null app selects the automatic
     * entry. If the selection actually changes, Swing fires the item listener from init, which
     * saves the settings and raises onReceivingAppChanged.
     */
    public void setSelectedReceiverConfig(App app) {
        for (int i = 0; i < cboReceiverConfig.getItemCount(); i++) {
            var item = (ComboBoxItem) cboReceiverConfig.getItemAt(i);

            var itemApp = (App) item.getValue();
            var itemAppId = itemApp == null ? null : itemApp.getId();
            var appId = app == null ? null : app.getId();

            if (StringUtils.equals(itemAppId, appId)) {
                cboReceiverConfig.setSelectedItem(item);
            }
        }
    }

    class ReceiverAppRenderer extends BasicComboBoxRenderer {
        @Override
        public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // The superclass sets colors and state for the cell; the text is then overwritten with
            // the item's toString, the ComboBoxItem display name.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value != null) {
                setText(value.toString());
            }

            // Index -1 is the cell Swing draws in the closed combo box rather than in the popup
            // list.
            if (index == -1) {
                setText(value.toString());
            }

            return this;
        }
    }

    private void showLicenseEdit() {
        // Captured before the dialog opens so the window listener can tell whether LicenseEdit
        // changed the key.
        var licenseKeyTextBefore = _settings.getData().getLicenseKey();
        var frm = new JDialog(_frame, _mainRes.getString("Licensing.ChangeLicenseKey"), true);
        frm.setIconImage(Util.getProductIcon());
        var detailView = new LicenseEdit(frm, _settings, _licensedUntil);
        frm.setContentPane(detailView.pnlMain);
        frm.setPreferredSize(new Dimension(500, 300));
        frm.pack();
        // LicenseEdit's init runs after pack, once its panel has been sized inside the dialog.
        detailView.init();
        // DISPOSE_ON_CLOSE makes closing the dialog dispose it, which is what fires windowClosed
        // below.
        frm.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frm.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Objects.equals compares safely when either key is null, so listeners are told
                // only about a real change.
                if (!Objects.equals(licenseKeyTextBefore, _settings.getData().getLicenseKey())) {
                    raiseLicenseChanged();
                }
            }
        });
        // The dialog is modal, so this call blocks until it is closed, and the close check above
        // has already run when showLicenseEdit returns.
        frm.setVisible(true);
    }

    private void raiseLicenseChanged() {
        for (ChangedListener l : _listener) {
            l.onLicenseKeyChanged();
        }
    }

    public void setLicensedUntil(Date licensedUntil) {
        _licensedUntil = licensedUntil;
        refreshLicenseKeyText();
    }

    public void setServiceUri(URI uri) {
        lblServer.setText(uri.toString());
    }
}
