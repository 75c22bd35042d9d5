/*
 * Hands back license bytes given at construction; the String constructor converts them with
 * getBytes() in the platform default charset, and getLicenseData returns that same array each
 * time.
 */
package com.branovex;

public class SimpleLicenseLoader implements LicenseLoader {

    private final byte[] licenseData;

    public SimpleLicenseLoader(final String licenseData) {
        this(licenseData.getBytes());
    }

    public SimpleLicenseLoader(final byte[] licenseData) {
        this.licenseData = licenseData;
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        return licenseData;
    }
}
