// Stand-in for the mobile keys SDK's endpoint info (com.selbevia.origo.api), which no registry
// serves.
package com.selbevia.origo.api;

import java.util.Date;

/**
 * What the device knows of its endpoint: taken from the stored endpoint when asked.
 */
public class OrigoEndpointInfo {

    private final String seosId;
    private final String server;
    private final String sdkVersion;
    private final String endpointAppVersion;
    private final Date lastServerSyncDate;
    private final boolean personalized;
    private final long allocatedFileSystemSize;

    public OrigoEndpointInfo(String seosId, String server, String sdkVersion, String endpointAppVersion,
                             Date lastServerSyncDate, boolean personalized, long allocatedFileSystemSize) {
        this.seosId = seosId;
        this.server = server;
        this.sdkVersion = sdkVersion;
        this.endpointAppVersion = endpointAppVersion;
        this.lastServerSyncDate = lastServerSyncDate;
        this.personalized = personalized;
        this.allocatedFileSystemSize = allocatedFileSystemSize;
    }

    /** The id the server gave the endpoint at setup; null before setup. */
    public String getSeosId() {
        return seosId;
    }

    /** The credential server's address. */
    public String getServer() {
        return server;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getEndpointAppVersion() {
        return endpointAppVersion;
    }

    /** When the keys were last fetched from the server; null if never. */
    public Date getLastServerSyncDate() {
        return lastServerSyncDate == null ? null : new Date(lastServerSyncDate.getTime());
    }

    public boolean isPersonalized() {
        return personalized;
    }

    /** Bytes that the stored endpoint and keys take on the device. */
    public long getAllocatedFileSystemSize() {
        return allocatedFileSystemSize;
    }
}
