// Stand-in for the mobile keys credential server, which the SDK stand-in talks to: a small HTTP
// server on the loopback address, serving the invitation codes of a JSON file and the keys each
// code grants. Needs only the JDK and Gson.
package com.selbevia.origo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Protocol (JSON bodies):
 * <ul>
 * <li>{@code POST /endpoints} with {@code {"invitationCode": "..."}}: 201 {@code {"endpointId": "..."}},
 * or 404 {@code {"error": "INVALID_INVITATION_CODE"}} for a code that the file does not hold;</li>
 * <li>{@code GET /endpoints/<id>/keys}: 200 {@code {"keys": [...]}}, the keys of the endpoint's code;</li>
 * <li>{@code DELETE /endpoints/<id>}: 204, the endpoint is gone.</li>
 * </ul>
 * An unknown endpoint answers 404 {@code {"error": "ENDPOINT_NOT_FOUND"}}. Codes are compared
 * without case and dashes, and a code may set up any number of endpoints. Endpoints live in
 * memory for as long as the server runs.
 * <p>
 * The codes file: {@code {"ABCD-EFGH-IJKL-MNOP": {"keys": [ {...}, ... ]}, ...}}; each key object is
 * passed to the SDK as it is written there.
 */
public final class CredentialServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, JsonArray> keysByCode;
    private final Map<String, String> codeByEndpoint = new ConcurrentHashMap<>();

    private CredentialServer(HttpServer server, Map<String, JsonArray> keysByCode) {
        this.server = server;
        this.keysByCode = keysByCode;
    }

    /**
     * Usage: {@code CredentialServer <port> <codes.json>}. Runs until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: CredentialServer <port> <codes.json>");
            System.exit(2);
        }
        CredentialServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Credential server listening on http://127.0.0.1:" + server.getPort());
    }

    /**
     * Starts serving the codes of codesFile on the loopback address; port 0 takes a free port.
     */
    public static CredentialServer start(int port, File codesFile) throws IOException {
        Map<String, JsonArray> keysByCode = readCodes(codesFile);
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CredentialServer credentialServer = new CredentialServer(httpServer, keysByCode);
        httpServer.createContext("/endpoints", credentialServer::handle);
        httpServer.start();
        return credentialServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, JsonArray> readCodes(File codesFile) throws IOException {
        Map<String, JsonArray> keysByCode = new HashMap<>();
        try (Reader reader = Files.newBufferedReader(codesFile.toPath(), StandardCharsets.UTF_8)) {
            JsonObject codes = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> code : codes.entrySet()) {
                JsonArray keys = code.getValue().getAsJsonObject().getAsJsonArray("keys");
                keysByCode.put(normalize(code.getKey()), keys != null ? keys : new JsonArray());
            }
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new IOException("Malformed codes file " + codesFile + ": " + e.getMessage(), e);
        }
        return keysByCode;
    }

    private static String normalize(String invitationCode) {
        return invitationCode.replace("-", "").trim().toUpperCase(Locale.ROOT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // "/endpoints" -> [""], "/endpoints/<id>" -> ["", id], "/endpoints/<id>/keys" -> ["", id, "keys"]
            String[] parts = exchange.getRequestURI().getPath().substring("/endpoints".length()).split("/");
            if (parts.length <= 1 && "POST".equals(method)) {
                setUp(exchange);
            } else if (parts.length == 3 && "keys".equals(parts[2]) && "GET".equals(method)) {
                JsonArray keys = keysOf(parts[1]);
                if (keys == null) {
                    sendError(exchange, 404, "ENDPOINT_NOT_FOUND");
                } else {
                    JsonObject answer = new JsonObject();
                    answer.add("keys", keys);
                    send(exchange, 200, answer);
                }
            } else if (parts.length == 2 && "DELETE".equals(method)) {
                if (codeByEndpoint.remove(parts[1]) == null) {
                    sendError(exchange, 404, "ENDPOINT_NOT_FOUND");
                } else {
                    send(exchange, 204, null);
                }
            } else {
                sendError(exchange, 404, "NOT_FOUND");
            }
        } finally {
            exchange.close();
        }
    }

    private void setUp(HttpExchange exchange) throws IOException {
        String invitationCode = null;
        try (InputStream body = exchange.getRequestBody()) {
            JsonObject request = JsonParser.parseString(
                    new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (request.has("invitationCode") && request.get("invitationCode").isJsonPrimitive()) {
                invitationCode = request.get("invitationCode").getAsString();
            }
        } catch (JsonParseException | IllegalStateException e) {
            invitationCode = null;
        }
        if (invitationCode == null) {
            sendError(exchange, 400, "BAD_REQUEST");
        } else if (!keysByCode.containsKey(normalize(invitationCode))) {
            sendError(exchange, 404, "INVALID_INVITATION_CODE");
        } else {
            String endpointId = UUID.randomUUID().toString();
            codeByEndpoint.put(endpointId, normalize(invitationCode));
            JsonObject answer = new JsonObject();
            answer.addProperty("endpointId", endpointId);
            send(exchange, 201, answer);
        }
    }

    private JsonArray keysOf(String endpointId) {
        String code = codeByEndpoint.get(endpointId);
        return code == null ? null : keysByCode.get(code);
    }

    private static void sendError(HttpExchange exchange, int status, String error) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
