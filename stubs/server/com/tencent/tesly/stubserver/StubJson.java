// Stand-in of the app's server for tests: tiny helpers to build the JSON answers with Gson.
package com.tencent.tesly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

final class StubJson {

    private StubJson() {
    }

    /** An object from key/value pairs: obj("ret", 0, "data", obj(...)). */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], value(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray array(Collection<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(value(item));
        }
        return array;
    }

    static JsonElement value(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Collection) {
            return array((Collection<?>) value);
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), value(entry.getValue()));
            }
            return object;
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /** The usual success envelope of the newer endpoints (BaseResponse: ret, code, msg, errorInfo). */
    static JsonObject ok(Object data) {
        return obj("ret", 0, "code", 0, "msg", "ok", "errorInfo", "", "data", data);
    }

    static JsonObject fail(int ret, String reason) {
        return obj("ret", ret, "code", ret, "msg", reason, "errorInfo", reason);
    }
}
