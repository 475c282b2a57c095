package bratania.android.jrae;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A utility class for encrypting/decrypting data with the {@code AES/CFB8/NoPadding} transformation, and for
 * computing message digests.
 * <p>
 * Usage:
 * <pre>{@code byte[] SECRET_KEY = ...;
 * byte[] IV = ...;
 * byte[] DATA = ...;
 *
 * byte[] encryptedData = JrAE.encrypt(SECRET_KEY, IV, DATA);
 *
 * ...
 *
 * byte[] decryptedData = JrAE.decrypt(SECRET_KEY, IV, encryptedData, null); }</pre>
 *
 * or use {@link CipherInputStream} and {@link CipherOutputStream} with a {@link Cipher} from
 * {@link #getCipher(int, byte[], byte[])}.
 */
public final class JrAE {

    /** General tag for printing to logs. */
    @NonNull
    public static final String TAG = "JRAE_B5D107CF_" + JrAE.LIB_VERSION_NAME;

    /** The default iteration count. */
    public static final int DEFAULT_ITERATION_COUNT = 1;

    /** The {@code MD5} message digest algorithm. */
    @NonNull
    public static final String MD5 = "MD5";

    /** The {@code SHA-1} message digest algorithm. */
    @NonNull
    public static final String SHA1 = "SHA-1";

    /** The {@code SHA-256} message digest algorithm. */
    @NonNull
    public static final String SHA256 = "SHA-256";

    /** The {@code SHA-384} message digest algorithm. */
    @NonNull
    public static final String SHA384 = "SHA-384";

    /** The {@code SHA-512} message digest algorithm. */
    @NonNull
    public static final String SHA512 = "SHA-512";

    /** The {@code UTF-8} charset. */
    @NonNull
    public static final String UTF8 = "UTF-8";

    /**
     * Key length AES-256 takes. Any other length, even 16 or 24, is first hashed with SHA-256 in
     * getCipher, so every key ends up 32 bytes.
     */
    public static final int SECRET_KEY_LEN = 32;
    /**
     * Equals the AES block size. IVs of any other length are replaced by their MD5 digest, which
     * is always 16 bytes.
     */
    public static final int IV_LEN = 16;

    public static final int BASE2 = 2;
    public static final int BASE8 = 8;
    public static final int BASE10 = 10;
    public static final int BASE16 = 16;
    public static final int BASE32 = 32;
    public static final int BASE36 = 36;
    public static final int BASE64 = 64;

    /**
     * Used by decrypt: 8 * 1024 = 8192 bytes per read.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    @NonNull
    private static final String SECRET_KEY_SPEC_ALGORITHM = "AES";

    /**
     * CFB8 works one byte at a time, so no padding is needed and the ciphertext is exactly as long
     * as the plaintext.
     */
    @NonNull
    private static final String TRANSFORMATION = "AES/CFB8/NoPadding";

    /** Forbidden! */
    private JrAE() {
    }

    /**
     * The key is the SHA-256 of the app's first signing certificate, hashed iterationCount times.
     * For a count of 1 or more this is 32 bytes and getCipher uses it as is. For 0 or less the raw
     * certificate bytes come back, and getCipher hashes them once unless they are 32 bytes long.
     * Encrypting and decrypting must use the same count and the same signing certificate.
     */
    @Deprecated
    @NonNull
    public static final byte[] encrypt(@NonNull final Context context,
                                       final int iterationCount,
                                       @NonNull final byte[] iv,
                                       @NonNull final byte[] data) throws RuntimeException {
        try {
            return encrypt(digest(SHA256, getFirstSignature(context), iterationCount), iv, data);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Using the cipher from {@link #getCipher(int, byte[], byte[])}, this method encrypts data from {@code data}
     * array.
     *
     * @param secretKey the secret key.
     * @param iv        the initialization vector. In secure requirement, it had better to be a random one. If its
     *                  length is not {@link #IV_LEN}, it will be hashed using MD5.
     * @param data      data to encrypt.
     * @return encrypted data.
     * @throws RuntimeException if anything went wrong.
     */
    @NonNull
    public static final byte[] encrypt(@NonNull final byte[] secretKey,
                                       @NonNull final byte[] iv,
                                       @NonNull final byte[] data) throws RuntimeException {
        try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try (OutputStream out = new CipherOutputStream(baos, getCipher(Cipher.ENCRYPT_MODE, secretKey, iv))) {
                out.write(data);
            }
            //Ensure the last block is not lost: the cipher stream is closed before reading the result.
            return baos.toByteArray();
        } catch (final Throwable t) {
            // Every failure leaves this method as a new RuntimeException whose cause is the
            // original, including RuntimeExceptions already thrown by getCipher.
            throw new RuntimeException(t);
        }
    }

    /**
     * Key derivation matches the Context overload of encrypt; both sides need the same
     * iterationCount.
     */
    @Deprecated
    @NonNull
    public static final byte[] decrypt(@NonNull final Context context,
                                       final int iterationCount,
                                       @NonNull final byte[] iv,
                                       @NonNull final byte[] encryptedData,
                                       @Nullable final byte[] originalDataSha1) throws RuntimeException {
        try {
            return decrypt(digest(SHA256, getFirstSignature(context), iterationCount),
                           iv, encryptedData, originalDataSha1);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Using the cipher from {@link #getCipher(int, byte[], byte[])}, this method decrypts data from
     * {@code encryptedData} array.
     *
     * @param secretKey          the secret key.
     * @param iv                 the initialization vector. If its length is not {@link #IV_LEN}, it will be hashed
     *                           using MD5.
     * @param encryptedData      the encrypted data.
     * @param originalDataSha1   the SHA-1 digest of original data; or {@code null} if it is not provided.
     * @return decrypted data, or {@code null} if SHA-1 digest not match.
     * @throws RuntimeException if anything went wrong.
     */
    @NonNull
    public static final byte[] decrypt(@NonNull final byte[] secretKey,
                                       @NonNull final byte[] iv,
                                       @NonNull final byte[] encryptedData,
                                       @Nullable final byte[] originalDataSha1) throws RuntimeException {
        // A RuntimeException from getCipher is not caught below and propagates unwrapped.
        try (final InputStream in = new CipherInputStream(new ByteArrayInputStream(encryptedData),
                                                          getCipher(Cipher.DECRYPT_MODE, secretKey, iv));
             final ByteArrayOutputStream decrypted = new ByteArrayOutputStream()) {
            // The digest covers the decrypted plaintext, not the ciphertext, so originalDataSha1
            // must be the SHA-1 of the data before encryption.
            final MessageDigest sha1 = MessageDigest.getInstance(SHA1);

            int cnt;
            final byte[] buffer = new byte[IO_BUFFER_SIZE];
            // The loop ends only at end of stream (-1); a count of 0 writes nothing.
            while ((cnt = in.read(buffer)) >= 0) {
                // Read as much as possible.
                decrypted.write(buffer, 0, cnt);
                // Update SHA-1, too.
                sha1.update(buffer, 0, cnt);
            }

            // Without a reference digest the data comes back unchecked. A wrong key or IV then
            // yields bytes of the right length rather than an error, because CFB8 without padding
            // has nothing to detect it.
            if (originalDataSha1 == null)
                return decrypted.toByteArray();
            return Arrays.equals(sha1.digest(), originalDataSha1) ? decrypted.toByteArray() : null;
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same key derivation as the Context overload of encrypt.
     */
    @NonNull
    public static final Cipher getCipher(@NonNull final Context context,
                                         final int opMode,
                                         final int iterationCount,
                                         final byte[] iv) throws RuntimeException {
        try {
            return getCipher(opMode, digest(SHA256, getFirstSignature(context), iterationCount), iv);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a {@link Cipher} instance using secret key and algorithm specification.
     *
     * @param opMode    the operation mode of this cipher (this is one of the following: {@code ENCRYPT_MODE},
     *                  {@code DECRYPT_MODE}, {@code WRAP_MODE} or {@code UNWRAP_MODE}).
     * @param secretKey the secret key. In secure requirement, its len should be {@link #SECRET_KEY_LEN}, or else it
     *                  will be hashed using SHA-256.
     * @param iv        the initialization vector. In secure requirement, it had better to be a random one. If its
     *                  length is not {@link #IV_LEN}, it will be hashed using MD5.
     * @return a new {@link Cipher} instance.
     * @throws RuntimeException if anything went wrong.
     */
    @NonNull
    public static final Cipher getCipher(final int opMode, @NonNull final byte[] secretKey, @NonNull final byte[] iv)
            throws RuntimeException {
        final Cipher cipher;
        try {
            // A new Cipher is made on every call, so each caller gets an instance of its own and
            // none is shared.
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (final NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }

        final SecretKeySpec key;
        try {
            // A 16-byte key is not used as AES-128: its SHA-256 makes a 32-byte AES-256 key.
            key = new SecretKeySpec(secretKey.length != SECRET_KEY_LEN ? digest(SHA256, secretKey) : secretKey,
                                    SECRET_KEY_SPEC_ALGORITHM);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        try {
            // Both sides must pass the same IV bytes. A 12-byte IV, for example, is used as the
            // MD5 of those 12 bytes, not as the bytes themselves.
            cipher.init(opMode, key, new IvParameterSpec(iv.length != IV_LEN ? digest(MD5, iv) : iv));
        } catch (final InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return cipher;
    }

    /**
     * Gets first signature of the application.
     *
     * @param context an instance of {@link Context}.
     * @return bytes of first signature.
     * @throws RuntimeException if the package could not be found.
     */
    @NonNull
    public static final byte[] getFirstSignature(@NonNull final Context context) throws RuntimeException {
        final PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager
                    .GET_SIGNATURES);
        } catch (final PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Only the first entry is used. The key derived from it changes if the app is signed with
        // another certificate.
        return pi.signatures[0].toByteArray();
    }

    /**
     * Digest {@code start} by {@code messageDigest} and {@code iterationCount} times, then result bytes into a string
     * or a hexadecimal string.
     *
     * @param messageDigest the message digest algorithm: one of {@link #MD5} or {@link #SHA1}, {@link #SHA256},
     *                      {@link #SHA384}, {@link #SHA512}.
     * @param start         the first digest bytes.
     * @param iterationCount how many times to do digest.
     * @param asHex         {@code true} to return string value (in hexadecimal string); {@code false} to return byte
     *                      array.
     * @return result.
     * @throws NoSuchAlgorithmException should not throw this, except {@code messageDigest} is not a supported
     *                                  algorithm.
     */
    @NonNull
    public static final Object digest(@NonNull final String messageDigest,
                                      @NonNull final byte[] start,
                                      final int iterationCount,
                                      final boolean asHex) throws NoSuchAlgorithmException {
        // With an iterationCount of 0 or less the loop never runs, and start itself is returned:
        // the same array, not a copy.
        byte[] digest = start;
        final MessageDigest digester = MessageDigest.getInstance(messageDigest);
        for (int i = 0; i < iterationCount; i++) {
            // digest() resets the digester, so each round hashes only the previous round's output.
            // Round 1 hashes start, and round 2 hashes round 1's result.
            digester.update(digest);
            digest = digester.digest();
        }

        // BigInteger(1, ...) reads the bytes as unsigned and drops leading zero bytes; the
        // zero-padded width puts them back. For SHA-256, 32 bytes * 8 / 4 = 64, giving "%064x".
        // When the loop did not run, the width still comes from the algorithm, not from the length
        // of start.
        return asHex ? String.format("%0" + digester.getDigestLength() * Byte.SIZE / 4 + "x", new BigInteger(1, digest))
                     : digest;
    }

    /**
     * @see #digest(String, byte[], int, boolean)
     */
    @NonNull
    public static final byte[] digest(@NonNull final String messageDigest,
                                      @NonNull final byte[] start,
                                      final int iterationCount) throws NoSuchAlgorithmException {
        return (byte[]) digest(messageDigest, start, iterationCount, false);
    }

    /**
     * @see #digest(String, byte[], int, boolean)
     */
    @NonNull
    public static final byte[] digest(@NonNull final String messageDigest, @NonNull final byte[] start)
            throws NoSuchAlgorithmException {
        return digest(messageDigest, start, DEFAULT_ITERATION_COUNT);
    }

    /**
     * @see #digest(String, byte[], int, boolean)
     */
    @NonNull
    public static final String hexDigest(@NonNull final String messageDigest,
                                         @NonNull final byte[] start,
                                         final int iterationCount) throws NoSuchAlgorithmException {
        return (String) digest(messageDigest, start, iterationCount, true);
    }

    /**
     * @see #digest(String, byte[], int, boolean)
     */
    @NonNull
    public static final String hexDigest(@NonNull final String messageDigest, @NonNull final byte[] start)
            throws NoSuchAlgorithmException {
        return hexDigest(messageDigest, start, DEFAULT_ITERATION_COUNT);
    }

    @NonNull
    public static final String hexDigest(@NonNull final MessageDigest digester) {
        // digest() resets the digester, so a second call on the same instance gives the digest of
        // empty input.
        return String.format("%0" + digester.getDigestLength() * Byte.SIZE / 4 + "x",
                             new BigInteger(1, digester.digest()));
    }

    @NonNull
    public static final String formatHexDigestAsFingerprint(@NonNull final CharSequence hexDigest) {
        final StringBuilder fp = new StringBuilder(hexDigest);
        // A colon goes after every two hex digits, one per byte. "a1b2c3" (length 6, last 2) gets
        // ':' at 2 and 5, giving "a1:b2:c3". An odd length leaves the extra digit in the last
        // group ("abcde" becomes "ab:cde"). Input shorter than 4 gets no colon.
        for (int i = 1, last = fp.length() / 2 - 1; i <= last; i++)
            fp.insert(i * 3 - 1, ':');
        return fp.toString();
    }

    @NonNull
    public static final String hexDigestAsFingerprint(@NonNull final String messageDigest,
                                                      @NonNull final byte[] start,
                                                      final int iterationCount) throws NoSuchAlgorithmException {
        return formatHexDigestAsFingerprint(hexDigest(messageDigest, start, iterationCount));
    }

    /**
     * @see #hexDigestAsFingerprint(String, byte[], int)
     */
    @NonNull
    public static final String hexDigestAsFingerprint(@NonNull final String messageDigest,
                                                      @NonNull final byte[] start) throws NoSuchAlgorithmException {
        return hexDigestAsFingerprint(messageDigest, start, DEFAULT_ITERATION_COUNT);
    }

    @NonNull
    public static final String hexDigestAsFingerprint(@NonNull final MessageDigest digester) {
        return formatHexDigestAsFingerprint(hexDigest(digester));
    }

    /**
     * getValue is the unsigned 32-bit checksum, 0 to 4294967295, held in a long so it is never
     * negative.
     */
    public static final long crc32(@NonNull final byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    @NonNull
    public static final String hexCrc32(@NonNull final byte[] bytes) {
        return String.format("%08x", crc32(bytes)); //Always has 8 hex digits.
    }

    /** The library name. */
    @NonNull
    public static final String LIB_NAME = "JR Android Encrypter";

    /** This is the latest version name of the library. */
    @NonNull
    public static final String LIB_VERSION_NAME = "6.1.0";

    /** Unique identifier to build {@link #TAG}. */
    @NonNull
    public static final String UUID = "d9a18c5b-9c3d-4a9a-a985-5233f6186480";

    /** The library released date. */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2017, Calendar.DECEMBER, 2);

}
