/*
 * Persists each offline licence as a JSON string in a private shared-preferences file, keyed by
 * the offline id. add stores the key-set id as unwrapped Base64 plus the four timing values under
 * short keys, get reads them back in the DrmKeyStorage constructor's order, and delete removes the
 * entry. Writes use apply, so they are committed asynchronously.
 */
package com.branovex.android.drm;

import com.branovex.android.player.DrmKeyStorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link KeyStore} that keeps the offline licences in the application's shared preferences.
 */
public class SharedPreferencesKeyStore implements KeyStore {
    private static final String PREFERENCES = "com.branovex.android.drm.keystore";
    private final SharedPreferences preferences;

    public SharedPreferencesKeyStore(Context context) {
        // The application context is used so the store does not hold a shorter-lived context such
        // as an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void add(String offlineId, DrmKeyStorage keyStorage) {
        try {
            JSONObject json = new JSONObject();
            json.put("keySetId", Base64.encodeToString(keyStorage.keySetId, Base64.NO_WRAP));
            json.put("offset", keyStorage.serverToLocalOffsetMs);
            json.put("expiry", keyStorage.absoluteExpiryMs);
            json.put("local", keyStorage.localTimeMs);
            json.put("realtime", keyStorage.localTimeRealtimeMs);
            // Adding under an id that already exists replaces the earlier licence.
            preferences.edit().putString(offlineId, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DrmKeyStorage get(String offlineId) {
        String value = preferences.getString(offlineId, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            return new DrmKeyStorage(Base64.decode(json.getString("keySetId"), Base64.NO_WRAP),
                    json.getLong("offset"), json.getLong("expiry"), json.getLong("local"), json.getLong("realtime"));
        } catch (JSONException e) {
            // A stored value that is not valid JSON, or that lacks a field, reads as absent, the
            // same as an unknown id.
            return null;
        }
    }

    @Override
    public void delete(String offlineId) {
        preferences.edit().remove(offlineId).apply();
    }
}
