/*
 * Checks the JrAE helpers against fixed expected outputs. Ciphertexts are compared byte for byte
 * and decrypted back, with and without a SHA-1 check of the plaintext. Digests and CRC32 values
 * are compared as lowercase hex strings, including a repeated digest and a colon-separated MD5.
 */
package bratania.android.jrae;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * J14: {@link JrAE} ciphers, digests and CRC32, against values from other tools (openssl, Python's hashlib/zlib).
 */
public final class JrAETest {

    /**
     * This shared plaintext is 19 UTF-8 bytes, and every expected ciphertext below is also 19
     * bytes (38 hex digits): the cipher adds no padding.
     */
    private static final byte[] DATA = "Liberia offline map".getBytes(StandardCharsets.UTF_8);

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** {@code hex} as bytes, leading zeros kept. */
    private static byte[] hex(String hex) {
        // The leading "1" nibble stops BigInteger from dropping leading zeros. For "000f", the
        // value 0x1000F gives {0x01, 0x00, 0x0f}, and the copy keeps the last two bytes, {0x00,
        // 0x0f}. The hex string must have an even length.
        final byte[] withSign = new BigInteger("1" + hex, 16).toByteArray();
        final byte[] result = new byte[hex.length() / 2];
        // Copies only the low-order bytes, which drops the 0x01 marker byte in front.
        System.arraycopy(withSign, withSign.length - result.length, result, 0, result.length);
        return result;
    }

    @Test
    public void encryptsAsAes256Cfb8AndDecryptsBack() {
        // openssl enc -aes-256-cfb8 -K 000102…1f -iv 000102…0f
        final byte[] key = hex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
        final byte[] iv = hex("000102030405060708090a0b0c0d0e0f");
        final byte[] encrypted = JrAE.encrypt(key, iv, DATA);
        assertArrayEquals(hex("16cac15cf1e56bb4afc892e0b2b539dc62066b"), encrypted);
        // A null expected digest makes decrypt skip the SHA-1 check.
        assertArrayEquals(DATA, JrAE.decrypt(key, iv, encrypted, null));

        // Keys of other lengths are hashed with SHA-256, IVs with MD5: -K sha256("secret") -iv md5("iv")
        assertArrayEquals(hex("8f718b59be4a18212e8847db7529474c9b70dc"), JrAE.encrypt(bytes("secret"), bytes("iv"), DATA));
    }

    @Test
    public void decryptChecksTheSha1OfTheOriginal() throws Exception {
        final byte[] encrypted = JrAE.encrypt(bytes("secret"), bytes("iv"), DATA);
        assertArrayEquals(DATA, JrAE.decrypt(bytes("secret"), bytes("iv"), encrypted,
                                             hex("592c175faa748ed6fd839cfab77e88a42542a085")));
        // With the wrong key the decrypted bytes no longer hash to the SHA-1 of DATA, and the test
        // expects null rather than an exception.
        assertNull(JrAE.decrypt(bytes("other"), bytes("iv"), encrypted, JrAE.digest(JrAE.SHA1, DATA)));
    }

    @Test
    public void digestsMatchKnownValues() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                     JrAE.hexDigest(JrAE.SHA256, bytes("abc")));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", JrAE.hexDigest(JrAE.SHA1, bytes("abc")));
        // Leading zeros are kept.
        assertEquals("0047d9cb6f24d5f5e342e25afae120e25d5650a57e9cac8f5f078300400812b7",
                     JrAE.hexDigest(JrAE.SHA256, bytes("liberia173")));
        // Two iterations: the digest of the digest.
        assertEquals("4f8b42c22dd3729b519ba6f68d2da7cc5b2d606d05daed5ad5128cc03e6c6358",
                     JrAE.hexDigest(JrAE.SHA256, bytes("abc"), 2));
        // The 16 MD5 bytes come out as 32 hex digits, grouped in pairs and joined by colons.
        assertEquals("90:01:50:98:3c:d2:4f:b0:d6:96:3f:7d:28:e1:7f:72",
                     JrAE.hexDigestAsFingerprint(JrAE.MD5, bytes("abc")));
    }

    @Test
    public void crc32MatchesKnownValues() {
        // crc32 returns a long so the unsigned 32-bit value stays positive, since 0xcbf43926 is
        // above Integer.MAX_VALUE.
        assertEquals(0xcbf43926L, JrAE.crc32(bytes("123456789")));
        assertEquals("cbf43926", JrAE.hexCrc32(bytes("123456789")));
        // hexCrc32 pads to 8 digits, so the leading zeros of a small CRC are kept.
        assertEquals("00b3456c", JrAE.hexCrc32(bytes("map245")));
    }

}
