package com.branovex.sdk.hooktools;

import android.os.Build;

import com.branovex.logutils.Log;

import java.io.File;

/**
 * System integrity check run at SDK start: reports whether the device looks rooted or tampered
 * (an "su" binary on the usual paths, a build signed with test keys, or a hooking framework
 * loaded in the process).
 */
public final class HookTools {

    private static final String TAG = "HookTools";

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"
    };

    public interface Callback {
        void onSystemStatus(boolean tampered);
    }

    private HookTools() {
    }

    /**
     * Runs the checks on the calling thread and reports the result to {@code callback}.
     */
    public static void check(Callback callback) {
        boolean tampered = isTampered();
        if (tampered) {
            Log.w(TAG, "System integrity check failed");
        }
        if (callback != null) {
            callback.onSystemStatus(tampered);
        }
    }

    static boolean isTampered() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, HookTools.class.getClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not present
            }
        }
        return false;
    }
}
