package com.selbevia.origo.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbevia.origo.utils.CryptoUtilKt;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Ids of this app instance, kept in its preferences: a random instance id made on first use, and
 * the SHA-1 hashes of the invitation codes it was set up with.
 */
public class AppInstanceIds {
    private static final String PREFERENCES = "origo_app_instance_ids";
    private static final String INSTANCE_ID = "instance_id";
    private static final String INVITATION_CODES = "invitation_code_hashes";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized String getInstanceId(Context context) {
        SharedPreferences preferences = preferences(context);
        String instanceId = preferences.getString(INSTANCE_ID, null);
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
            preferences.edit().putString(INSTANCE_ID, instanceId).apply();
        }
        return instanceId;
    }

    public synchronized void addInvitationCode(Context context, String invitationCode) {
        SharedPreferences preferences = preferences(context);
        Set<String> hashes = new HashSet<>(preferences.getStringSet(INVITATION_CODES, new HashSet<String>()));
        hashes.add(CryptoUtilKt.sha1HashInHex(invitationCode));
        preferences.edit().putStringSet(INVITATION_CODES, hashes).apply();
    }
}
