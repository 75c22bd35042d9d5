/*
 * Keeps per-key DRM license metadata (session ID, group ID and status) keyed by the key UUID, plus
 * a map from key set IDs to session IDs. Session, request and response callbacks move keys between
 * statuses such as Unknown, Waiting, Usable and NotFound, and with grouping enabled they carry
 * session IDs and statuses over to every key sharing a group ID. Each mutating method collects a
 * change flag and calls playerListeners.fireLicenseKeysChanged() at most once at its end, while
 * this object's lock is still held. All public entry points are synchronized on the instance, so
 * the two HashMaps are only touched under that lock.
 */
package com.branovex.android.player;

import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The class stores metadata related to DRM keys.
 */
final class KeyMetadataStore {

    /**
     * Mutable static switch read by every mutator; when true each one logs its change flag and a
     * full toString() dump of the map, which walks every entry.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "KeyMetadataStore";

    /**
     * Mutable record held by reference in keyMetadataMap, so callers update it in place rather
     * than re-putting it into the map.
     */
    private static final class KeyMetadata {
        // an ID of a group of keys that are updated at the same time
        String groupId;
        /**
         * May be null, for example for keys added by onGroupCreatedWithKeys before any session has
         * answered; the session scans test for null before comparing.
         */
        byte[] sessionId;

        /**
         * Current status; Unknown is also what getKeyStatus reports for keys that have no entry at
         * all.
         */
        KeyStatus keyStatus;

        KeyMetadata(String groupId, byte[] sessionId, KeyStatus keyStatus) {
            this.groupId = groupId;
            this.sessionId = sessionId;
            this.keyStatus = keyStatus;
        }
    }

    // maps a key ID to its metadata
    private final HashMap<UUID, KeyMetadata> keyMetadataMap;

    // maps Set Id to a Session Id
    private final HashMap<ByteBuffer, ByteBuffer> keySetMap;

    /**
     * When false, group IDs are still stored but never used to propagate session IDs or statuses
     * between keys, and toString prints "disabled" for the group.
     */
    private final boolean enableKeyGrouping;

    /**
     * Receives one fireLicenseKeysChanged() per mutating call whose change flag ends up true.
     */
    private final PlayerListeners playerListeners;

    KeyMetadataStore(boolean enableKeyGrouping,
                     PlayerListeners playerListeners) {
        Log.d(TAG, "key grouping is " + (enableKeyGrouping ? "enabled" : "disabled"));
        this.enableKeyGrouping = enableKeyGrouping;
        this.playerListeners = playerListeners;
        keyMetadataMap = new HashMap<UUID, KeyMetadata>();
        keySetMap = new HashMap<ByteBuffer, ByteBuffer>();
    }

    /**
     * Reports Unknown both for keys never seen and for keys stored with status Unknown, so callers
     * cannot tell the two apart.
     */
    synchronized KeyStatus getKeyStatus(UUID uuid) {
        KeyMetadata metadata = keyMetadataMap.get(uuid);
        KeyStatus keyStatus = KeyStatus.Unknown;

        if (metadata != null) {
            keyStatus = metadata.keyStatus;
        }

        return keyStatus;
    }

    /**
     * A null keyId, or a null result from DrmUtils.createUuid, yields Unknown instead of a lookup.
     */
    synchronized KeyStatus getKeyStatus(byte[] keyId) {
        final UUID uuid = keyId != null ? DrmUtils.createUuid(keyId) : null;
        return uuid != null ? getKeyStatus(uuid) : KeyStatus.Unknown;
    }

    /**
     * True for the statuses that only a license response sets; Unknown and Waiting mean no
     * response has been applied yet.
     */
    private boolean keyResponseReceived(KeyStatus keyStatus) {
        return keyStatus == KeyStatus.Usable ||
                keyStatus == KeyStatus.Invalid ||
                keyStatus == KeyStatus.OutputNotAllowed ||
                keyStatus == KeyStatus.NotFound;
    }

    /**
     * ByteBuffer.wrap shares the arrays rather than copying them and a ByteBuffer hashes its
     * contents, so the caller must not modify either array afterwards or the key set entry can no
     * longer be found.
     */
    synchronized void onKeyRestored(byte[] sessionId, byte[] keySetId) {
        keySetMap.put(ByteBuffer.wrap(keySetId), ByteBuffer.wrap(sessionId));
    }

    /**
     * Returns the stored array itself, or null when the key is unknown or has no session yet.
     */
    synchronized byte[] getSessionId(UUID keyId) {
        KeyMetadata metadata = keyMetadataMap.get(keyId);
        return metadata != null ? metadata.sessionId : null;
    }

    /**
     * Updates metadata with a new key group, existing keys can also be added to the new group.
     * Fires a license keys change if key statuses were changed.
     *
     * @param groupID the group ID
     * @param keys the key IDs of the group
     */
    synchronized void onGroupCreatedWithKeys(String groupID, UUID... keys) {
        // Session taken from the first listed key whose response has already arrived; it stays
        // null when grouping is off or no such key exists.
        byte[] existingSessionId = null;
        boolean keyStatusChanged = false;

        // Find if there's a session ID that can be used to update keys in the group.

        if (enableKeyGrouping) {
            for (UUID key : keys) {
                KeyMetadata existingKeyMetadata = keyMetadataMap.get(key);

                if (existingKeyMetadata != null &&

                        // Take a session ID of the key that already has received a key response.
                        // That is a final session.
                        keyResponseReceived(existingKeyMetadata.keyStatus)) {
                    // Only the first qualifying key's session is used; keys later in the list are
                    // not checked.
                    existingSessionId = existingKeyMetadata.sessionId;
                    break;
                }
            }
        }

        // Update key statuses.

        for (UUID key : keys) {
            KeyMetadata metadata = keyMetadataMap.get(key);
            // Only keys without an entry get a status here; known keys keep their status and
            // session and only change group.
            if (metadata == null) {
                KeyStatus status = KeyStatus.Unknown;

                // That is a new group of keys, mark all keys as NotFound if we found a session
                // that provided a key response.
                if (existingSessionId != null) {
                    // Example: group G with key A already Usable in session S and new key B; B is
                    // stored as NotFound in session S, because S already answered without it, and
                    // listeners are told.
                    status = KeyStatus.NotFound;
                }

                // Add a new key to the metadata map.
                keyMetadataMap.put(key, new KeyMetadata(groupID,
                        existingSessionId,
                        status));

                // Notify only if a key status changes.
                if (status != KeyStatus.Unknown) {
                    keyStatusChanged = true;
                }
            } else {
                // That is an existing key, just update key's group id.
                metadata.groupId = groupID;
            }
        }

        if (DEBUG) {
            Log.d(TAG, "addKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }

        // Adding keys as Unknown alone does not count as a change, so without grouping or a
        // finished session no event fires.
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Removes every key whose session ID equals the given one by content; Arrays.equals treats two
     * nulls as equal, so a null argument drops the keys that have no session. Key set entries for
     * that session are dropped too.
     */
    synchronized void onSessionClosed(byte[] sessionId) {
        // Remove key statuses of a closed session.
        Iterator<Map.Entry<UUID, KeyMetadata>> it = keyMetadataMap.entrySet().iterator();
        while (it.hasNext()) {
            if (Arrays.equals(it.next().getValue().sessionId, sessionId)) {
                it.remove();
            }
        }

        // Remove corresponding key set entries.
        Iterator<Map.Entry<ByteBuffer, ByteBuffer>> keySetIt = keySetMap.entrySet().iterator();
        while (keySetIt.hasNext()) {
            // array() returns the array wrapped in onKeyRestored, so the comparison is against the
            // session ID bytes as stored.
            if (Arrays.equals(keySetIt.next().getValue().array(), sessionId)) {
                keySetIt.remove();
            }
        }
    }

    /**
     * Binds the listed keys to the new session; new keys enter as Unknown, and unlike
     * onGroupCreatedWithKeys that insertion counts as a change.
     */
    synchronized void onSessionCreatedWithKeys(byte[] sessionId, UUID... keys) {
        boolean keyStatusChanged = false;

        String keyGroupId = null;

        // Set the session ID for all the keys we know about and add the unknown ones.
        for (UUID key : keys) {
            KeyMetadata metadata = keyMetadataMap.get(key);
            if (metadata != null) {
                // Overwritten for every known key, so the group used below comes from the last
                // known key in the list, and a later known key with a null group leaves no group
                // to propagate.
                keyGroupId = metadata.groupId;
                metadata.sessionId = sessionId;

            } else {
                // Add a new key to the metadata map.
                keyMetadataMap.put(key, new KeyMetadata(null, sessionId, KeyStatus.Unknown));

                keyStatusChanged = true;
            }
        }

        // Moves every member of that group, listed or not, onto this session; this only rebinds
        // session IDs and is not treated as a status change.
        if (enableKeyGrouping) {
            if (keyGroupId != null) {
                // We found a key group ID for one of the keys in this session, update its other keys.
                for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
                    if (entry.getValue().groupId != null && keyGroupId.equals(entry.getValue().groupId)) {
                        if (!Arrays.equals(entry.getValue().sessionId, sessionId)) {
                            if (DEBUG) {
                                Log.d(TAG, "Key group, updated session id from " +
                                        DrmUtils.bytesToString(entry.getValue().sessionId) +
                                        " to " + DrmUtils.bytesToString(sessionId) +
                                        ", KID = " + entry.getKey());
                            }
                            entry.getValue().sessionId = sessionId;
                        }
                    }
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onSessionCreatedWithKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Marks the listed keys, and with grouping their group siblings, as Waiting for a license
     * response while leaving Usable keys untouched. Only a move into Waiting from another
     * non-Usable status counts as a change; the guard keeps the flag true once set.
     */
    synchronized void onKeyRequestWithKeys(byte[] sessionId, UUID... keys) {
        boolean keyStatusChanged = false;

        for (UUID key : keys) {
            KeyMetadata metadata = keyMetadataMap.get(key);
            if (metadata != null) {
                // Set the new session id.
                metadata.sessionId = sessionId;
                // Mark the key as waiting only if it is not usable.
                if (!keyStatusChanged && metadata.keyStatus != KeyStatus.Usable) {
                    // The key request should update the key status only if it was not already waiting.
                    keyStatusChanged = metadata.keyStatus != KeyStatus.Waiting;
                }
                // Usable keys stay Usable so a renewal request does not disable playback of keys
                // already loaded.
                if (metadata.keyStatus != KeyStatus.Usable) {
                    metadata.keyStatus = KeyStatus.Waiting;
                }

                // Update a key group.

                if (enableKeyGrouping && metadata.groupId != null) {
                    // If this key is defined as a part of the group, mark the non-usable keys
                    // of the group as waiting too.
                    for (Map.Entry<UUID, KeyMetadata> e : keyMetadataMap.entrySet()) {
                        // Siblings get Waiting but keep their own session ID; only the listed key
                        // is rebound to this request's session.
                        KeyMetadata siblingMetadata = e.getValue();
                        if (siblingMetadata.groupId != null && metadata.groupId.equals(siblingMetadata.groupId)) {
                            if (!keyStatusChanged && siblingMetadata.keyStatus != KeyStatus.Usable) {
                                // The key request should update the key status only if it was not already waiting.
                                keyStatusChanged = siblingMetadata.keyStatus != KeyStatus.Waiting;
                            }
                            if (siblingMetadata.keyStatus != KeyStatus.Usable) {
                                siblingMetadata.keyStatus = KeyStatus.Waiting;
                            }
                        }
                    }
                }
            } else {
                // New keys get no group, so they are never found by later group scans until a
                // group is assigned.
                metadata = new KeyMetadata(null, sessionId, KeyStatus.Waiting);
                keyMetadataMap.put(key, metadata);
                keyStatusChanged = true;
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyRequestWithKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Applies a response that names its keys: the listed keys become Usable, and every other
     * non-Usable key of the same session, and with grouping of the same group, becomes NotFound. A
     * null list skips the first step, so all non-Usable keys of the session become NotFound.
     */
    synchronized void onKeyResponseWithKeys(byte[] sessionId, List<UUID> keys) {
        boolean keyStatusChanged = false;

        // Add keys to the metadata map.

        if (keys != null) {
            for (UUID key : keys) {
                KeyMetadata metadata = keyMetadataMap.get(key);
                if (metadata != null) {
                    // Set the session id.
                    metadata.sessionId = sessionId;
                    // Update key status.
                    if (!keyStatusChanged) {
                        // A key that was already Usable does not set the flag; the guard keeps an
                        // earlier true from being cleared.
                        keyStatusChanged = metadata.keyStatus != KeyStatus.Usable;
                    }
                    metadata.keyStatus = KeyStatus.Usable;
                } else {
                    metadata = new KeyMetadata(null, sessionId, KeyStatus.Usable);
                    keyMetadataMap.put(key, metadata);

                    keyStatusChanged = true;
                }
            }
        }

        // Go through all other keys we know about in the session and set their status to NotFound.
        for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
            // Runs after the listed keys were set Usable, so only keys of this session that the
            // response did not name are hit.
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                if (entry.getValue().keyStatus != KeyStatus.Usable) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = entry.getValue().keyStatus != KeyStatus.NotFound;
                    }
                    entry.getValue().keyStatus = KeyStatus.NotFound;
                }
            }
        }

        // Set other non-usable keys in the same group as NotFound.
        if (enableKeyGrouping) {
            String groupId = null;

            // Without a key list the group comes from the first entry in HashMap iteration order
            // that has this session and a non-null group.
            if (keys == null) {
                // Try to find a corresponding group by the session Id.
                for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
                    if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                        groupId = entry.getValue().groupId;
                        if (groupId != null) {
                            break;
                        }
                    }
                }
            } else {
                // Every listed key has an entry by now, so this takes the first listed key in list
                // order that has a non-null group.
                for (int i = 0; i < keys.size() && groupId == null; ++i) {
                    KeyMetadata metadata = keyMetadataMap.get(keys.get(i));
                    if (metadata != null) {
                        groupId = metadata.groupId;
                    }
                }
            }

            // Update key grouping metadata.

            if (groupId != null) {
                // Group members in other sessions are also marked NotFound, unless already Usable.
                for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
                    if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                        if (entry.getValue().keyStatus != KeyStatus.Usable) {
                            if (!keyStatusChanged) {
                                keyStatusChanged = entry.getValue().keyStatus != KeyStatus.NotFound;
                            }
                            entry.getValue().keyStatus = KeyStatus.NotFound;
                        }
                    }
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyResponseWithKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Applies a response that reports a status per key, creating entries for unseen key IDs, then
     * marks the session's and group's remaining keys NotFound.
     */
    synchronized void onKeyResponseWithKeyInfo(byte[] sessionId, List<ExoMediaDrm.KeyStatus> keyStatuses) {
        boolean keyStatusChanged = false;

        String groupId = null;

        // Update key metadata.
        for (ExoMediaDrm.KeyStatus keyStatus : keyStatuses) {
            final KeyStatus status;

            // Only two MediaDrm codes map to their own statuses; every other code, such as expired
            // or pending, becomes Invalid.
            switch (keyStatus.getStatusCode()) {
                case android.media.MediaDrm.KeyStatus.STATUS_USABLE:
                    status = KeyStatus.Usable;
                    break;

                case android.media.MediaDrm.KeyStatus.STATUS_OUTPUT_NOT_ALLOWED:
                    status = KeyStatus.OutputNotAllowed;
                    break;

                default:
                    status = KeyStatus.Invalid;
                    break;
            }

            // DrmUtils.createUuid converts the raw key ID into the UUID used as the map key; the
            // same conversion is used by getKeyStatus(byte[]) and the single-key onForceKeyStatus.
            UUID uuid = DrmUtils.createUuid(keyStatus.getKeyId());
            KeyMetadata metadata = keyMetadataMap.get(uuid);

            if (metadata != null) {
                // Set the actual session id.
                metadata.sessionId = sessionId;
                // Update key status.
                if (!keyStatusChanged) {
                    keyStatusChanged = metadata.keyStatus != status;
                }
                metadata.keyStatus = status;
            } else {
                // Add a new key to the metadata map.
                keyMetadataMap.put(uuid, new KeyMetadata(null, sessionId, status));

                keyStatusChanged = true;
            }
        }

        // The group is taken from the first entry of this session in HashMap iteration order that
        // has a non-null group.
        for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = entry.getValue().groupId;
                }
                // Invalid and OutputNotAllowed are kept because they describe what the response
                // said about that key, which NotFound would hide.
                if (entry.getValue().keyStatus != KeyStatus.Usable &&

                        // do not change status of invalid keys
                        entry.getValue().keyStatus != KeyStatus.Invalid &&
                        entry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {

                    if (!keyStatusChanged) {
                        keyStatusChanged = entry.getValue().keyStatus != KeyStatus.NotFound;
                    }
                    entry.getValue().keyStatus = KeyStatus.NotFound;
                }
            }
        }

        // Update key grouping metadata.

        if (enableKeyGrouping && groupId != null) {
            // Example: group G has key A reported Usable in this session and key C Waiting in
            // another session; C becomes NotFound.
            for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
                if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                    if (entry.getValue().keyStatus != KeyStatus.Usable &&
                            entry.getValue().keyStatus != KeyStatus.Invalid &&
                            entry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {
                        if (!keyStatusChanged) {
                            keyStatusChanged = entry.getValue().keyStatus != KeyStatus.NotFound;
                        }
                        entry.getValue().keyStatus = KeyStatus.NotFound;
                    }
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyResponseWithKeyInfo, key status changed = " + keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Handles a response that reports no keys: every key of this session, and with grouping every
     * key in its group, becomes Usable whatever its previous status, Invalid and NotFound
     * included.
     */
    synchronized void onKeyResponseWithNoInfo(byte[] sessionId) {
        boolean keyStatusChanged = false;
        String groupId = null;

        for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = entry.getValue().groupId;
                }
                if (!keyStatusChanged) {
                    keyStatusChanged = entry.getValue().keyStatus != KeyStatus.Usable;
                }
                // A session with no stored keys leaves the flag false and fires nothing.
                entry.getValue().keyStatus = KeyStatus.Usable;
            }
        }

        // As elsewhere, the group is that of the first session entry met with a non-null group in
        // HashMap iteration order.
        if (enableKeyGrouping && groupId != null) {
            for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
                if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = entry.getValue().keyStatus != KeyStatus.Usable;
                    }
                    entry.getValue().keyStatus = KeyStatus.Usable;
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyResponseWithNoInfo, key status changed = " + keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Forces one status onto every key of the session and, with grouping, of its group, except
     * keys already NotFound, Invalid or OutputNotAllowed. Returns whether any status actually
     * changed, which is also when the listener event fires.
     */
    synchronized boolean onForceKeyStatus(byte[] sessionId,
                                       KeyStatus keyStatus) {
        boolean keyStatusChanged = false;
        String groupId = null;

        for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = entry.getValue().groupId;
                }
                // Keys with a final negative result from a response are skipped so a forced status
                // cannot revive them.
                if (entry.getValue().keyStatus != KeyStatus.NotFound &&

                        // do not change status of invalid keys
                        entry.getValue().keyStatus != KeyStatus.Invalid &&
                        entry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {

                    if (!keyStatusChanged) {
                        keyStatusChanged = entry.getValue().keyStatus != keyStatus;
                    }
                    entry.getValue().keyStatus = keyStatus;
                }
            }
        }

        if (enableKeyGrouping && groupId != null) {
            for (Map.Entry<UUID, KeyMetadata> entry : keyMetadataMap.entrySet()) {
                if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {

                    if (entry.getValue().keyStatus != KeyStatus.NotFound &&
                            entry.getValue().keyStatus != KeyStatus.Invalid &&
                            entry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {

                        if (!keyStatusChanged) {
                            keyStatusChanged = entry.getValue().keyStatus != keyStatus;
                        }
                        entry.getValue().keyStatus = keyStatus;
                    }
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyStatusChanged (all in session), key status changed = " +
                    keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }

        // Example: two session keys, Usable and Waiting, forced to Usable; the Waiting one
        // changes, so this returns true.
        return keyStatusChanged;
    }

    /**
     * Sets the status of a single key regardless of its current value, so unlike the session-wide
     * variant it also overwrites NotFound or Invalid.
     */
    synchronized boolean onForceKeyStatus(byte[] sessionId,
                                           byte[] keyId,
                                           KeyStatus keyStatus) {
        boolean keyStatusChanged = false;

        final UUID uuid = DrmUtils.createUuid(keyId);

        KeyMetadata metadata = keyMetadataMap.get(uuid);

        if (metadata != null) {
            // An existing key keeps its stored session ID; sessionId is used only when a new entry
            // is created.
            keyStatusChanged = metadata.keyStatus != keyStatus;
            metadata.keyStatus = keyStatus;
        } else {
            // Creating an entry always counts as a change, even when the forced status is Unknown.
            keyMetadataMap.put(uuid, new KeyMetadata(null, sessionId, keyStatus));
            keyStatusChanged = true;
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyStatusChanged (one in session), key status changed = " +
                    keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }

        return keyStatusChanged;
    }

    /**
     * Finds the session recorded for this key set by onKeyRestored and removes every key bound to
     * it; an unknown key set changes nothing.
     */
    synchronized void removeKeys(byte[] keySetId) {
        boolean keyStatusChanged = false;

        // The lookup wraps the argument without copying; because ByteBuffer equality compares
        // contents, any array with the same bytes finds the entry.
        ByteBuffer sessionIdBuffer = keySetMap.get(ByteBuffer.wrap(keySetId));

        if (sessionIdBuffer != null) {
            // The key set entry itself stays in keySetMap; only onSessionClosed or clear drop it.
            byte[] sessionId = sessionIdBuffer.array();
            Iterator<Map.Entry<UUID, KeyMetadata>> it = keyMetadataMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, KeyMetadata> entry = it.next();
                if (Arrays.equals(sessionId, entry.getValue().sessionId)) {
                    it.remove();
                    keyStatusChanged = true;
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "removeKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }

        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Key set entries are always dropped, but listeners hear about it only when there were key
     * entries to remove.
     */
    synchronized void clear() {
        keySetMap.clear();

        if (!keyMetadataMap.isEmpty()) {
            keyMetadataMap.clear();

            if (DEBUG) {
                Log.d(TAG, "clear: " + toString());
            }

            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Builds one line per key, each starting with a newline, by repeated string concatenation; an
     * empty map gives "empty". The lock is re-entrant, so the mutators can call this from inside
     * their own synchronized bodies.
     */
    @Override
    public synchronized String toString() {
        Set<Map.Entry<UUID, KeyMetadata>> entries = keyMetadataMap.entrySet();
        if (entries.isEmpty()) {
            return "empty";
        }

        String res = "";
        for (Map.Entry<UUID, KeyMetadata> e : entries) {
            res += "\nKID = " + e.getKey() +
                    ", Status = " + e.getValue().keyStatus +
                    ", Group = " + (enableKeyGrouping ? e.getValue().groupId : "disabled") +
                    ", Session = " + DrmUtils.bytesToString(e.getValue().sessionId);
        }

        return res;
    }
}
