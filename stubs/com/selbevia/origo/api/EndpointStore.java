// Stand-in for the mobile keys SDK's on-device storage (com.selbevia.origo.api), which no registry
// serves: the endpoint and its keys kept as JSON (Gson) in a file of the app's files directory.
package com.selbevia.origo.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The endpoint kept on the device between starts; no file means no endpoint. Reads once, then
 * serves from memory.
 */
class EndpointStore {

    static final String FILE_NAME = "origo_endpoint.json";

    private final Gson gson = new Gson();
    private final File file;
    private Endpoint endpoint;
    private boolean loaded;

    EndpointStore(Context context) {
        this.file = new File(context.getFilesDir(), FILE_NAME);
    }

    /** The stored endpoint, or null when none is set up. */
    synchronized Endpoint load() throws OrigoMobileKeysException {
        if (!loaded) {
            endpoint = null;
            if (file.exists()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    endpoint = gson.fromJson(reader, Endpoint.class);
                } catch (IOException | JsonParseException e) {
                    throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                            "Cannot read the stored endpoint", e);
                }
            }
            loaded = true;
        }
        return endpoint;
    }

    /** Writes to a temporary file first, so a failed write leaves the old endpoint in place. */
    synchronized void save(Endpoint newEndpoint) throws OrigoMobileKeysException {
        File temporary = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            gson.toJson(newEndpoint, writer);
        } catch (IOException e) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                    "Cannot store the endpoint", e);
        }
        if (!temporary.renameTo(file)) {
            temporary.delete();
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                    "Cannot store the endpoint in " + file);
        }
        endpoint = newEndpoint;
        loaded = true;
    }

    synchronized void clear() throws OrigoMobileKeysException {
        if (file.exists() && !file.delete()) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                    "Cannot delete " + file);
        }
        endpoint = null;
        loaded = true;
    }

    /** Bytes the stored endpoint takes. */
    synchronized long size() {
        return file.length();
    }

    /**
     * What is stored of an endpoint.
     */
    static class Endpoint {
        String endpointId;
        String server;
        /** Epoch milliseconds of the last key update, null if never. */
        Long lastServerSync;
        List<OrigoMobileKey> keys = new ArrayList<>();

        Endpoint(String endpointId, String server) {
            this.endpointId = endpointId;
            this.server = server;
        }
    }
}
