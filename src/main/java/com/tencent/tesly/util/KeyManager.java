/*
 * Holds the HTTPS key-store password, the trust-store password and a DES3 key string as plain
 * settable fields on one lazily created process-wide instance. Each value stays null until its
 * setter is called.
 */
package com.tencent.tesly.util;

/**
 * singleton class for storing and manage the keys
 * 
 */
public class KeyManager {

    /**
     * Synchronized, so concurrent first calls create a single instance; the getters and setters
     * themselves run without locking.
     */
    public static synchronized KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    private String httpsKeyStorePassword;
    private String httpsKeyStoreTrustPassword;

    public String getHttpsKeyStorePassword() {
        return httpsKeyStorePassword;
    }

    public void setHttpsKeyStorePassword(String httpsKeyStorePassword) {
        this.httpsKeyStorePassword = httpsKeyStorePassword;
    }

    public String getHttpsKeyStoreTrustPassword() {
        return httpsKeyStoreTrustPassword;
    }

    public void setHttpsKeyStoreTrustPassword(String httpsKeyStoreTrustPassword) {
        this.httpsKeyStoreTrustPassword = httpsKeyStoreTrustPassword;
    }

    private String des3Key;

    public String getDes3Key() {
        return des3Key;
    }

    public void setDes3Key(String des3Key) {
        this.des3Key = des3Key;
    }

    private static KeyManager instance;
}
