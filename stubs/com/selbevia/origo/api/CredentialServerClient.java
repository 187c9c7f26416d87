// Stand-in for the mobile keys SDK's server connection (com.selbevia.origo.api), which no registry
// serves: HTTP with JSON to the credential server replacement (stubs/com/selbevia/origo/server).
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One call per method, run on the transaction's background thread. A server that cannot be
 * reached, or that answers what this client cannot read, gives SERVER_UNREACHABLE.
 */
class CredentialServerClient {

    /** System property with the server's base address. */
    static final String SERVER_URL_PROPERTY = "origo.server.url";
    static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";

    /** Both below TokenGate's longest hold, so a hanging server never outlasts the token. */
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int READ_TIMEOUT_MILLIS = 10000;

    private final String baseUrl;

    CredentialServerClient(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /** The server named by the setting, read at each call so that it can change at run time. */
    static String configuredServer() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    String getBaseUrl() {
        return baseUrl;
    }

    /** Sets up an endpoint with the invitation code and returns its id. */
    String setUpEndpoint(String invitationCode) throws OrigoMobileKeysException {
        JsonObject request = new JsonObject();
        request.addProperty("invitationCode", invitationCode);
        Response response = send("POST", "/endpoints", request);
        if (response.status == HttpURLConnection.HTTP_NOT_FOUND
                && "INVALID_INVITATION_CODE".equals(response.error())) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE,
                    "The server does not know this invitation code");
        }
        if (response.status / 100 != 2) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.DEVICE_SETUP_FAILED,
                    "Setup refused: HTTP " + response.status + " " + response.error());
        }
        try {
            return response.body.getAsJsonObject().get("endpointId").getAsString();
        } catch (RuntimeException e) {
            throw unreadable(e);
        }
    }

    /** The keys of the endpoint, or null when the server no longer knows the endpoint. */
    List<OrigoMobileKey> fetchKeys(String endpointId) throws OrigoMobileKeysException {
        Response response = send("GET", "/endpoints/" + encode(endpointId) + "/keys", null);
        if (response.status == HttpURLConnection.HTTP_NOT_FOUND) {
            return null;
        }
        expectSuccess(response);
        try {
            JsonArray keys = response.body.getAsJsonObject().getAsJsonArray("keys");
            List<OrigoMobileKey> mobileKeys = new ArrayList<>(keys.size());
            for (JsonElement key : keys) {
                mobileKeys.add(toMobileKey(key.getAsJsonObject()));
            }
            return mobileKeys;
        } catch (RuntimeException | ParseException e) {
            throw unreadable(e);
        }
    }

    /** Deletes the endpoint; one the server does not know counts as deleted. */
    void deleteEndpoint(String endpointId) throws OrigoMobileKeysException {
        Response response = send("DELETE", "/endpoints/" + encode(endpointId), null);
        if (response.status != HttpURLConnection.HTTP_NOT_FOUND) {
            expectSuccess(response);
        }
    }

    private static OrigoMobileKey toMobileKey(JsonObject key) throws ParseException {
        Map<Integer, byte[]> metadata = new HashMap<>();
        JsonArray entries = key.getAsJsonArray("metadata");
        if (entries != null) {
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                int tag = entry.get("tag").getAsInt();
                metadata.put(tag, entry.has("hex")
                        ? HexUtils.toBytes(entry.get("hex").getAsString())
                        : entry.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return new OrigoMobileKey(string(key, "identifier"), string(key, "externalId"),
                string(key, "label"), string(key, "type"), string(key, "issuer"),
                string(key, "cardNumber"), date(key, "beginDate"), date(key, "endDate"),
                string(key, "configurationURL"), string(key, "readbackURL"), metadata);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** Dates are UTC, written as 2024-01-31T08:00:00Z. */
    private static Long date(JsonObject object, String name) throws ParseException {
        String text = string(object, name);
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format.parse(text).getTime();
    }

    private static String encode(String pathSegment) {
        try {
            return URLEncoder.encode(pathSegment, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void expectSuccess(Response response) throws OrigoMobileKeysException {
        if (response.status / 100 != 2) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.SERVER_UNREACHABLE,
                    "HTTP " + response.status + " " + response.error() + " from " + baseUrl);
        }
    }

    private OrigoMobileKeysException unreadable(Exception cause) {
        return new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.SERVER_UNREACHABLE,
                "Unreadable answer from " + baseUrl, cause);
    }

    private Response send(String method, String path, JsonObject body) throws OrigoMobileKeysException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            return new Response(status, text.isEmpty() ? null : JsonParser.parseString(text));
        } catch (IOException e) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.SERVER_UNREACHABLE,
                    "Cannot reach the credential server at " + baseUrl, e);
        } catch (JsonParseException e) {
            throw unreadable(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static final class Response {
        final int status;
        final JsonElement body;

        Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        /** The "error" field of an error answer, or null. */
        String error() {
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has("error")) {
                return body.getAsJsonObject().get("error").getAsString();
            }
            return null;
        }
    }
}
