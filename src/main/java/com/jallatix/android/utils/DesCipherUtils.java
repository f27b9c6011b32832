/*
 * Encrypts strings to uppercase hex and back with DES in CBC mode and PKCS5 padding. Both the key
 * and the IV come from the UTF-8 bytes of the key string. Both directions catch any exception and
 * return their input unchanged, so a failed call still yields a string.
 */
package com.jallatix.android.utils;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipherUtils {

    public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";


    public static String encode(String key, String data) {

        // on failure the input is returned unchanged
        String result = data;

        if (data != null) {
            try {

                // The same key bytes become the DESKeySpec, which reads the first 8, and the IV,
                // which DES in CBC mode needs to be exactly 8 bytes. Only keys that encode to 8
                // UTF-8 bytes therefore succeed.
                DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));

                SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
                SecretKey desKey = skf.generateSecret(dks);

                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
                // Initialize the cipher for encryption
                cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
                // Encrypt the cleartext
                byte[] utf8EncryptedData = cipher.doFinal(data.getBytes());
                result = bytesToHex(utf8EncryptedData);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;

    }


    public static String decode(String key, String data) {

        // on failure the input is returned unchanged
        String result = data;

        if (data != null) {
            try {

                DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));

                SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
                SecretKey desKey = skf.generateSecret(dks);

                Cipher cipher = Cipher.getInstance(TRANSFORMATION);

                // Initialize the cipher for decryption
                IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
                cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
                // Decrypt the hex encoded data
                result = new String(cipher.doFinal(hexToBytes(data.getBytes())));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;

    }


    private static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints ff rather
            // than ffffffff. A single digit gets a leading 0, so 10 gives 0A.
            String s = Integer.toHexString(data[i] & 0xFF);
            if (s.length() == 1)
                sb.append('0');
            sb.append(s);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 将16进制的字符串转换成字节数组
     */
    private static byte[] hexToBytes(byte[] hex) {
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[hex.length / 2];
        for (int i = 0; i < hex.length; i += 2) {
            String pair = new String(hex, i, 2);
            // parseInt yields 0 to 255 and the byte cast wraps values above 127, so FF becomes -1.
            result[i / 2] = (byte) Integer.parseInt(pair, 16);
        }
        return result;
    }
}
