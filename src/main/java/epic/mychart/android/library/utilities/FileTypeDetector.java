/*
 * Checks whether a file's leading bytes agree with its extension. It looks up the signature list,
 * sizes the read to the longest signature, skips the extension's header offset, and renders the
 * bytes as spaced hex text. It reports a match if any signature string occurs anywhere in that
 * text. A read error leaves the text empty, which matches no signature, so such a file fails the
 * check.
 */
package epic.mychart.android.library.utilities;

import epic.mychart.android.library.customobjects.AttachmentInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public final class FileTypeDetector {

    /**
     * Counts hex pairs by splitting on single spaces. For example, "89 50 4E 47 0D 0A 1A 0A" gives
     * 8, so a PNG check reads 8 bytes. An empty list gives 0.
     */
    public static int maxSignatureLength(List<String> signatures) {
        int maxLength = 0;
        for (String signature : signatures) {
            maxLength = Math.max(maxLength, signature.split(" ").length);
        }
        return maxLength;
    }

    public static String readHeaderHex(AttachmentInfo attachment, int bytesToRead) {
        // Where the file is shorter than bytesToRead, the unfilled slots stay zero and appear as
        // "00" in the result.
        byte[] bytes = new byte[bytesToRead];
        int headerOffset = FileSignatures.headerOffsetForExtension(attachment.getExtension());
        String out = "";

        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(attachment.getPath())));
            bis.skip(headerOffset);
            bis.read(bytes, 0, bytesToRead);
            bis.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // "%02X " gives two uppercase digits per byte, and a negative byte prints as its
                // unsigned value, so 0xFF gives "FF". The trim removes the final space, so {0x25,
                // 0x50} becomes "25 50".
                sb.append(String.format("%02X ", b));
            }
            out = sb.toString().trim();
        } catch (IOException ex) {
            // There was an error reading the file header
        }

        return out;
    }

    /**
     * Files whose extension has no known signature cannot be checked, so they skip the signature check.
     */
    public static boolean skipsSignatureCheck(AttachmentInfo attachmentInfo) {
        return FileSignatures.signaturesForExtension(attachmentInfo.getExtension()).isEmpty();
    }

    public static boolean matchesExtension(AttachmentInfo attachmentInfo) {
        List<String> signatures = FileSignatures.signaturesForExtension(attachmentInfo.getExtension());
        String hex = readHeaderHex(attachmentInfo, maxSignatureLength(signatures));
        for (String s : signatures) {
            // contains accepts a signature found at any position in the read header, not only at
            // its start.
            if (hex.contains(s)) return true;
        }
        return false;
    }

    /**
     * Signatures from all the given extensions are pooled, and the read length is the longest
     * among them. The skip offset still comes from the attachment's own extension.
     */
    public static boolean matchesExtensions(AttachmentInfo attachmentInfo, List<String> extensions) {
        List<String> signatures = FileSignatures.signaturesForExtensions(extensions);
        String hex = readHeaderHex(attachmentInfo, maxSignatureLength(signatures));
        for (String s : signatures) {
            if (hex.contains(s)) return true;
        }
        return false;
    }
}
