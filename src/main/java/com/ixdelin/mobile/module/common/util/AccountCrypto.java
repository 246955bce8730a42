/*
 * Turns the stored account text into one Base64 line and back. encrypt draws a fresh IV on each
 * call and puts it first, and decrypt splits it off again. Both use one fixed key, and each wraps
 * crypto or decoding errors in IOException.
 */
package com.ixdelin.mobile.module.common.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored account: AES/CBC with a random IV put before the cipher text, all in Base64
 * on one line (the reader joins lines).
 */
public class AccountCrypto {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Derives the key again on each call from the SHA-256 of a fixed string, keeping the first 16
     * bytes for AES-128; changing the string makes old stored text unreadable.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("ixdelin.account.v1".getBytes(UTF8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String plain) throws IOException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(UTF8));
            // The IV comes first, then the cipher text: 5 plain bytes pad to 16, so out holds 32
            // bytes, which Base64 turns into 44 characters.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static String decrypt(String encoded) throws IOException {
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 16 bytes makes IvParameterSpec throw IllegalArgumentException,
            // which is caught below like bad Base64; a wrong key or damaged text fails the padding
            // check as a GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
