/*
 * Contract for performing key and provisioning requests and returning the server's response bytes.
 */
package com.google.android.exoplayer2.cas;

public interface MediaCasCallback {
    byte[] executeKeyRequest(ExoMediaCas.KeyRequest keyRequest) throws Exception;

    byte[] executeProvisionRequest(ExoMediaCas.ProvisionRequest provisionRequest) throws Exception;
}
