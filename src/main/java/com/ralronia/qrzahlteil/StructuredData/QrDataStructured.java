/*
 * Interprets scanned QR text, preferring a Swiss QR-bill decode through the qrbill library and
 * falling back to the raw text. Each accessor decodes the raw text again, so nothing parsed is
 * kept between calls.
 */
package com.ralronia.qrzahlteil.StructuredData;

import com.ralronia.qrzahlteil.LinebreakNormalizer;
import com.ralronia.qrzahlteil.Util;
import com.ralronia.qrzahlteil.serviceApi.ScannedData;
import com.ralronia.qrzahlteil.serviceApi.ScannedType;

import net.codecrete.qrbill.generator.Bill;
import net.codecrete.qrbill.generator.QRBill;

public class QrDataStructured extends StructuredData {
    public QrDataStructured(ScannedData data) {
        super(data);
    }

    public QrDataStructured(String rawDecoded) {
        this(new ScannedData(ScannedType.QrCode, rawDecoded));
    }

    @Override
    public String ToShortText() {
        String text = toSwissQrBillShortText();
        if (text != null) {
            return text;
        }

        // In the fallback, joining the split lines removes the line breaks, and the result is cut
        // to at most 60 characters.
        var normalized = String.join("", LinebreakNormalizer.split(getData().getRaw()));
        return normalized.substring(0, Math.min(normalized.length(), 60));
    }

    private String toSwissQrBillShortText() {
        try {
            Bill bill = QRBill.decodeQrCodeText(getData().getRaw());

            final var sb = new StringBuilder();
            sb.append(bill.getCreditor().getName());
            // A bill may have no amount; in that case the label is the creditor name alone.
            if (bill.getAmountAsDouble() != null) {
                sb.append(" " + Util.formatNumber(bill.getAmountAsDouble()) + " " + bill.getCurrency());
            }
            return sb.toString();
        } catch (Exception ex) {
            // Ignore any errors. QR-code may be any string
            return null;
        }
    }

    public static boolean isParsable(String text) {
        try {
            QRBill.decodeQrCodeText(text);
            return true;
        } catch (Exception ex) {
            // Ignore any errors. QR-code may be any string
            return false;
        }
    }

    /**
     * Unlike ToShortText, this method does not catch a decode failure, so it reaches the caller;
     * isParsable can be checked first.
     */
    public String getReferenzNrOrNull() {
        Bill bill = QRBill.decodeQrCodeText(getData().getRaw());
        return bill.getReference();
    }

    public Double getAmountOrNull() {
        Bill bill = QRBill.decodeQrCodeText(getData().getRaw());
        return bill.getAmountAsDouble();
    }
}
