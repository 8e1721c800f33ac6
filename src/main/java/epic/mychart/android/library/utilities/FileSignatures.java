/*
 * Maps a file extension to the byte patterns a genuine file of that type is expected to contain in
 * its header, and to how many leading bytes to skip before comparing. Each pattern is written as
 * uppercase hex pairs separated by single spaces, which is the same text format FileTypeDetector
 * builds from a file, so a match is a plain substring test. Lookups upper-case the extension with
 * Locale.US, so "jpg" and "JPG" give the same result. An unknown extension yields an empty list,
 * which callers read as "this type cannot be checked".
 */
package epic.mychart.android.library.utilities;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FileSignatures {
    /**
     * Keep the "XX XX" layout with uppercase digits in every entry: a lowercase digit or a
     * different separator would never occur in the generated header text, so that entry could
     * never match.
     */
    public static List<String> gifSignatures = Arrays.asList("47 49 46 38 37 61", "47 49 46 38 39 61");
    public static List<String> jpegSignatures = Arrays.asList("FF D8 FF DB", "FF D8 FF E0", "FF D8 FF E1");
    public static List<String> pngSignatures = Arrays.asList("89 50 4E 47 0D 0A 1A 0A");
    public static List<String> tiffSignatures = Arrays.asList("49 49 2A 00", "4D 4D 00 2A", "4D 4D 00 2B", "49 20 49");
    public static List<String> bmpSignatures = Arrays.asList("42 4D");
    public static List<String> tiffSignaturesAlt = Arrays.asList("49 49 2A 00", "4D 4D 00 2A", "4D 4D 00 2B", "49 20 49");
    public static List<String> pdfSignatures = Arrays.asList("25 50 44 46");
    public static List<String> jpegSignaturesAlt = Arrays.asList("FF D8 FF DB", "FF D8 FF E0", "FF D8 FF E1");
    public static List<String> docxSignatures = Arrays.asList("50 4B 03 04", "50 4B 05 06", "50 4B 07 08", "50 4B 03 04 14 00 06 00", "D0 CF 11 E0 A1 B1 1A E1", "0D 44 4F 43","CF 11 E0 A1 B1 1A E1 00", "DB A5 2D 00", "EC A5 C1 00");
    public static List<String> movSignatures = Arrays.asList("6D 6F 6F 76", "66 72 65 65", "6D 64 61 74", "77 69 64 65", "70 6E 6F 74", "73 6B 69 70");
    public static List<String> aviSignatures = Arrays.asList("52 49 46 46");
    public static List<String> mpegSignatures = Arrays.asList("00 00 01 BA", "00 00 01 B3");
    public static List<String> mp4Signatures = Arrays.asList("66 74 79 70");
    public static List<String> mpegSignaturesAlt = Arrays.asList("00 00 01 BA", "47", "00 00 01 B3");
    public static List<String> wmvSignatures = Arrays.asList("30 26 B2 75");
    public static List<String> threeGpSignatures = Arrays.asList("66 74 79 70", "66 74 79 70");

    /**
     * A null extension throws NullPointerException at toUpperCase. The shared static lists are
     * returned directly, so a caller that calls set on one changes it for every later lookup; the
     * Arrays.asList and empty lists reject add and remove.
     */
    public static List<String> signaturesForExtension(String extension) {
        switch (extension.toUpperCase(Locale.US)) {
            case "GIF":
                return gifSignatures;
            case "JPG":
                return jpegSignatures;
            case "TIFF":
                return tiffSignatures;
            case "PNG":
                return pngSignatures;
            case "BMP":
                return bmpSignatures;
            case "TIF":
                return tiffSignaturesAlt;
            case "PDF":
                return pdfSignatures;
            case "JPEG":
                return jpegSignaturesAlt;
            case "DOCX":
                return docxSignatures;
            // QT falls through to MOV, so both extensions share one list.
            case "QT":
            case "MOV":
                return movSignatures;
            case "AVI":
                return aviSignatures;
            case "MPG":
                return mpegSignatures;
            case "MP4":
                return mp4Signatures;
            case "MPEG":
                return mpegSignaturesAlt;
            case "WMV":
                return wmvSignatures;
            case "3GP":
                return threeGpSignatures;
            default:
                // An extension with no case here, such as "txt", gets an immutable empty list.
                return Collections.emptyList();
        }
    }

    @NonNull
    public static List<String> signaturesForExtensions(@NonNull List<String> extensions) {
        // The lists are concatenated in the order the extensions are given, and duplicates are
        // kept. For example, ["JPG", "JPEG"] gives six entries, three from each list.
        List<String> output = new ArrayList<>();
        for (String extension : extensions) {
            output.addAll(signaturesForExtension(extension));
        }
        return output;
    }

    /**
     * Returns the number of bytes to skip before the header is read. For "mp4" it returns 4, so
     * the bytes at positions 4 to 7 are the ones compared with mp4Signatures. Every other
     * extension reads from byte 0, and a null extension throws.
     */
    public static int headerOffsetForExtension(String extension) {
        switch (extension.toUpperCase(Locale.US)) {
            case "QT":
            case "MOV":
            case "MP4":
            case "3GPP":
            case "3GP":
                return 4;
            default:
                return 0;
        }
    }
}
