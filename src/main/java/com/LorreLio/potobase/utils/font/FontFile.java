/*
 * Loads a font as a Typeface and reads its display name from the raw font bytes. Both factories
 * create the Typeface through Android, then open the same source again as a stream for readName.
 * readName walks the sfnt table directory to the 'name' table. A read failure is only logged: the
 * name stays null but the Typeface is kept.
 */
package com.LorreLio.potobase.utils.font;

import android.graphics.Typeface;
import android.net.Uri;

import com.LorreLio.potobase.base.PotoApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A font file loaded from the assets or from disk: its Typeface and the full name that its
 * 'name' table gives (null when it gives none).
 */
public class FontFile {

    private final Typeface typeface;
    private final String name;

    private FontFile(Typeface typeface, String name) {
        this.typeface = typeface;
        this.name = name;
    }

    public static FontFile fromAsset(String assetPath) {
        Typeface typeface = Typeface.createFromAsset(PotoApplication.getAppContext().getAssets(), assetPath);
        String name = null;
        try (InputStream in = PotoApplication.getAppContext().getAssets().open(assetPath)) {
            name = readName(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new FontFile(typeface, name);
    }

    /**
     * path may be a file: URI, as FontDir paths of downloaded fonts are.
     */
    public static FontFile fromPath(String path) {
        // For a file: URI this keeps only the file-system path, which both the Typeface and the
        // stream below need.
        path = Uri.parse(path).getPath();
        Typeface typeface = Typeface.createFromFile(path);
        String name = null;
        try (InputStream in = new FileInputStream(path)) {
            name = readName(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new FontFile(typeface, name);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Typeface getInstance() {
        return typeface;
    }

    public String getName() {
        return name;
    }

    /**
     * The full font name (name id 4) of a TrueType/OpenType file; Windows (UTF-16) records win over
     * Macintosh (8-bit) ones.
     */
    private static String readName(InputStream in) throws IOException {
        // The whole file is held in memory because the tables are reached by absolute offsets that
        // can point anywhere in it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        // ByteBuffer reads big-endian by default, which matches the byte order of font files.
        ByteBuffer font = ByteBuffer.wrap(out.toByteArray());
        try {
            // numTables is an unsigned 16-bit value at offset 4. Table records start at 12 and are
            // 16 bytes each: tag, checksum, offset, length.
            int tables = font.getShort(4) & 0xffff;
            for (int i = 0; i < tables; i++) {
                int record = 12 + i * 16;
                if (font.getInt(record) != 0x6e616d65) { // 'name'
                    continue;
                }
                // Reads the offset field of the table record (record + 8), the name table's
                // distance from the start of the file.
                int table = font.getInt(record + 8);
                // In the name table, the record count is at +2 and the offset of the string
                // storage is at +4. Twelve-byte records start at +6: platform, encoding, language,
                // name id, length, string offset.
                int count = font.getShort(table + 2) & 0xffff;
                int strings = table + (font.getShort(table + 4) & 0xffff);
                String result = null;
                for (int j = 0; j < count; j++) {
                    int r = table + 6 + j * 12;
                    int platform = font.getShort(r) & 0xffff;
                    int nameId = font.getShort(r + 6) & 0xffff;
                    if (nameId != 4 || (platform != 1 && platform != 3)) {
                        continue;
                    }
                    byte[] bytes = new byte[font.getShort(r + 8) & 0xffff];
                    font.position(strings + (font.getShort(r + 10) & 0xffff));
                    font.get(bytes);
                    // Windows strings are UTF-16BE, so a 10-byte record gives a 5-character name.
                    result = new String(bytes, platform == 3 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
                    if (platform == 3) {
                        return result;
                    }
                }
                // With no Windows record this is the last Macintosh record seen, or null when no
                // record has name id 4. Only the first table tagged 'name' is read.
                return result;
            }
        } catch (RuntimeException e) {
            // not a font file this reader understands
        }
        // Reached when no table is tagged 'name', or when an offset runs past the end of the data
        // and the ByteBuffer throws.
        return null;
    }
}
