/*
 * saveCrypte passes each value through encrypt and stores the Base64 text in the private
 * "local_data" preferences, and getCrypte reads it back, splits off the 12-byte IV and decrypts
 * the rest. Both get the AES key from getKey, which reads the key file on every call and writes a
 * new key when that file is missing or is not 32 bytes long. A new key leaves the values stored
 * before it unreadable, so getCrypte returns null for them.
 */
package com.drarefen.app.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.drarefen.app.Kizy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Values kept on the device (credentials, server, tokens), encrypted at rest with AES-GCM. The key
 * is generated once and kept in the application's no-backup private storage, so the stored values
 * can't be read back on another install. Each value is stored as Base64 of IV followed by the
 * ciphertext.
 */
public class LocalDataManager {

    private static final String PREFERENCES_NAME = "local_data";
    private static final String KEY_FILE_NAME = "local_data.key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_SIZE_BITS = 256;
    /**
     * A 12-byte (96-bit) IV is the length GCM uses as it is.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends this 16-byte tag to the ciphertext, and decryption checks it.
     */
    private static final int TAG_LENGTH_BITS = 128;

    private static LocalDataManager sInstance;

    private final SecureRandom mRandom = new SecureRandom();

    /**
     * The instance is created on first use. The method is synchronized so that concurrent first
     * calls share one instance, and with it one SecureRandom and one lock for getKey.
     */
    public static synchronized LocalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalDataManager();
        }
        return sInstance;
    }

    /**
     * Stores the value encrypted under the given key; a null value removes the key.
     */
    public void saveCrypte(String key, @Nullable String value) {
        Context context = Kizy.getContext();
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value removes the entry instead of storing anything, so getCrypte then returns
        // null for the key.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, encrypt(context, value));
        }
        // commit writes synchronously and returns only once the change is saved.
        editor.commit();
    }

    /**
     * The decrypted value, or null when nothing is stored under the key or it can't be decrypted
     * with this install's key.
     */
    @Nullable
    public String getCrypte(String key) {
        Context context = Kizy.getContext();
        String stored = getPreferences(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, which the catch below
            // turns into null.
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first IV_LENGTH bytes are the IV that encrypt put in front. Data shorter than
            // that makes the spec throw IllegalArgumentException.
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
            // A different key or altered bytes fail the tag check with a GeneralSecurityException,
            // so the method returns null.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String encrypt(Context context, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each value gets a fresh random IV, because GCM must not reuse an IV with the same
            // key.
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // For example, "abc" is 3 bytes, which encrypt to 3 + 16 = 19 bytes. The IV brings the
            // total to 31 bytes, which become 44 Base64 characters.
            byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The exception leaves saveCrypte before its editor commits, so the value stored
            // before stays as it was.
            throw new IllegalStateException("Unable to encrypt the value", e);
        }
    }

    /**
     * Synchronized so that two first calls can't each generate and write a different key.
     */
    private synchronized SecretKey getKey(Context context) throws GeneralSecurityException {
        File keyFile = new File(context.getNoBackupFilesDir(), KEY_FILE_NAME);
        try {
            // A missing file has length 0, so it falls through to generating a key, as does a file
            // of any length other than 32 bytes.
            if (keyFile.length() == KEY_SIZE_BITS / 8) {
                byte[] encoded = new byte[KEY_SIZE_BITS / 8];
                try (FileInputStream in = new FileInputStream(keyFile)) {
                    // A short read also falls through and replaces the key.
                    if (in.read(encoded) == encoded.length) {
                        return new SecretKeySpec(encoded, "AES");
                    }
                }
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(KEY_SIZE_BITS, mRandom);
            SecretKey key = generator.generateKey();
            // Any existing key file is overwritten.
            try (FileOutputStream out = new FileOutputStream(keyFile)) {
                out.write(key.getEncoded());
            }
            return key;
        } catch (IOException e) {
            // Because I/O failures become GeneralSecurityException, getCrypte returns null and
            // encrypt throws IllegalStateException.
            throw new GeneralSecurityException("Unable to keep the local data key", e);
        }
    }
}
