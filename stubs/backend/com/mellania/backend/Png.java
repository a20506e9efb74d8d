/*
 * Draws flat-coloured pictures pixel by pixel and writes them as 8-bit RGB PNG, with no row
 * filtering, one IHDR, one IDAT and the IEND chunk.
 */
package com.mellania.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the stand-in for the app's backend on this machine (stubs/backend): draws the small
 * pictures it serves for seed photos (a figure on a coloured ground for people, a sun over a
 * field for album and Instagram photos) and encodes them as PNG.
 */
final class Png {

    private Png() {
    }

    /** A portrait: a light head and shoulders on the given background colour. */
    static byte[] portrait(int size, int rgb) {
        int[] pixels = new int[size * size];
        int light = mix(rgb, 0xFFFFFF, 0.75);
        double headX = size / 2.0, headY = size * 0.38, headR = size * 0.18;
        double bodyX = size / 2.0, bodyY = size * 1.0, bodyRx = size * 0.34, bodyRy = size * 0.36;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double hx = (x - headX) / headR, hy = (y - headY) / headR;
                double bx = (x - bodyX) / bodyRx, by = (y - bodyY) / bodyRy;
                boolean figure = hx * hx + hy * hy <= 1 || bx * bx + by * by <= 1;
                pixels[y * size + x] = figure ? light : rgb;
            }
        }
        return encode(size, size, pixels);
    }

    /** A scene: sky in the given colour, a sun and a darker field. */
    static byte[] scene(int width, int height, int rgb) {
        int[] pixels = new int[width * height];
        int sky = mix(rgb, 0xFFFFFF, 0.45);
        int field = mix(rgb, 0x000000, 0.35);
        double sunX = width * 0.72, sunY = height * 0.3, sunR = Math.min(width, height) * 0.12;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = x - sunX, dy = y - sunY;
                int color = y > height * 0.62 ? field : sky;
                if (dx * dx + dy * dy <= sunR * sunR) color = 0xFFD54F;
                pixels[y * width + x] = color;
            }
        }
        return encode(width, height, pixels);
    }

    private static int mix(int a, int b, double t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static byte[] encode(int width, int height, int[] pixels) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                raw[i++] = (byte) (p >> 16);
                raw[i++] = (byte) (p >> 8);
                raw[i++] = (byte) p;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            compressed.write(buffer, 0, n);
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = new byte[13];
        writeInt(header, 0, width);
        writeInt(header, 4, height);
        header[8] = 8;  // bit depth
        header[9] = 2;  // colour type: RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        writeInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        writeInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes, 0, 4);
    }

    private static void writeInt(byte[] into, int at, int value) {
        into[at] = (byte) (value >>> 24);
        into[at + 1] = (byte) (value >>> 16);
        into[at + 2] = (byte) (value >>> 8);
        into[at + 3] = (byte) value;
    }
}
