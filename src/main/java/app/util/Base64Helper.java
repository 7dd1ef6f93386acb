/*
 * Lazily creates one shared instance without locking and encodes bytes with Base64.DEFAULT, which
 * inserts line terminators into the output.
 */
package app.util;

import android.util.Base64;

public class Base64Helper {
    private static Base64Helper instance;

    public static Base64Helper getInstance() {
        if (instance == null) {
            instance = new Base64Helper();
        }
        return instance;
    }

    public byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.DEFAULT);
    }
}
