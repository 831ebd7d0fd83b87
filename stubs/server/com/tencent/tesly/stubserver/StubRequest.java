// Stand-in of the app's server for tests: one parsed request (query, form, JSON or multipart body,
// and the session headers that the app's TicketInterceptor adds).
package com.tencent.tesly.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubRequest {

    /** A file part of a multipart body. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final List<Part> mFiles = new ArrayList<Part>();
    private final HttpExchange mExchange;
    private JsonObject mJson;

    StubRequest(HttpExchange exchange) throws IOException {
        mExchange = exchange;
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        path = exchange.getRequestURI().getPath();
        parseQuery(exchange.getRequestURI().getRawQuery(), mParams);
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (body.length > 0 && type != null) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, "UTF-8"), mParams);
            } else if (lower.startsWith("application/json")) {
                JsonElement element = new JsonParser().parse(new String(body, "UTF-8"));
                if (element.isJsonObject()) {
                    mJson = element.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : mJson.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            mParams.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(body, boundary(type));
            }
        }
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /** A parameter from the query, the form, the JSON object or a multipart text field. */
    public String param(String name) {
        return mParams.get(name);
    }

    public String param(String name, String fallback) {
        String value = mParams.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        String value = mParams.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long longParam(String name, long fallback) {
        String value = mParams.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first non-empty of several parameter names (the app's callers spell ids differently). */
    public String firstParam(String... names) {
        for (String name : names) {
            String value = mParams.get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    public Map<String, String> params() {
        return mParams;
    }

    public JsonObject json() {
        return mJson;
    }

    public List<Part> files() {
        return mFiles;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) throws IOException {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) throws IOException {
        byte[] separator = "\r\n\r\n".getBytes("ISO-8859-1");
        int headerEnd = indexOf(body, separator, start);
        int dataStart;
        if (headerEnd < 0 || headerEnd > end) {
            separator = "\n\n".getBytes("ISO-8859-1");
            headerEnd = indexOf(body, separator, start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
        }
        dataStart = headerEnd + separator.length;
        String headers = new String(body, start, headerEnd - start, "UTF-8");
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            mFiles.add(new Part(name, fileName, type, data));
        } else {
            mParams.put(name, new String(data, "UTF-8"));
        }
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String value = p.substring(key.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
