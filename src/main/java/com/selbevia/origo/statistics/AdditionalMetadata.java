/*
 * Takes a snapshot of one mobile key's additional metadata, chosen by its position in the API
 * singleton's key list, into immutable strings. The access token bytes are Base64-encoded, the
 * serial number bytes become hex, and title and name are read as strings. Missing entries stay
 * null, and the has methods derive presence from those nulls.
 */
package com.selbevia.origo.statistics;

import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;

import org.bouncycastle.util.encoders.Base64;

public class AdditionalMetadata {
    /**
     * Tag numbers passed to the key's metadata lookups to select each entry.
     */
    public static final int ACCESS_TOKEN_TAG = 12;
    public static final int TITLE_TAG = 13;
    public static final int NAME_TAG = 14;
    public static final int CREDENTIAL_SERIAL_NUMBER_TAG = 15;

    private final String title;
    private final String name;
    private final String accessToken;
    private final String credentialSerialNumber;

    public AdditionalMetadata(int index) throws OrigoMobileKeysException {
        // Each argument fetches the key list again and looks up the same index. An index outside
        // the list fails inside get. The byte entries are null-checked before encoding, so a
        // missing token or serial number becomes null rather than an encoded value.
        this(OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(ACCESS_TOKEN_TAG) == null
                        ? null
                        : Base64.toBase64String(OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(ACCESS_TOKEN_TAG)),
                        OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadataAsString(TITLE_TAG),
                        OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadataAsString(NAME_TAG),
                OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(CREDENTIAL_SERIAL_NUMBER_TAG) != null
                        ? OrigoAdditionalMetadata.bytesToHexString(OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(index).getAdditionalMetadata(CREDENTIAL_SERIAL_NUMBER_TAG))
                        : null);
    }

    private AdditionalMetadata(String accessToken, String title, String name, String credentialSerialNumber) {
        this.title = title;
        this.name = name;
        this.accessToken = accessToken;
        this.credentialSerialNumber = credentialSerialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Presence of the Base64 token alone decides this.
     */
    public boolean hasPhotoIDAccessToken() {
        return accessToken != null;
    }


    /**
     * The credential serial number is not counted, so a key with only a serial number reports
     * false.
     */
    public boolean hasAdditionalMetadata() {
        return hasPhotoIDAccessToken() || title != null || name != null;
    }

    public String getCredentialSerialNumber() {
        return credentialSerialNumber;
    }
}
