/*
 * Callbacks for changes to the receiving app, its quick-access entry or the license key.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import com.ralronia.qrzahlteil.receivingApplication.App;

public interface ChangedListener {
    void onReceivingAppChanged(App receivingApp);

    void onReceivingAppQuickAccessChanged();

    void onLicenseKeyChanged();
}
