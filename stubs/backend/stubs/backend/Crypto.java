/*
 * Part of the stand-in for the app's REST backend (see BackendStub): the envelope of the app-token
 * exchange. A message travels as the JSON {"iv": base64(16 random bytes), "content":
 * base64(AES/CBC/PKCS5Padding ciphertext)} with the UTF-8 bytes of securityKey256 as the key.
 */
package stubs.backend;

import com.google.gson.*;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.backend.Call.*;

final class Crypto {
    static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    static String encrypt(String plain, String key) {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            JsonObject o = new JsonObject();
            o.addProperty("iv", Base64.getEncoder().encodeToString(iv));
            o.addProperty("content", Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UTF_8))));
            return o.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens an {"iv","content"} envelope; anything malformed is error 1004. */
    static String decrypt(String envelope, String key) {
        try {
            JsonObject o = BackendStub.GSON.fromJson(envelope, JsonObject.class);
            byte[] iv = Base64.getMimeDecoder().decode(str(o, "iv"));
            byte[] content = Base64.getMimeDecoder().decode(str(o, "content"));
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(content), UTF_8);
        } catch (RuntimeException | GeneralSecurityException e) {
            throw new ApiError(400, 1004, "INVALID_AUTH_REQUEST", "The data field could not be decrypted");
        }
    }

    /** Opens an envelope whose plaintext is a JSON object. */
    static JsonObject decryptObject(String envelope, String key) {
        JsonElement e;
        try {
            e = BackendStub.GSON.fromJson(decrypt(envelope, key), JsonElement.class);
        } catch (RuntimeException ex) {
            e = null;
        }
        if (e == null || !e.isJsonObject()) throw new ApiError(400, 1004, "INVALID_AUTH_REQUEST", "The data field does not hold a JSON object");
        return e.getAsJsonObject();
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    static String token(String prefix) {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
