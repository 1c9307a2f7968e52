/*
 * Wraps a scanned coding line as StructuredData and builds its short label from the parsed
 * Kodierzeile and texts in the MainRes bundle.
 */
package com.ralronia.qrzahlteil.StructuredData;

import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.serviceApi.ScannedData;

import java.util.ResourceBundle;

public class KodierzeileStructured extends StructuredData {
    private static final ResourceBundle _mainRes = ResourceBundle.getBundle("MainRes");
    private final Kodierzeile _kodierzeile;

    public KodierzeileStructured(ScannedData data) {
        super(data);
        _kodierzeile = new Kodierzeile(getData().getRaw());
    }

    @Override
    public String ToShortText() {
        var betragText = _mainRes.getString("bill.NoAmount");
        // The amount is shown only for an ESR-length line whose type carries one; otherwise the
        // bundle's no-amount text is used.
        if (_kodierzeile.isEsr() && _kodierzeile.hasBetrag()) {
            var ccy = _kodierzeile.getCurrencyCode();
            var betrag = Util.formatNumber(_kodierzeile.getBetragOrZero());
            betragText = betrag + " " + ccy;
        }

        return _mainRes.getString("bill.ezs") + " (" + betragText + ")";
    }
}
