/*
 * Builds the User-Agent string on each toString call. It starts with the SDK version, Android
 * release, manufacturer and model, then adds the optional companion SDK, then each registered
 * component in insertion order. The component map is static and shared by all instances, and both
 * register and toString access it under the class lock.
 */
package com.branovex.android.network;

import android.os.Build;

import com.branovex.android.PlayerSDK;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The User-Agent the SDK sends: SDK name and version, Android version and device, then the
 * components the application registered with {@link #register(String, String)}.
 */
public class UserAgent {
    private static final Map<String, String> components = new LinkedHashMap<>();

    /**
     * A null value removes the component. Registering a name that already exists replaces its
     * value but keeps its original position in the string.
     */
    public static synchronized void register(String name, String value) {
        if (value == null) {
            components.remove(name);
        } else {
            components.put(name, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("branoVexPlayerSDK/").append(PlayerSDK.getVersion())
                .append(" (Linux;Android ").append(Build.VERSION.RELEASE)
                .append("; ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append(')');
        if (PlayerSDK.COMPANION_SDK_NAME != null) {
            sb.append(' ').append(PlayerSDK.COMPANION_SDK_NAME);
            if (PlayerSDK.COMPANION_SDK_VERSION != null) {
                sb.append('/').append(PlayerSDK.COMPANION_SDK_VERSION);
            }
        }
        // Uses the same class lock as the static synchronized register, so iteration cannot
        // overlap a change to the map.
        synchronized (UserAgent.class) {
            for (Map.Entry<String, String> e : components.entrySet()) {
                sb.append(' ').append(e.getKey()).append('/').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
