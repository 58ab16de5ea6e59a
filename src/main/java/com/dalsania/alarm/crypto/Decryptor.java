package com.dalsania.alarm.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the station coordinates stored in the bundled database. Each value is Base64 text of a
 * 12 byte IV followed by the AES-GCM ciphertext and tag; the key is the SHA-256 digest of the
 * password.
 */
public class Decryptor {

    private static final int IV_LENGTH = 12;

    /**
     * @throws GeneralSecurityException when the password is wrong or the ciphertext was altered
     */
    public static String decrypt(String password, String text) throws GeneralSecurityException {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Arrays.copyOf(data, IV_LENGTH)));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
