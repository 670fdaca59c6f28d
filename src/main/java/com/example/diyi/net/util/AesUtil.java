/*
 * Encrypts and decrypts UTF-8 text with AES. The key is derived fresh on every call from the key
 * text's MD5 digest, and both directions go through the same cipher helper.
 */
package com.example.diyi.net.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from the MD5 of the given key text; the cipher
 * text travels as Base64.
 */
public class AesUtil {

    public static String encrypt(String key, String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            // Any failure, including a null key or text, surfaces as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or "" when the text is not one this key encrypted. */
    public static String decrypt(String key, String text) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any exception, such as bad Base64 or a padding error, yields "" here, so callers
            // cannot tell an empty plain text from a failure.
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so key text of any length gives a valid 128-bit AES key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // ECB encrypts each 16-byte block on its own with no IV, so equal plain texts under one
        // key give equal cipher texts.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
