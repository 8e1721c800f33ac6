// Stand-in for the native zstd wrapper (libgozstd is not available): decodes zstd frames in Java.
// It reads frames made of raw and RLE blocks (the form the shipped data and the data stub use);
// a compressed (entropy-coded) block is reported as unsupported. Tar archives are unpacked in Java.
package com.prinelio.util;

import android.content.res.AssetManager;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class GZMZstd {
    private static final int MAGIC = 0xFD2FB528;
    private static Object loggerDelegate;

    /** The native library logs through the app's bridge; this stand-in writes to the Android log. */
    public static void setLoggerDelegate(Object delegate) {
        loggerDelegate = delegate;
    }

    private static void log(String message) {
        Log.w("zstd", message);
    }

    /** Decodes srcPath into targetDir/targetName. */
    public boolean decompress(String srcPath, String targetDir, String targetName) {
        File out = new File(targetDir, targetName);
        try (InputStream in = new BufferedInputStream(new FileInputStream(srcPath));
             OutputStream os = new FileOutputStream(out)) {
            decode(in, os);
            return true;
        } catch (IOException e) {
            log("decompress " + srcPath + " failed: " + e.getMessage());
            out.delete();
            return false;
        }
    }

    /** Decodes a .tar.zst file and unpacks the tar into targetDir. */
    public boolean decompressAndExtract(String srcPath, String targetDir) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(srcPath))) {
            return extract(in, targetDir);
        } catch (IOException e) {
            log("extract " + srcPath + " failed: " + e.getMessage());
            return false;
        }
    }

    /** Decodes a .tar.zst asset and unpacks the tar into targetDir. */
    public boolean decompressAndExtractAsset(AssetManager assets, String assetPath, String targetDir) {
        try (InputStream in = new BufferedInputStream(assets.open(assetPath))) {
            return extract(in, targetDir);
        } catch (IOException e) {
            log("extract asset " + assetPath + " failed: " + e.getMessage());
            return false;
        }
    }

    private boolean extract(InputStream in, String targetDir) throws IOException {
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        decode(in, tar);
        untar(tar.toByteArray(), new File(targetDir));
        return true;
    }

    private static void untar(byte[] tar, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        int pos = 0;
        while (pos + 512 <= tar.length && tar[pos] != 0) {
            String name = field(tar, pos, 100);
            String prefix = field(tar, pos + 345, 155);
            if (!prefix.isEmpty()) name = prefix + "/" + name;
            long size = Long.parseLong(field(tar, pos + 124, 12).trim().isEmpty() ? "0" : field(tar, pos + 124, 12).trim(), 8);
            char type = (char) tar[pos + 156];
            pos += 512;
            File f = new File(dir, name);
            if (!f.getCanonicalPath().startsWith(root)) throw new IOException("bad tar path " + name);
            if (type == '5') {
                f.mkdirs();
            } else if (type == '0' || type == 0) {
                f.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(f)) {
                    os.write(tar, pos, (int) size);
                }
            }
            pos += (int) ((size + 511) / 512 * 512);
        }
    }

    private static String field(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.US_ASCII);
    }

    /** Decodes all frames of the stream. */
    static void decode(InputStream in, OutputStream out) throws IOException {
        int frames = 0;
        while (true) {
            int b0 = in.read();
            if (b0 < 0) break;
            int magic = b0 | (readByte(in) << 8) | (readByte(in) << 16) | (readByte(in) << 24);
            if ((magic & 0xFFFFFFF0) == 0x184D2A50) { // skippable frame
                skip(in, readLE(in, 4));
                continue;
            }
            if (magic != MAGIC) throw new IOException("not a zstd frame");
            frames++;
            int fhd = readByte(in);
            int fcsFlag = fhd >>> 6;
            boolean single = (fhd & 0x20) != 0;
            boolean checksum = (fhd & 0x04) != 0;
            int dictFlag = fhd & 0x03;
            if (!single) readByte(in);
            skip(in, dictFlag == 3 ? 4 : dictFlag);
            int fcsSize = fcsFlag == 0 ? (single ? 1 : 0) : (1 << fcsFlag);
            skip(in, fcsSize);
            boolean last = false;
            while (!last) {
                int header = (int) readLE(in, 3);
                last = (header & 1) != 0;
                int type = (header >>> 1) & 3;
                int size = header >>> 3;
                if (type == 0) {
                    byte[] buf = new byte[size];
                    readFully(in, buf);
                    out.write(buf);
                } else if (type == 1) {
                    int v = readByte(in);
                    for (int i = 0; i < size; i++) out.write(v);
                } else {
                    throw new IOException("compressed zstd blocks are not supported by this stand-in");
                }
            }
            // The 4-byte checksum a zstd frame may carry is skipped without being compared with
            // the decoded bytes, so damaged content still decodes here without an error.
            if (checksum) skip(in, 4);
        }
        if (frames == 0) throw new IOException("empty zstd stream");
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new IOException("truncated zstd stream");
        return b;
    }

    private static long readLE(InputStream in, int n) throws IOException {
        long v = 0;
        for (int i = 0; i < n; i++) v |= ((long) readByte(in)) << (8 * i);
        return v;
    }

    private static void skip(InputStream in, long n) throws IOException {
        for (long i = 0; i < n; i++) readByte(in);
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int r = in.read(buf, off, buf.length - off);
            if (r < 0) throw new IOException("truncated zstd stream");
            off += r;
        }
    }
}
