// Stand-in for the mobile keys SDK's key type (com.selbevia.origo.api), which no registry serves.
package com.selbevia.origo.api;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * One mobile key as the credential server granted it. Plain fields only, so that Gson writes it
 * to JSON and reads it back unchanged (dates are kept as epoch milliseconds).
 */
public class OrigoMobileKey {

    private Identifier identifier;
    private String externalId;
    private String label;
    private String type;
    private String issuer;
    private String cardNumber;
    private Long beginDate;
    private Long endDate;
    private String configurationURL;
    private String readbackURL;
    private Map<Integer, byte[]> additionalMetadata = new HashMap<>();

    public OrigoMobileKey(String identifier, String externalId, String label, String type, String issuer,
                          String cardNumber, Long beginDate, Long endDate, String configurationURL,
                          String readbackURL, Map<Integer, byte[]> additionalMetadata) {
        this.identifier = new Identifier(identifier);
        this.externalId = externalId;
        this.label = label;
        this.type = type;
        this.issuer = issuer;
        this.cardNumber = cardNumber;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.configurationURL = configurationURL;
        this.readbackURL = readbackURL;
        if (additionalMetadata != null) {
            this.additionalMetadata.putAll(additionalMetadata);
        }
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getIssuer() {
        return issuer;
    }

    /** The printed card number, or null when the key has none. */
    public String getCardNumber() {
        return cardNumber;
    }

    /** Start of validity, or null when not set. */
    public Calendar getBeginDate() {
        return toCalendar(beginDate);
    }

    /** End of validity, or null when not set. */
    public Calendar getEndDate() {
        return toCalendar(endDate);
    }

    public String getConfigurationURL() {
        return configurationURL;
    }

    public String getReadbackURL() {
        return readbackURL;
    }

    /** The metadata bytes under tag, or null when the key has none there. */
    public byte[] getAdditionalMetadata(int tag) {
        byte[] value = additionalMetadata == null ? null : additionalMetadata.get(tag);
        return value == null ? null : value.clone();
    }

    /** The metadata under tag read as UTF-8 text, or null when the key has none there. */
    public String getAdditionalMetadataAsString(int tag) {
        byte[] value = getAdditionalMetadata(tag);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static Calendar toCalendar(Long millis) {
        if (millis == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * The key's identifier on the credential server.
     */
    public static class Identifier {
        private final String value;

        public Identifier(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
