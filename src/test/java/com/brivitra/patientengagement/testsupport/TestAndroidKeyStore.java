/*
 * Makes keys for tests and keeps them in memory, behind the same JCA names the app uses for the
 * device keystore. All four services share the one entries map held by a provider instance. The
 * generators write an alias's KeyPair or SecretKey into it. Store reads them back and wraps each
 * private key in KeystorePrivateKey on the way out. OaepCipher accepts only those wrapped keys and
 * decrypts with the key inside, so a private key can go from generator to keystore to decryption
 * without its encoding ever being exposed.
 */
package com.brivitra.patientengagement.testsupport;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import epic.mychart.android.library.utilities.KeyStoreUtil;

/**
 * Test support: Robolectric has no Android keystore. This JCA provider, registered under the name
 * "AndroidKeyStore", keeps keys in memory: the KeyStore type "AndroidKeyStore", and RSA key pairs / AES keys made
 * from a KeyGenParameterSpec under its alias by the JDK's own generators. As on a device, a private key of the
 * keystore is opaque (no encoding): other providers refuse it, and its RSA OAEP decryption runs here, with the
 * keystore's default MGF1 digest SHA-1 (public keys are ordinary and encrypt anywhere).
 * {@link #install()} in @Before, {@link #uninstall()} in @After.
 */
public final class TestAndroidKeyStore extends Provider {
    /**
     * Provider name that install registers and uninstall removes; it is also the KeyStore type
     * that the Store service answers to.
     */
    private static final String NAME = "AndroidKeyStore";
    /**
     * Maps an alias to a KeyPair (RSA) or a SecretKey (AES). Access goes through a synchronized
     * wrapper, and insertion order is the order engineAliases enumerates. Each install builds a
     * new provider, so each test starts with an empty map.
     */
    private final Map<String, Object> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    private TestAndroidKeyStore() {
        super(NAME, "1.0", "in-memory stand-in of the Android keystore, for tests");
        // newInstance is overridden so that each engine is built directly; Store and the
        // generators are inner classes bound to this provider's entries map.
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new RsaGenerator();
            }
        });
        // Only this exact transformation string is served. A keystore private key has no encoding,
        // so the JDK's own providers refuse it and provider selection reaches this one; any other
        // key is refused by OaepCipher.
        putService(new Service(this, "Cipher", "RSA/ECB/OAEPWithSHA-256AndMGF1Padding", OaepCipher.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new OaepCipher();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new AesGenerator();
            }
        });
    }

    /** Registers a fresh, empty keystore (replacing one an earlier test left). */
    public static void install() {
        // Removing first matters: addProvider does nothing when a provider of the same name is
        // already present, so an earlier test's provider and keys would stay in use.
        uninstall();
        // addProvider appends at the lowest priority, so the JDK's providers still answer every
        // request they can serve.
        Security.addProvider(new TestAndroidKeyStore());
    }

    /** Takes the keystore away again, with the app's cached keystore objects (a later test may run without it). */
    public static void uninstall() {
        Security.removeProvider(NAME);
        // Clears the KeyStore and generators that KeyStoreUtil holds in static fields, so none of
        // them outlives this provider into a later test.
        KeyStoreUtil.keyStore = null;
        KeyStoreUtil.keyPairGenerator = null;
        KeyStoreUtil.keyGenerator = null;
    }

    /** The public key of a pair, as the keystore hands it out. */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            // The "X.509" type is only a label: getEncoded returns the public key's own encoding,
            // not a certificate structure.
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }

    /**
     * KeyStore view of entries. An alias holding a KeyPair is a private-key entry with a
     * one-element chain, and any other alias holds a secret key. Passwords and protection
     * parameters are never read.
     */
    private final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object entry = entries.get(alias);
            // The private key of a pair is wrapped anew on each call, so callers never receive the
            // raw JDK key. A SecretKey comes back as stored, and an unknown alias gives null.
            return entry instanceof KeyPair ? new KeystorePrivateKey(((KeyPair) entry).getPrivate()) : (Key) entry;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            // A single pseudo-certificate for an RSA alias; null for an AES alias or an unknown
            // alias.
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Object entry = entries.get(alias);
            return entry instanceof KeyPair ? new PublicKeyCertificate(((KeyPair) entry).getPublic()) : null;
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Object entry = entries.get(alias);
            if (entry instanceof KeyPair) {
                // Built through engineGetKey, so the entry carries the wrapped private key
                // together with its one-certificate chain.
                return new KeyStore.PrivateKeyEntry((PrivateKey) engineGetKey(alias, null), engineGetCertificateChain(alias));
            }
            // Any entry that is not a pair was written by AesGenerator, the only other writer, so
            // the cast to SecretKey holds.
            return entry == null ? null : new KeyStore.SecretKeyEntry((SecretKey) entry);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Every existing alias reports the epoch as its creation date, because no time is
            // recorded.
            return entries.containsKey(alias) ? new Date(0) : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from RsaGenerator and AesGenerator; every way of importing a key
            // or certificate throws.
            throw new UnsupportedOperationException("keys are made by the keystore's generators");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removing an alias that is absent changes nothing.
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(entries.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, since certificates cannot be stored on their own.
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written out or read in. The map lives as long as this provider does, so
         * load(null) succeeds and leaves the entries untouched.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** A private key that never leaves the keystore. */
    private static final class KeystorePrivateKey implements PrivateKey {
        /**
         * The real JDK private key; only OaepCipher reads it.
         */
        final PrivateKey key;

        KeystorePrivateKey(PrivateKey key) {
            this.key = key;
        }

        @Override
        public String getAlgorithm() {
            return key.getAlgorithm();
        }

        @Override
        public String getFormat() {
            // A null format and a null encoding make the key opaque, so JDK ciphers that need the
            // key material reject it.
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    /** RSA OAEP (SHA-256, MGF1 SHA-1 unless given) with the keystore's private keys. */
    private static final class OaepCipher extends CipherSpi {
        /**
         * The JDK OAEP cipher that does the work, created anew on each init. init must come before
         * update, doFinal or getOutputSize.
         */
        private Cipher cipher;

        private void init(int mode, Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException {
            // Refusing every other key lets the JCA fall through to another provider, for public
            // keys and for ordinary private keys.
            if (!(key instanceof KeystorePrivateKey)) {
                throw new InvalidKeyException("not a key of this keystore");
            }
            try {
                // The provider is named so that the work is done by the JDK's own cipher on the
                // unwrapped key.
                cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // With no params, OAEP uses SHA-256 for the hash and SHA-1 for MGF1. A spec from the
            // caller replaces both; for example, an OAEPParameterSpec with MGF1 SHA-256 gives
            // SHA-256 for both.
            cipher.init(mode, ((KeystorePrivateKey) key).key, params != null ? params
                    : new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                // A null spec selects the default. The checked parameter exception is rethrown as
                // InvalidKeyException to fit this signature.
                init(opmode, key, null);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            init(opmode, key, params);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException {
            // The given AlgorithmParameters are not read; the default spec applies.
            engineInit(opmode, key, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            return cipher.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) throws ShortBufferException {
            return cipher.update(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length, output, outputOffset);
        }

        /**
         * Mode and padding are fixed by the registered transformation, so requests to set them are
         * accepted without effect.
         */
        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            // A block size of 0 tells the JCA that RSA is not a block cipher.
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            // Null before the first init; after it, the JDK cipher's OAEP parameters.
            return cipher == null ? null : cipher.getParameters();
        }
    }

    /**
     * An inner class, so the pair it makes goes into this provider's entries under the alias the
     * spec names.
     */
    private final class RsaGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("the Android keystore takes a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other spec type throws ClassCastException here. A null spec is stored anyway and
            // fails later in generateKeyPair.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // Takes the key size from the spec, or 2048 when the spec leaves it unset as a
                // non-positive value; for example, -1 gives 2048.
                generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = generator.generateKeyPair();
                // A new pair under an alias that is already in use replaces the old one.
                entries.put(spec.getKeystoreAlias(), pair);
                return pair;
            } catch (Exception e) {
                // Any failure, a missing spec included, surfaces unchecked, because
                // generateKeyPair declares no checked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    private final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("the Android keystore takes a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // The same cast rule as RsaGenerator. The spec's key size is not read, so the JDK's
            // default AES size applies.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("the Android keystore takes a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                SecretKey key = KeyGenerator.getInstance("AES").generateKey();
                // Stored under the spec's alias, replacing any earlier key there. The caller
                // receives the same SecretKey object that the keystore later returns.
                entries.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
