package com.branovex.android.player;

import com.branovex.LicenseLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the player SDK's native library loader (libc++_shared, libabr, libsdk) and for the
 * licence validation of libsdk. The native libraries are not available: this stand-in "loads" the
 * Java stand-ins instead (the ABR of libabr is com.branovex.abr.gen.abrJNI in stubs/java).
 * The licence check stays in force: without the native library's verification key no licence can
 * be verified, so {@link #validateLicense(LicenseLoader)} always refuses.
 */
public final class CLLibraryLoader {
    /** Whether the native part of the SDK is active (set by {@link #load()}). */
    public static boolean ENABLED = false;

    private static final List<String> libraries = new ArrayList<>();
    private static boolean loaded;

    private CLLibraryLoader() {
    }

    /** Registers a native library to load, in loading order. */
    public static synchronized void register(String name) {
        if (!libraries.contains(name)) {
            libraries.add(name);
        }
    }

    public static synchronized List<String> getLibraries() {
        return Collections.unmodifiableList(new ArrayList<>(libraries));
    }

    /** "Loads" the registered libraries: here, enables the Java stand-ins. */
    public static synchronized void load() {
        if (!loaded) {
            loaded = true;
            ENABLED = true;
        }
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Stand-in for the native licence validation: reads the licence through the loader (so that a
     * missing licence fails the same way) and refuses it.
     */
    public static boolean validateLicense(LicenseLoader licenseLoader) {
        if (licenseLoader == null) {
            return false;
        }
        try {
            byte[] data = licenseLoader.getLicenseData();
            if (data == null || data.length == 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // No verification key without the native library: the licence cannot be verified.
        return false;
    }
}
