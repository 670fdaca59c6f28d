package com.brameza.idcard;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the ID-card reader maker's native photo decoder (wlt to BMP), which cannot be had
 * here. It decodes the photo of the stand-in reader (IdCardReaderStandIn): 32x32 grey pixels, one
 * byte each, row by row, into a 24-bit BMP file; null for anything else.
 */
public class WltDecoder {
    private static final int SIDE = 32;

    public static byte[] decode(byte[] wlt) {
        if (wlt == null || wlt.length != SIDE * SIDE) {
            return null;
        }
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        int pixels = SIDE * SIDE * 3;
        int[] header = {'B' | 'M' << 8, 2, 54 + pixels, 4, 0, 4, 54, 4, 40, 4, SIDE, 4, SIDE, 4, 1, 2, 24, 2,
                0, 4, pixels, 4, 2835, 4, 2835, 4, 0, 4, 0, 4};
        for (int i = 0; i < header.length; i += 2) {
            for (int b = 0; b < header[i + 1]; b++) {
                bmp.write(header[i] >> (8 * b));
            }
        }
        for (int y = SIDE - 1; y >= 0; y--) {
            for (int x = 0; x < SIDE; x++) {
                int grey = wlt[y * SIDE + x] & 0xFF;
                bmp.write(grey);
                bmp.write(grey);
                bmp.write(grey);
            }
        }
        return bmp.toByteArray();
    }
}
