package com.common.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor's native crypt library, which cannot be had. It keeps the library's
 * calls and makes them a real reversible cipher: AES/CBC with a random IV put before the cipher
 * text, the whole in Base64. The backend stand-in (stubs/server) decrypts with the same class.
 */
public class CryptUtil {
    private static final byte[] KEY = "lanvelor-stub-k1".getBytes(StandardCharsets.UTF_8);

    public String ifc_encrypt(String text) {
        return ifc_encrypt_ex(text);
    }

    public String ifc_encrypt_ex(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String ifc_decrypt_ex(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text.trim());
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
