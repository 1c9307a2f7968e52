/*
 * Renders a text payload into a QR code image; used to draw the encrypted pairing code.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.awt.image.BufferedImage;

public interface QrCodeGenerator {
	BufferedImage create(String content);
}
