/*
 * Encodes text as a QR code matrix 200 pixels square and turns it into an image. A WriterException
 * from the encoder becomes an IllegalArgumentException.
 */
package com.ralronia.qrzahlteil.serviceApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

/**
 * Renders the pairing QR code with ZXing.
 */
public class ZxingQrCodeGenerator implements QrCodeGenerator {
    private static final int Size = 200;

    @Override
    public BufferedImage create(String content) {
        try {
            var matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, Size, Size);
            return MatrixToImageWriter.toBufferedImage(matrix);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
