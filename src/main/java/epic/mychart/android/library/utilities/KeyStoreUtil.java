package epic.mychart.android.library.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Helper to interact securely with secrets and encryption keys using Android KeyStore.
 */
@SuppressWarnings("CatchMayIgnoreException")
public class KeyStoreUtil {
    private static final String KEY_STORE_PROVIDER = "AndroidKeyStore";
    private static final String KEY_RSA = "RSA";
    private static final String KEY_AES = "AES";
    /**
     * Shared cached instances. createRsaKeyPair and createAesKey store into them, and the getters
     * return them as they are once set.
     */
    public static KeyStore keyStore;
    @SuppressWarnings("FieldCanBeLocal")
    public static KeyPairGenerator keyPairGenerator;
    public static KeyGenerator keyGenerator;

    private static final String FINGERPRINT_CREDENTIALS_BASE_KEY = "MyChart_FingerprintKey";

    /**
     * Removes a key from KeyStore
     *
     * @param alias The alias of the key to remove
     */
    public static void deleteKey(String alias) {
        // This method uses a fresh local KeyStore, not the cached field. AndroidKeyStore must be
        // loaded with a null parameter before any entry can be accessed.
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get instance of KeyStore", e);
        }

        try {
            keyStore.load(null);
        } catch (CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException("Failed to load KeyStore", e);
        }

        try {
            keyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            // A failed deletion is ignored.
        }
    }

    /**
     * Finds the alias "MyChart_FingerprintKey#index#suffix" with the first index that is not in
     * the KeyStore. When nextFreeKeyAlias is set, the index just before that free one is used
     * instead (except for index 0).
     *
     * @param shared_prefs_key The key suffix
     * @param nextFreeKeyAlias Whether the index before the first free one is used
     * @return The alias value found, or null if none was found
     */
    public static String findAvailableKeyAlias(String shared_prefs_key, boolean nextFreeKeyAlias) {
        // A null suffix becomes empty, for example giving "MyChart_FingerprintKey#0#".
        String KEY_SUFFIX = (shared_prefs_key == null) ? "" : shared_prefs_key;

        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get instance of KeyStore", e);
        }

        try {
            keyStore.load(null);

            // On a new install, return the first key.
            if (!keyStore.containsAlias(buildFingerprintKeyAlias("0#" + KEY_SUFFIX))) {
                // Index 0 is returned whenever it is free, whatever nextFreeKeyAlias is set to.
                return buildFingerprintKeyAlias("0#" + KEY_SUFFIX);
            }

            // Search for a valid alias value.
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                if (!keyStore.containsAlias(buildFingerprintKeyAlias(i + "#" + KEY_SUFFIX))) {
                    return buildFingerprintKeyAlias((nextFreeKeyAlias ? (i - 1) : i) + "#" + KEY_SUFFIX);
                }
            }
            return null;
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            throw new RuntimeException("Failed to load KeyStore", e);
        }
    }

    /**
     * Creates an RSA KeyPair and adds it to KeyStore.
     *
     * @param alias                              Desired alias for the key
     * @param shouldInvalidateByEnrollmentChange Whether or not the key should be invalidated if biometrics are changed
     */
    public static void createRsaKeyPair(final String alias, final boolean shouldInvalidateByEnrollmentChange, final Context context) {
        try {
            keyStore = getKeyStoreInstance();
            keyStore.load(null);

            // An existing key is kept as it is, and shouldInvalidateByEnrollmentChange is not
            // applied to it.
            if (keyStore.containsAlias(alias)) {
                return;
            }

            keyPairGenerator = getRsaKeyPairGenerator();
            // The block mode, padding and digests here must stay compatible with the
            // transformation in getRsaCipher, or cipher init fails.
            KeyGenParameterSpec.Builder keySpecBuilder = new KeyGenParameterSpec.Builder(alias, (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setKeySize(2048);
            keySpecBuilder.setInvalidatedByBiometricEnrollment(shouldInvalidateByEnrollmentChange);
            keyPairGenerator.initialize(keySpecBuilder.build());
            keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | KeyStoreException | IOException e) {
            throw new RuntimeException("Failed to create keypair " + alias, e);
        }
    }

    /**
     * Gets instance of RSA cipher.
     *
     * @return RSA Cipher instance
     */
    public static Cipher getRsaCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Uses ECB with OAEP and SHA-256, matching the RSA key spec created in createRsaKeyPair.
        return Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
    }

    /**
     * Use a public key to encrypt bytes.
     *
     * @param alias The alias of the public key to use for encryption
     * @param bytes The bytes to encrypt
     * @return The encrypted bytes
     */
    public static byte[] encryptWithPublicKey(String alias, byte[] bytes) {
        try {
            Cipher cipher = getRsaCipher();
            // Rebuilding the key from its X.509 encoding gives a key not bound to the keystore, so
            // encryption runs in the regular provider.
            PublicKey key = getPublicKey(alias);
            // Encryption pins MGF1 to SHA-1, while decryptWithPrivateKey passes no parameters.
            // Both sides must end up with the same OAEP parameters, or decryption fails with
            // BadPaddingException.
            OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            return cipher.doFinal(bytes);
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            throw new RuntimeException("Unable to encrypt using " + alias + " public key", e);
        }
    }

    /**
     * Tries to decrypt given bytes using the KeyPair with the supplied alias
     *
     * @param alias The alias of the private key to use for decryption
     * @param bytes The bytes to decrypt
     * @return The decrypted bytes, or null if there is no entry for the alias
     */
    public static byte[] decryptWithPrivateKey(String alias, byte[] bytes) {
        try {
            Cipher cipher = getRsaCipher();
            KeyStore keyStore = getKeyStoreInstance();
            keyStore.load(null);

            // The alias must name an RSA key pair. When there is no entry for the alias, the
            // method returns null instead of throwing.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            if (privateKeyEntry == null) {
                return null;
            }
            cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            return cipher.doFinal(bytes);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException | UnrecoverableEntryException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw new RuntimeException("Unable to decrypt using " + alias + " private key", e);
        }
    }

    /**
     * Creates an AES key and adds it to KeyStore.
     *
     * @param alias                              Desired alias for the key
     * @param shouldInvalidateByEnrollmentChange Whether or not the key should be invalidated if biometrics are changed
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void createAesKey(String alias, boolean shouldInvalidateByEnrollmentChange){
        try{
            keyStore = getKeyStoreInstance();
            keyStore.load(null);

            if (keyStore.containsAlias(alias)) {
                return;
            }

            keyGenerator = getAesKeyGenerator();
            // Keys are created for CBC with PKCS7 padding, so the ciphers that use them must
            // request the same mode and padding.
            KeyGenParameterSpec.Builder keySpecBuilder = new KeyGenParameterSpec.Builder(alias, (KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT))
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // With this set, every use of the key requires user authentication.
            if(shouldInvalidateByEnrollmentChange){
                keySpecBuilder.setUserAuthenticationRequired(true);
            }
            keySpecBuilder.setInvalidatedByBiometricEnrollment(shouldInvalidateByEnrollmentChange);

            keyGenerator.init(keySpecBuilder.build());
            keyGenerator.generateKey();

        } catch (CertificateException | NoSuchAlgorithmException | IOException | InvalidAlgorithmParameterException | KeyStoreException e) {
            throw new RuntimeException("Failed to create key " + alias, e);
        }

    }

    /**
     * Gets instance of KeyStore
     *
     * @return KeyStore instance
     */
    public static KeyStore getKeyStoreInstance() {
        try {
            // Only the instance is cached here. Each caller still has to call load(null) before
            // use.
            if (keyStore != null) {
                return keyStore;
            } else {
                return keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
            }
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get instance of KeyStore", e);
        }
    }

    /**
     * Alias with the first free index, for creating a new key.
     */
    public static String getKeyAlias(String shared_prefs_key) {
        return findAvailableKeyAlias(shared_prefs_key, false);
    }

    /**
     * Alias with the last index in use before the first free one, or index 0 when index 0 is free.
     */
    public static String getNextKeyAlias(String shared_prefs_key) {
        return findAvailableKeyAlias(shared_prefs_key, true);
    }

    /**
     * Gets instance of KeyGenerator for AES related key pair
     *
     * @return {@link KeyGenerator} instance
     */
    public static KeyGenerator getAesKeyGenerator() {
        try {
            // Reuse is possible because every create call re-initializes the generator with the
            // spec for its own alias.
            if (keyGenerator != null) {
                return keyGenerator;
            } else {
                return keyGenerator = KeyGenerator.getInstance(KEY_AES, KEY_STORE_PROVIDER);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
    }

    /**
     * Gets instance of KeyPairGenerator for RSA related key pair
     *
     * @return KeyPairGenerator instance
     */
    public static KeyPairGenerator getRsaKeyPairGenerator() {
        try {
            if (keyPairGenerator != null) {
                return keyPairGenerator;
            } else {
                return keyPairGenerator = KeyPairGenerator.getInstance(KEY_RSA, KEY_STORE_PROVIDER);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyPairGenerator", e);
        }
    }

    /**
     * Gets the public key for the supplied alias
     *
     * @param alias The alias of the public key to obtain
     * @return PublicKey
     */
    public static PublicKey getPublicKey(String alias) {
        try {
            KeyStore keyStore = getKeyStoreInstance();
            keyStore.load(null);
            // The alias must name an existing key pair, because getCertificate returns null for an
            // unknown alias.
            Certificate certificate = keyStore.getCertificate(alias);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(certificate.getPublicKey().getEncoded());
            return keyFactory.generatePublic(spec);
        } catch (IOException | CertificateException | InvalidKeySpecException | NoSuchAlgorithmException | KeyStoreException e) {
            throw new RuntimeException("Failed to access public key for " + alias, e);
        }
    }

    /**
     * Builds the fingerprint key alias from the pre-defined prefix and account specific suffix.
     *
     * @param shared_prefs_key The suffix for the fingerprint key
     * @return The alias with that should be used with KeyStore for this account
     */
    public static String buildFingerprintKeyAlias(String shared_prefs_key) {
        // Example: "3#acct" gives "MyChart_FingerprintKey#3#acct".
        return FINGERPRINT_CREDENTIALS_BASE_KEY + "#" + shared_prefs_key;
    }
}
