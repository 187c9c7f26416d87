/*
 * Sends app statistics to Mixpanel behind the EventManager interface. reloadProperties and
 * setEnvironment register super properties, which Mixpanel attaches to events tracked afterwards.
 * sendEvent tracks each StatisticsEvent with its own properties, applies its people increments,
 * and adds a root-detection flag. sendNetworkEvent adds a connectivity flag and then delegates to
 * sendEvent. On construction, the main Mixpanel instance takes the distinct id of the second
 * token's instance, so events and people records share that identity.
 */
package com.selbevia.origo.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.statistics.endpoint.AppStartedEvent;
import com.selbevia.origo.utils.CryptoUtilKt;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManagerMixpanelImpl implements EventManager {

    private static final String THE_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String AAMS_TOKEN = "YOUR_AAMS_MIXPANEL_TOKEN";

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManagerMixpanelImpl.class);

    private static final String APP_INSTANCE_ID = "App instance Id";
    private static final String APPLICATION_NAME = "App name";
    private static final String NETWORK_STATUS = "Network available";
    private static final String RUNNING_TIME = "Running time h";
    private static final String FOREGROUND = "Foreground";
    private static final String ORIGO_SDK_VERSION = "origoSdkVersion";
    private static final String AAMS_SDK_VERSION = "SDK version";
    private static final String USED_MEMORY_MB = "Used memory MB";
    private static final String MP_PROCESSING_TIME_MS = "mp_processing_time_ms";
    private static final String CUSTOM_EVENT_VALUE = "Custom event value";
    private static final String ROOT_DETECTED = "Root detected";
    private static final String VERSION_GROUP = "Version group";
    private static final String ENVIRONMENT = "Environment";

    /**
     * This is static, so it is captured when the class loads, and running time counts from that
     * moment rather than from construction.
     */
    private static final long APP_START_TIME = SystemClock.elapsedRealtime();
    private final Context context;
    private final String application;
    private final String versionGroup;
    private final AppInstanceIds appInstanceIds;

    private MixpanelAPI mixpanelAPI;

    private String sdkVersion;
    private String aamkSDKVersion;

    /**
     * Remotely adjustable timeout with default 5000, minimum 3000 and maximum 10000.
     */
    private final Tweak<Integer> connectionTimeout = MixpanelAPI.intTweak("Connection timeout", 5000, 3000, 10000);

    /**
     * Each prefix ends in a slash, so appending "su" gives a full path such as /system/xbin/su.
     */
    private static final String[] BIN_LOCATIONS = {
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/"};

    public EventManagerMixpanelImpl(Context context, String application, String sdkVersion, String versionGroup, String aamkSDKVersion) {
        this.context = context;
        this.application = application;
        this.sdkVersion = sdkVersion;
        this.aamkSDKVersion = aamkSDKVersion;
        this.versionGroup = versionGroup;
        this.appInstanceIds = new AppInstanceIds();
        initializeMixPanel(context);
    }

    private void initializeMixPanel(Context context) {
        mixpanelAPI = MixpanelAPI.getInstance(context, THE_TOKEN);
        // The second token's instance is used only to supply a distinct id for the main instance.
        String distinctId = MixpanelAPI.getInstance(context, AAMS_TOKEN).getDistinctId();
        // People and events are identified separately, so both calls are needed for increments and
        // tracked events to use the same id.
        mixpanelAPI.getPeople().identify(distinctId);
        mixpanelAPI.identify(distinctId);
        mixpanelAPI.alias(distinctId, mixpanelAPI.getDistinctId());
    }

    @Override
    public void reloadProperties() {
        Map<String, Object> properties = new HashMap<>();

        properties.put(APP_INSTANCE_ID, appInstanceIds.getInstanceId(context));
        properties.put(APPLICATION_NAME, application);
        properties.put(FOREGROUND, mixpanelAPI.isAppInForeground());
        // This value is computed at reload time, so every later event carries the same running
        // time until the next reload.
        properties.put(RUNNING_TIME, getRunningTime());
        properties.put(ORIGO_SDK_VERSION, sdkVersion);
        properties.put(AAMS_SDK_VERSION, aamkSDKVersion);
        // If the endpoint info call throws, USED_MEMORY_MB is left out of this registration and
        // the rest is still registered.
        try {
            properties.put(USED_MEMORY_MB, OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getAllocatedFileSystemSize());
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }
        properties.put(VERSION_GROUP, versionGroup);
        // Wall-clock time at reload, registered once, so events carry the reload time rather than
        // their own send time.
        properties.put(MP_PROCESSING_TIME_MS, System.currentTimeMillis());
        properties.put(CUSTOM_EVENT_VALUE, 1);

        mixpanelAPI.registerSuperPropertiesMap(properties);
    }

    @Override
    public void initializeTimedEvent(StatisticsEvent.EventType eventType) {
        mixpanelAPI.timeEvent(eventType.eventName());
    }

    @Override
    public void sendEvent(StatisticsEvent statisticsEvent) {
        Map<String, Double> increments = statisticsEvent.increments();
        // An empty increment map skips the people update entirely.
        if(!increments.isEmpty()){
            mixpanelAPI.getPeople().increment(increments);
        }

        Map<String, Object> properties = statisticsEvent.properties();
        // AppStartedEvent skips the root probe, while every other event gets the flag written into
        // the map returned by properties().
        if(!(statisticsEvent instanceof AppStartedEvent)) {
            properties.put(ROOT_DETECTED, isRootedDevice());
        }
        JSONObject superProperties =  mixpanelAPI.getSuperProperties();
        LOGGER.debug("Sending app {} event to Mixpanel\nDistinctId: {}\nProperties: {}\nSuper properties: {}",
                statisticsEvent.eventType(), mixpanelAPI.getDistinctId() ,properties, superProperties);
        mixpanelAPI.trackMap(statisticsEvent.eventType().eventName(), properties);
    }

    @Override
    public void sendNetworkEvent(StatisticsEvent statisticsEvent) {
        // The flag is written into the map returned by properties(), which sendEvent reads again
        // before tracking.
        statisticsEvent.properties().put(NETWORK_STATUS, isNetworkAvailable());
        sendEvent(statisticsEvent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if(cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Having no active network, or an active network that is not connected, both give false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private boolean isRootedDevice() {
        // The checks short-circuit left to right, so the file probes run only when the build tags
        // do not match.
        return checkRootMethodTestKeys() || checkRootMethodSuperUserApk() || checkForSuBinary();
    }

    private boolean checkForSuBinary() {
        // Returns on the first su found among the eight locations.
        for (String BIN_LOCATION : BIN_LOCATIONS) {
            File su = new File(BIN_LOCATION + "su");
            if (su.exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkRootMethodSuperUserApk() {
        try{
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        }catch (Exception e){
            // an unreadable location counts as not rooted
        }
        return false;
    }

    private boolean checkRootMethodTestKeys() {
        String buildTags = android.os.Build.TAGS;
        // Builds signed with test keys carry "test-keys" in their tags. Null tags give false.
        return buildTags != null && buildTags.contains("test-keys");

    }

    private double getRunningTime() {
        // Example: 5,400,000 ms since class load gives 1.5 hours.
        long runTime = SystemClock.elapsedRealtime() - APP_START_TIME;

        return millisToHours(runTime);
    }

    @Override
    public void setEnvironment(String env){
        Map<String, Object> properties = new HashMap<>();
        addPropertiesToMap(env, properties);
        mixpanelAPI.registerSuperPropertiesMap(properties);
    }

    private void addPropertiesToMap(String env, Map<String, Object> properties){
        if (env != null) {
            // Locale.US keeps the case mapping fixed, so the stored value is the same whatever the
            // device locale.
            String environment = env.toUpperCase(Locale.US);
            mixpanelAPI.getPeople().set(ENVIRONMENT, environment);
            properties.put(ENVIRONMENT, environment);
        }
    }

    @Override
    public int getConnectionTimeout(int timeout) {
        Integer tweakValue = connectionTimeout.get();
        LOGGER.debug("Tweak requested - Connection timeout with value: {}", tweakValue);
        return tweakValue;
    }

    @Override
    public void addedInvitationCode(String invitationCode) {
        appInstanceIds.addInvitationCode(context, invitationCode);
    }

    @Override
    public void setMobileKeys(OrigoMobileKeys origoMobileKeys) {
        // Each key index is wrapped in AdditionalMetadata, which reads from the API singleton
        // rather than from the passed object, so both lists are assumed to share order. Non-null
        // external ids and serial numbers are SHA-1 hashed to hex, and duplicates collapse in the
        // sets. An exception stops the loop and is printed.
        try {
            Set<String> externalIds = new HashSet<>();
            Set<String> credentialNumbers = new HashSet<>();

            for(int keyIndex = 0; keyIndex < origoMobileKeys.listMobileKeys().size(); keyIndex++) {
                AdditionalMetadata additionalMetadata = new AdditionalMetadata(keyIndex);
                String externalId = origoMobileKeys.listMobileKeys().get(keyIndex).getExternalId();
                String credentialSerialNumber = additionalMetadata.getCredentialSerialNumber();
                if(externalId != null) {
                    externalIds.add(CryptoUtilKt.sha1HashInHex(externalId));
                }
                if(credentialSerialNumber != null) {
                    credentialNumbers.add(CryptoUtilKt.sha1HashInHex(credentialSerialNumber));
                }
            }
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void flushEvents() {
        // Sends queued events and people updates now instead of waiting for Mixpanel's own
        // schedule.
        mixpanelAPI.flush();
    }

    private double millisToHours(long millis) {
        // One hour is 3,600,000 ms. The double literal keeps fractions, for example 900,000 ms
        // gives 0.25.
        return millis / 3600000D;
    }

}
