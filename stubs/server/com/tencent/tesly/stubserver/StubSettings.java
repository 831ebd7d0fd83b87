// Stand-in of the app's server for tests: reads the local settings file shared by the stand-in
// server and the Robolectric shadow of BuglyApplication (the stand-in of the native library).
package com.tencent.tesly.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StubSettings {

    /** System property naming the settings file; the default is relative to the project dir. */
    public static final String PROPERTY = "stub.settings";
    public static final String DEFAULT_PATH = "stubs/server/stub-settings.properties";

    public static final String TOKEN_KEY = "k";
    public static final String TOKEN_IV = "v";
    public static final String KEYSTORE_PASSWORD = "https.keystore.password";
    public static final String TRUST_PASSWORD = "https.keystore.trust.password";
    public static final String DES3_KEY = "des3.key";

    private static Properties sProperties;

    private StubSettings() {
    }

    public static synchronized Properties load() {
        if (sProperties == null) {
            File file = new File(System.getProperty(PROPERTY, DEFAULT_PATH));
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in settings not readable: " + file.getAbsolutePath(), e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            sProperties = properties;
        }
        return sProperties;
    }

    /** The value of a key; a missing key is an error, so both sides always agree. */
    public static String get(String key) {
        String value = load().getProperty(key);
        if (value == null) {
            throw new IllegalStateException("stand-in settings lack " + key);
        }
        return value.trim();
    }
}
