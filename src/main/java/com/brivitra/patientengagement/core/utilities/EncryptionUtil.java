package com.brivitra.patientengagement.core.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Scrambles short strings (session tickets sent with TicketEncryptionMethod AES128, preference keys,
 * stored appointment data) with AES-128. The same text and key always give the same result, so a
 * scrambled value can serve as a preference key; the portal server unscrambles tickets with the
 * same key.
 */
public class EncryptionUtil {
    public static final String WP_SCRAMBLE_KEY = "WpScrambleKey128";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private EncryptionUtil() {
    }

    /**
     * The text encrypted with the key, Base64 encoded; null when it cannot be encrypted.
     */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Reverses encrypt with WP_SCRAMBLE_KEY; null when the text is not such a value.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(WP_SCRAMBLE_KEY));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] bytes = new byte[16];
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, bytes, 0, Math.min(keyBytes.length, bytes.length));
        return new SecretKeySpec(bytes, "AES");
    }
}
