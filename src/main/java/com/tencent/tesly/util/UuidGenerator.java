/*
 * Returns a new random version 4 UUID in its 36-character hyphenated string form.
 */
package com.tencent.tesly.util;

import java.util.UUID;

public class UuidGenerator {
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
