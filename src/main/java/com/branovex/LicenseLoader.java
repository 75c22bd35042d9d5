package com.branovex;

/**
 * Supplies the player SDK's licence data to {@link com.branovex.android.PlayerSDK#init}.
 */
public interface LicenseLoader {
    byte[] getLicenseData() throws Exception;
}
