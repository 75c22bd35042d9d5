package com.branovex.android.drm;

import android.media.DeniedByServerException;
import android.media.MediaCrypto;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.network.Response;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.network.UserAgent;
import com.branovex.logutils.Log;
import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrmUtils {
    private static final String TAG = "DrmUtils";

    private static SimpleArrayMap<Drm, SecurityLevel> deviceSecurityLevel;
    private static List<Drm> supportedDrmCached;
    private static final Object LOCK = new Object();
    private static TimeoutHandler handler;

    public static String bytesToString(byte[] input) {
        if (input == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder();
        for (byte b : input) {
            // Two uppercase hex digits per byte, so {0x0A, 0xFF} gives "0AFF".
            out.append(String.format("%02X",b));
        }
        return out.toString();
    }

    /**
     * Returns true if the given key status indicates that the player should be shutdown and an error should be reported.
     *
     * @param s the key status
     * @return true if we must stop playback with an error
     */
    public static boolean isDisabled(@Nullable Drm drm, KeyStatus s) {
        // Without a DRM there is no key status to act on.
        if (drm == null) {
            return false;
        }
        return isDisabled(s);
    }

    public static boolean isDisabled(KeyStatus s) {
        // NotFound always stops playback. OutputNotAllowed stops it only when neither HDCP
        // override flag is set.
        return s == KeyStatus.NotFound
                || (s == KeyStatus.OutputNotAllowed && !PlayerSDK.FORCE_HDCP_EXCEPTION && !PlayerSDK.FORCE_REOPEN_ON_HDCP_STATE_CHANGE);
    }

    /**
     * Selects the best available DRM for the given target DRM.
     *
     * In case of {@link Drm#BestAvailable} it tries to find the best available DRM for this device.
     *
     * @param target the target DRM, if unsure use {@link Drm#BestAvailable}
     * @return the best available DRM or NULL if none is available
     */
    public static Drm selectBestDrm(Drm target) {
        // Null is treated as BestAvailable. The result is null when no supported DRM exists.
        if (target == null) {
            target = Drm.BestAvailable;
        }

        if (target == Drm.BestAvailable) {
            // Here we chose the right DRM system for the device
            return selectBestDrm(getSupportedDRM());
        } else {
            return target;
        }
    }

    /**
     * Returns true if the given exception is an UnsupportedSchemeException.
     * @param e the cause exception
     * @return true if its because of an unsupported DRM scheme, false otherwise. Or if we use an SDK version of API 19 or older
     */
    public static boolean isUnsupportedSchemeException(Exception e) {
        // Both conditions are needed, so on API 19 and below this always returns false.
        return Util.SDK_INT > 19 && DrmUtilsV19.isUnsupportedSchemeException(e);
    }

    /**
     * Returns true if the given exception is an NotProvisionedException.
     * @param e the cause exception
     * @return true if its because the device is not provisioned, false otherwise. Or if we use an SDK version of API 19 or older
     */
    public static boolean isNotProvisionedException(Exception e) {
        return Util.SDK_INT > 19 && DrmUtilsV19.isNotProvisionedException(e);
    }

    /**
     * Returns true if the given exception is an DeniedByServerException.
     * @param e the cause exception
     * @return true if the request was denied by the server, false otherwise. Or if we use an SDK version of API 19 or older
     */
    public static boolean isDeniedByServerException(Exception e) {
        return Util.SDK_INT > 19 && DrmUtilsV19.isDeniedByServerException(e);
    }



    /**
     * Widevine with SECURE_MEDIA_PATH always wins. Otherwise Playready is chosen only when both
     * levels are known and its level value is strictly lower, and ties go to Widevine. Without
     * Widevine, the order is Playready, Oma, Wiseplay, Clearkey. An empty list gives null.
     */
    private static Drm selectBestDrm(List<Drm> widevines) {
        Drm target = null;
        if (widevines.contains(Drm.Widevine)) {
            SecurityLevel widevine = getDeviceSecurityLevel(Drm.Widevine);
            if (widevine == SecurityLevel.SECURE_MEDIA_PATH) {
                target = Drm.Widevine;
            } else {
                // Without a secure media path for Widevine, compare against the Playready security level if available
                if (widevines.contains(Drm.Playready)) {
                    SecurityLevel pr = getDeviceSecurityLevel(Drm.Playready);
                    if (pr != null && widevine != null) {
                        if (pr.level < widevine.level) {
                            target = Drm.Playready;
                        } else {
                            target = Drm.Widevine;
                        }
                    } else {
                        target = Drm.Widevine;
                    }
                } else {
                    target = Drm.Widevine;
                }
            }
        } else if (widevines.contains(Drm.Playready)) {
            target = Drm.Playready;
        } else if (widevines.contains(Drm.Oma)) {
            target = Drm.Oma;
        } else if (widevines.contains(Drm.Wiseplay)) {
            target = Drm.Wiseplay;
        } else if (widevines.contains(Drm.Clearkey)) {
            target = Drm.Clearkey;
        }
        return target;
    }

    /**
     * Returns the best DRM that is supported by this device exclude those DRMs that are in the given excluded set.
     *
     * @param excluded a set of DRMs, that will be avoided for selection
     * @return A Drm or NULL if no Drm is available that is not excluded
     */
    public static Drm selectBestDrm(Set<Drm> excluded) {
        // excluded must not be null here, unlike the private overload, which accepts null.
        List<Drm> mustUse = new ArrayList<>();
        for (Drm supportedDrm : getSupportedDRM()) {
            if (!excluded.contains(supportedDrm)) {
                mustUse.add(supportedDrm);
            }
        }
        return selectBestDrm(mustUse);
    }

    public static Drm selectAudioDrm(Drm videoDrm, Drm audioDrm) {
        return selectAudioDrmFiltered(videoDrm, audioDrm, null);
    }

    public static Drm selectAudioDrm(Drm videoDrm, Drm audioDrm, @Nullable Set<Drm> excluded) {
        return selectAudioDrmFiltered(videoDrm, audioDrm, excluded);
    }

    private static List<Drm> getSupportedDRM(@Nullable Set<Drm> excluded) {
        // Null and empty sets both mean no filtering.
        if (excluded != null && !excluded.isEmpty()) {
            List<Drm> mustUse = new ArrayList<>();
            for (Drm supportedDrm : getSupportedDRM()) {
                if (!excluded.contains(supportedDrm)) {
                    mustUse.add(supportedDrm);
                }
            }
            return mustUse;
        } else {
            return getSupportedDRM();
        }
    }

    private static Drm selectAudioDrmFiltered(Drm videoDrm, Drm audioDrm, @Nullable Set<Drm> excluded) {
        // A null audio DRM inherits the video DRM, which may itself be BestAvailable and is then
        // resolved below.
        if (audioDrm == null) {
            audioDrm = videoDrm;
        }

        if (audioDrm == Drm.BestAvailable) {
            audioDrm = selectBestDrm(getSupportedDRM(excluded));
        }

        // This applies after BestAvailable resolution and replaces even an explicitly requested
        // audio DRM. If neither Widevine nor Oma is supported, audioDrm is left unchanged.
        if (videoDrm == Drm.Playready && Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")) {
            // On Amazon Fire TV devices with Playready video, audio uses Widevine or OMA instead of Playready
            List<Drm> drmSupported = getSupportedDRM(excluded);
            if (drmSupported.contains(Drm.Widevine)) audioDrm = Drm.Widevine;
            else if (drmSupported.contains(Drm.Oma)) audioDrm = Drm.Oma;
        }
        return audioDrm;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, propagates unchanged. The return
     * type lets callers write "throw rethrow(e)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e; // rely on vacuous cast
    }

    public static byte[] executeModifierPost(String licenseUrl, byte[] drmRequest, Map<String, String> requestProperties, HashMap<String, List<String>> headers, int connectTimeout, int readTimeout, int acquisitionTimout, SSLSocketFactory sslSocketFactory, List<ResponseModifier> modifiers, int ticket) throws IOException {
        if (headers == null) {
            headers = new HashMap<>();
        }
        Pair<byte[], Integer> r = executePost(licenseUrl, drmRequest, requestProperties, headers, connectTimeout, readTimeout, acquisitionTimout, sslSocketFactory);
        byte[] data = r.first;
        if (modifiers != null) {
            Response response = new Response(ticket, Uri.parse(licenseUrl), headers, r.second, data);
            for (ResponseModifier mod : modifiers) {
                // Modifiers run in list order, each receiving the previous one's result. The
                // headers map is created when null so modifiers always receive the response
                // headers.
                response = mod.onResponse(response);
            }
            data = response.getData();
        }
        return data;
    }

    public static Pair<byte[], Integer> executePost(Uri url, byte[] drmRequest, Map<String, String> requestProperties) throws IOException {
        return executePost(url.toString(), drmRequest, requestProperties);
    }

    public static Pair<byte[], Integer> executePost(String url, byte[] drmRequest, Map<String, String> requestProperties) throws IOException {
        // -1 disables each timeout, and null means no response headers and the default socket
        // factory.
        return executePost(url, drmRequest, requestProperties, null, -1, -1, -1, null);
    }

    public static Pair<byte[], Integer> executePost(String licenseUrl, byte[] drmRequest, Map<String, String> requestProperties, Map<String, List<String>> responseHeaders, int connectTimeout, int readTimeout, int acquisitionTimout, SSLSocketFactory sslSocketFactory) throws IOException {
        HttpURLConnection urlConnection = null;
        AtomicBoolean requestSuccessful = null;
        try {
            urlConnection = (HttpURLConnection) new URL(licenseUrl).openConnection();

            if (sslSocketFactory != null && urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
            }
            // The acquisition timer starts before connecting, so it bounds connect, write and read
            // together. When it fires, the connection is disconnected from the main looper and the
            // flag is set. The blocked call then fails, and the catch blocks below turn that
            // failure into a timeout IOException.
            if (acquisitionTimout != -1) {
                requestSuccessful = getTimeoutHandler().scheduleTimeout(urlConnection, acquisitionTimout);
            }

            urlConnection.setRequestMethod("POST");
            // With a null body no output is enabled and nothing is written.
            urlConnection.setDoOutput(drmRequest != null);
            urlConnection.setDoInput(true);
            if (connectTimeout != -1) {
                urlConnection.setConnectTimeout(connectTimeout);
            }
            if (readTimeout != -1) {
                urlConnection.setReadTimeout(readTimeout);
            }

            // Set before the caller's properties, so a "User-Agent" entry in requestProperties
            // replaces it.
            urlConnection.setRequestProperty("User-Agent", new UserAgent().toString());
            if (requestProperties != null) {
                for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                    urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }


            // Write the request body, if there is one.
            if (drmRequest != null) {
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                out.write(drmRequest);
                out.close();
            }

            // Read and return the response body.
            try {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                if (responseHeaders != null) {
                    // Response headers are copied only on success. Failures carry them in the
                    // HttpExecutorException.
                    Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                    responseHeaders.putAll(headerFields);
                }
                return new Pair<>(IOUtils.toByteArray(in), getResponseCode(urlConnection));
            } catch (IOException e2) {
                // The timeout check comes first, so a fetch cut off by the acquisition timer is
                // reported as a plain timeout IOException rather than an HttpExecutorException.
                maybeThrowTimedOutException(requestSuccessful);
                String responseBody = null;
                try {
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getErrorStream());
                    responseBody = IOUtils.toString(in);
                } catch (IOException errorException) {
                    Log.e(TAG, "Error parsing Drm response body: " + errorException.getMessage());
                }

                int responseCode = getResponseCode(urlConnection);
                // -1 from getResponseCode means the status could not be read and is logged as
                // "undefined".
                String errorCode = responseCode != -1 ? String.valueOf(responseCode) : "undefined";
                Log.e(TAG, "Drm error: " + errorCode + ", message: " + responseBody);
                throw new HttpExecutorException(responseCode, responseBody, urlConnection.getHeaderFields(), e2);
            }
        } catch (Exception e) {
            // An HttpExecutorException thrown above also passes through here, and it is rethrown
            // unchanged unless the acquisition timer fired. Checked exceptions keep their original
            // type.
            maybeThrowTimedOutException(requestSuccessful);
            throw rethrow(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Returns -1 instead of throwing when the status line cannot be read.
     */
    private static int getResponseCode(HttpURLConnection urlConnection) {
        int responseCode = -1;
        try {
            responseCode = urlConnection.getResponseCode();
        } catch (IOException e3) {
            Log.e(TAG, "Error parsing Drm response code: " + e3.getMessage());
        }
        return responseCode;
    }


    public static byte[] generateWidvineCencHeader(UUID uuid, byte[] content, String drm, String laUrl)  {
        // The content bytes become the Widevine contentId and the drm string becomes the provider.
        return generateWidvineCencHeader(getBytes(uuid), drm, content, laUrl);
    }

    public static UUID cencFromPlayreadyKID(String base64KID) {
        final byte[] data = Base64.decode(base64KID, Base64.DEFAULT);
        // Only this overload checks the length. The byte[] overload uses the first 16 bytes and
        // throws on shorter input.
        if (data.length != 16) {
            throw new IllegalArgumentException("Expected a byte array of length 16 after decoding KID!. Got " + data.length + " bytes!");
        }
        byte[] uuidData = playreadyToCenc(data);
        return createUuid(uuidData);
    }

    public static UUID cencFromPlayreadyKID(byte[] rawKID) {
        byte[] uuidData = playreadyToCenc(rawKID);
        return createUuid(uuidData);
    }

    public static @Nullable UUID getKIDFromPlayreadySchemeData(String base64Data) {
        final byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        return getKIDFromPlayreadySchemeData(data);
    }

    /**
     * Little-endian Playready object layout: a 4-byte total length that must equal the array
     * length, a 2-byte record count, then per record a 2-byte type and a 2-byte value length in
     * bytes. Only the first type-1 record is used. With no type-1 record the result is null, and
     * data shorter than 6 bytes throws BufferUnderflowException.
     */
    public static @Nullable UUID getKIDFromPlayreadySchemeData(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // we have to use little endian
        bb.order(ByteOrder.LITTLE_ENDIAN);

        final int length = bb.getInt(); // first 4 byte designate the length of the payload
        if (length != data.length) {
            throw new IllegalArgumentException("Data length and expected length do not match: " + data.length + " != " + length);
        }

        final int recordCount = bb.getShort(); //next two bytes is the record count

        for (int i = 0; i < recordCount; ++i) {
            char t = bb.getChar();
            if (t != 1) {
                continue;
            }

            // read the length of the value
            char valueLength = bb.getChar();
            StringBuilder builder = new StringBuilder();
            //decode UTF-16
            for (int j = 0; j < valueLength; j += 2) {
                builder.append((char)bb.get());
                bb.get(); // always skip one byte
            }
            // we now have the full inner Playready XML data, extract the KID
            final String content = builder.toString();
            // The offset 5 is the length of "<KID>". If either tag is missing, substring throws
            // instead of returning null.
            int start = content.indexOf("<KID>") + 5;
            int end = content.indexOf("</KID>");
            String base64KID = content.substring(start, end);
            return cencFromPlayreadyKID(base64KID);
        }
        return null;
    }

    /**
     * Convenience method to extract the KID from the scheme data of a {@link DrmInitData}.
     *
     * This should be used for example for pre-licensing.
     *
     * @param data the {@link DrmInitData.SchemeData} a.k.a. the actual PSSH data normally
     * @return the KID or <code>null</code> if it could not be extracted
     */
    public static @Nullable UUID getKIDFromPlayreadySchemeData(DrmInitData.SchemeData data) {
        if (data.data != null) {
            try {
                byte[] initData = data.data;
                // A full pssh box is reduced to its Playready payload, and otherwise the data is
                // taken as the payload itself. Any parse failure is logged and gives null.
                byte[] parsedPlayreadyData = PsshAtomUtil.parseSchemeSpecificData(initData, SdkConsts.PLAYREADY_UUID);
                if (parsedPlayreadyData != null) {
                    initData = parsedPlayreadyData;
                }
                return getKIDFromPlayreadySchemeData(initData);
            } catch (Exception e) {
                Log.w(TAG, "Error extracting KID from Playready data: " + e.getMessage());
            }
        }
        return null;

    }

    public static byte[] generateWidvineCencHeader(byte[] uuid, String content, byte[] drm, String laUrl)  {
        WidevineHeader.WidevineCencHeader data = new WidevineHeader.WidevineCencHeader();
        data.algorithm = 1;
        data.policy = laUrl;
        data.contentId = drm;
        data.provider = content;
        data.keyId = new byte[1][];
        data.keyId[0] = uuid;
        return MessageNano.toByteArray(data);
    }

    public static byte[] generatePlayreadyHeader(byte[] psshBox, String laUrl) {
        byte[] data = null;
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshBox);
            data = generatePlayreadyHeader(header, laUrl);
        } catch (InvalidProtocolBufferNanoException e) {
            Log.w(TAG, "Unable to read Widevine PSSH Header!");
        }
        return data;
    }

    public static byte[] generateWiseplayHeader(byte[] psshBox, String laUrl) {
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshBox);
            if (header.keyId == null || header.keyId.length == 0) {
                Log.e(TAG, "No KeyID found in Widevine header! Can not create Wiseplay Header");
                return null;
            }
            JSONObject data = new JSONObject();;
            JSONArray kidsArray = new JSONArray();
            // Key IDs are Base64-encoded in their Widevine byte order, with no Playready swap. Any
            // failure, including a missing contentId, gives null.
            for(byte[] wvKid : header.keyId) {
                String kid64 = Base64.encodeToString(wvKid, Base64.NO_WRAP);
                kidsArray.put(kid64);
            }
            data.put("version", "V1.0");
            data.put("contentID", Base64.encodeToString(header.contentId, Base64.NO_WRAP));
            data.put("kids", kidsArray);
            data.put("enschema", "cenc");
            return data.toString().getBytes();
        } catch (Exception e) {
            Log.w(TAG, "Unable to read Wiseplay PSSH Header!");
            return null;
        }
    }

    /**
     * Extracts the pssh payload for the given DRM system. Returns the given pssh if the pssh box was already extracted.
     *
     * @param uuid     the uuid for which the pssh should be extracted
     * @param psshBox  the data to be searched for the pssh box. If it does not contain a pssh box of the given type it is assumed it can be directly used.
     * @return the pssh for the given DRM system
     */
    public static byte[] extractPsshData(UUID uuid, byte[] psshBox) {
        // A null box returns before the scheme check, so a null uuid throws only when there is
        // data.
        if (psshBox == null) {
            return null;
        } else if (uuid == null) {
            throw new NullPointerException("DRM scheme can not be null!");
        }

        byte[] data = PsshAtomUtil.parseSchemeSpecificData(psshBox, uuid);
        // This covers both a payload that was already extracted and a pssh box for another scheme,
        // which is returned whole.
        if (data == null) {
            // Bad pssh or already extracted
            data = psshBox;
        }
        return data;
    }

    public static byte[] getBytes(UUID uuid) {
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] buffer = new byte[16];

        for (int i = 0; i < 8; i++) {
            // For i = 8..15 the shift 8 * (7 - i) is negative, but Java uses only its low 6 bits,
            // so i = 8 gives -8, which acts as 56, and i = 15 gives -64, which acts as 0. The low
            // half is therefore also written big-endian, and the result round-trips through
            // createUuid.
            buffer[i] = (byte) (msb >>> 8 * (7 - i));
        }
        for (int i = 8; i < 16; i++) {
            buffer[i] = (byte) (lsb >>> 8 * (7 - i));
        }

        return buffer;
    }

    /**
     * Converts a base64 encoded byte array to an UUID object
     *
     * @param base64EncodedBytes the base64 encoded byte array
     * @return the resulting UUID
     */

    public static UUID createUuid(String base64EncodedBytes) {
        return createUuid(Base64.decode(base64EncodedBytes, Base64.DEFAULT));
    }

    public static UUID createUuid(byte[] bytes) {
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        // Reads the first 16 bytes big-endian and ignores any extra bytes. Shorter input throws
        // BufferUnderflowException.
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }

    public static SecurityLevel getDeviceSecurityLevel(Drm drm) {
        synchronized (LOCK) {
            if (deviceSecurityLevel == null) {
                deviceSecurityLevel = new SimpleArrayMap<>(3);

                // we assume that OMA always as Software DRM
                if (isDrmSupported(Drm.Oma)) {
                    deviceSecurityLevel.put(Drm.Oma, SecurityLevel.SOFTWARE);
                }


                DrmUtilsV18.initSecurityLevelsV18(deviceSecurityLevel);
                // This runs after the V18 initialisation so that on these devices it overrides
                // whatever Playready level was set there.
                if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")) {
                    // Playready on Amazon Fire TV devices is treated as secure media path
                    deviceSecurityLevel.put(Drm.Playready, SecurityLevel.SECURE_MEDIA_PATH);
                }
            }
            // Computed once and kept, since clearSupportedDRM does not reset it. Unknown or null
            // DRMs give null.
            return drm != null ? deviceSecurityLevel.get(drm) : null;
        }
    }

    public static List<Drm> getSupportedDRM() {
        synchronized (LOCK) {
            if (supportedDrmCached == null) {
                // The list is synchronized while probing because the Widevine check adds to it
                // from its own thread. LOCK is held for the whole probe, so concurrent first
                // callers block for up to 10 seconds.
                supportedDrmCached = Collections.synchronizedList(new ArrayList<Drm>());
                // Clearkey is always supported
                supportedDrmCached.add(Drm.Clearkey);
                // OMA if its plugin is registered
                if (PlayerSDK.isPluginRegistered(Drm.Oma)) {
                    supportedDrmCached.add(Drm.Oma);
                }

                final long timeoutMs = 10 * 1000;
                final Semaphore semaphore = new Semaphore(0);

                SchemeChecker.check(Drm.Widevine, true, timeoutMs, semaphore);
                SchemeChecker.check(Drm.Playready, false, timeoutMs, semaphore);
                SchemeChecker.check(Drm.Wiseplay, false, timeoutMs, semaphore);

                // Wait until all checks have finished, but no longer than 10 seconds
                try {
                    // One permit is released per scheme check, so all three must finish. On
                    // timeout or interrupt the call continues with whatever has been added so far.
                    if (!semaphore.tryAcquire(3, timeoutMs, TimeUnit.MILLISECONDS)) {
                        Log.w(TAG, "Didn't achieve to check Drm support in time!");
                    }
                } catch (InterruptedException e) {
                    Log.w(TAG, "Didn't achieve to check Drm support in time!");
                }
                // Copies the probe results into a plain list that no running checker holds, so the
                // cached contents can no longer change. A check that finished after the wait is
                // dropped.
                supportedDrmCached = new ArrayList<>(supportedDrmCached);
            }
            return Collections.unmodifiableList(supportedDrmCached);
        }
    }

    static void clearSupportedDRM() {
        // The next getSupportedDRM call probes again. Cached security levels are not reset.
        synchronized (LOCK) {
            supportedDrmCached = null;
        }
    }

    /**
     * Checks if the given DRM is support by the device.
     *
     * @param drm the DRM to check
     * @return true if the device is capable to use it, false otherwise
     */
    public static boolean isDrmSupported(Drm drm) {
        return getSupportedDRM().contains(drm);
    }

    /**
     * Extracts the KeyID from the Widevine PSSH header.
     *
     * @param psshBoxV0 the psshBox
     * @return the Key ID or NULL if it could not be parsed or no KID was defined
     */
    public static UUID getKIDFromWidevineHeader(byte[] psshBoxV0) {
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshBoxV0);
            if (header.keyId != null && header.keyId.length > 0) {
                // Only the first key ID is used. One that is not 16 bytes long throws
                // BufferUnderflowException, which is not caught here.
                return createUuid(header.keyId[0]);
            }
        } catch (InvalidProtocolBufferNanoException e) {
            Log.e(TAG, "Unable to parse Widevine header from given data!");
        }
        return null;
    }

    /**
     * Convenience method to extract a KID from a {@link DrmInitData.SchemeData} object.
     *
     * This should be used in cases where you want to inspect the data of the init data manually, e.g. to pre-license content.
     * @param psshData the init data
     * @return the KID
     */
    public static UUID getKIDFromWidevineSchemeData(DrmInitData.SchemeData psshData) {
        if (psshData.data != null) {
            try {
                byte[] parsedWidevineData = PsshAtomUtil.parseSchemeSpecificData(psshData.data, SdkConsts.WIDEVINE_UUID);
                // A box that is not a Widevine pssh is treated as an already extracted payload.
                byte[] data = parsedWidevineData == null ? psshData.data : parsedWidevineData;
                return getKIDFromWidevineHeader(data);
            } catch (Exception e) {
                Log.w(TAG, "Error extracting KID from Widevine data: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Checks if the given byte array could be Widevine.
     *
     * This tries to parse the data as a Widevine Protobuf header.
     *
     * @param psshBoxV0 the byte array
     * @return true if the parsing worked, false otherwise
     */
    public static boolean isWidevineHeader(byte[] psshBoxV0) {
        try {
            WidevineHeader.WidevineCencHeader header = WidevineHeader.WidevineCencHeader.parseFrom(psshBoxV0);
            // True only means the bytes parsed as the protobuf. A header with no key ID still
            // passes.
            return header != null;
        } catch (InvalidProtocolBufferNanoException e) {
            return false;
        }
    }

    /**
     * Checks if the given byte array could be Playready.
     *
     * This tries to extract a KID from the data as Playready scheme data.
     *
     * @param psshBoxV0 the byte array
     * @return true if the parsing worked, false otherwise
     */
    public static boolean isPlayreadyHeader(byte[] psshBoxV0) {
        try {
            UUID kid = getKIDFromPlayreadySchemeData(psshBoxV0);
            // True only if a KID is found in a type-1 record. Any exception counts as false.
            return kid != null;
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] generatePlayreadyHeader(WidevineHeader.WidevineCencHeader header, String laUrl) {
        byte[] data = null;
        if (header.keyId == null || header.keyId.length == 0) {
            Log.e(TAG, "No KeyID found in Widevine header! Can not create Playready Header");
            return null;
        } else if (header.keyId.length > 1) {
            Log.w(TAG, "More than one KeyID found in Widevine Header! Using only the first one!");
        }

        String recordFormat = "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\">" +
                "<DATA>" +
                "<PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO>" +
                "<KID>%s</KID>" +
                "<LA_URL>%s</LA_URL>" +
                "</DATA>" +
                "</WRMHEADER>";

        // A null laUrl is formatted as the text "null". Ampersands and angle brackets in the URL
        // are escaped so the XML stays well formed.
        String baseEntity = String.format(recordFormat,
                Base64.encodeToString(DrmUtils.playreadyToCenc(header.keyId[0]), Base64.NO_WRAP),
                laUrl == null ? null : laUrl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));

        byte[] textData = baseEntity.getBytes();
        // we  also need to double the bytes
        int textBytes = textData.length * 2;
        // 10 header bytes: 4 for the total length, 2 for the record count, 2 for the record type
        // and 2 for the value length. For example, a 300-character header gives textBytes 600 and
        // byteCnt 610.
        int byteCnt = textBytes + 10;

        ByteBuffer bb = ByteBuffer.allocate(byteCnt);
        bb.order(ByteOrder.LITTLE_ENDIAN); //Playready is little endian
        bb.putInt(byteCnt);
        bb.putShort((short) 1); //one record
        bb.putShort((short) 1); //type 1
        bb.putShort((short) textBytes);
        for (int i = 0; i < textData.length; ++i) {
            bb.put(textData[i]);
            bb.put((byte)0); // text is utf-16
        }
        data = bb.array();
        return data;
    }

    /**
     * Creates a new MediaDrm instance taking into consideration the various overrides and fixes
     *
     * @param schemeUuid the uuid of the DRM
     * @param forceL3 if true and it is widevine, it tries to force the L3 security level
     * @return the new MediaDrm instance
     */
    public static BranovexMediaDrm createMediaDrm(UUID schemeUuid, boolean forceL3) throws UnsupportedSchemeException, UnsupportedDrmException {
        BranovexMediaDrm mediaDrm = BranovexMediaDrm.newInstance(schemeUuid);
        if (SdkConsts.WIDEVINE_UUID.equals(schemeUuid)) {
            if (PlayerSDK.FORCE_WIDEVINE_L3 || forceL3) {
                try {
                    mediaDrm.setPropertyString("securityLevel", "L3");
                } catch (Exception e) {
                    Log.e(TAG, "Unable to force Widevine L3: " + e.getMessage());
                    // If forcing L3 fails, a fresh instance at the default level is used instead
                    // of the one whose property could not be set.
                    mediaDrm = BranovexMediaDrm.newInstance(schemeUuid);
                }
            }
        }
        return mediaDrm;
    }


    /**
     * Converts a Playready UUID KID to a CENC UUID KID
     *
     * @param playreadyUUID the Playready bytes
     */
    private static byte[] playreadyToCenc(byte[] playreadyUUID) {
        // Copies 16 bytes, then reverses the byte order of the first three GUID fields (4, 2 and 2
        // bytes). For example, 33 22 11 00 55 44 77 66 becomes 00 11 22 33 44 55 66 77, and bytes
        // 8 to 15 are kept. The swap is its own inverse, so it also converts CENC to Playready.
        byte[] result = new byte[16];
        System.arraycopy(playreadyUUID, 0, result, 0, 16);
        // set playready to cenc
        result[0] = playreadyUUID[3];
        result[1] = playreadyUUID[2];
        result[2] = playreadyUUID[1];
        result[3] = playreadyUUID[0];
        result[4] = playreadyUUID[5];
        result[5] = playreadyUUID[4];
        result[6] = playreadyUUID[7];
        result[7] = playreadyUUID[6];
        return result;
    }

    /**
     * Throws an {@link IOException} if a timeout is detected.
     *
     * The timeout state is stored inside an {@link AtomicBoolean}
     *
     * @param timedOut the flag that indicates if the acquisition has timed out. May be <code>null</code>.
     * @throws IOException if the acquisition is timed out
     */
    private static void maybeThrowTimedOutException(AtomicBoolean timedOut) throws IOException {
        if (timedOut != null && timedOut.get()) {
            throw new IOException("License fetch exceeded acquisition timeout");
        }
    }

    /**
     * Returns an instance of the TimeoutHandler
     *
     * @return the global instance of the Timeout handler
     */
    private static TimeoutHandler getTimeoutHandler() {
        return TimeoutHandlerHolder.INSTANCE;
    }

    private static final class DrmUtilsV19 {

        private static boolean isUnsupportedSchemeException(Exception e) {
            return e instanceof UnsupportedSchemeException;
        }

        private static boolean isNotProvisionedException(Exception e) {
            return e instanceof NotProvisionedException;
        }

        public static boolean isDeniedByServerException(Exception e) {
            return e instanceof DeniedByServerException;
        }
    }

    /**
     * Handler to timeout {@link HttpURLConnection} requests. A single shared instance is used.
     */
    private static final class TimeoutHandler extends Handler {
        private static final int MESSAGE_TIMEOUT = 1;

        TimeoutHandler() {
            // Bound to the main looper so timeouts fire even while the requesting thread is
            // blocked in I/O.
            super(Looper.getMainLooper());
        }

        /**
         * Schedules the given timeout for the given connection.
         *
         * @param connection the connection
         * @param timeoutMs  the timeout in milliseconds
         * @return an {@link AtomicBoolean} that will be set to <code>true</code> if the timeout has been executed
         */
        private AtomicBoolean scheduleTimeout(HttpURLConnection connection, long timeoutMs) {
            AtomicBoolean requestTimedOut = new AtomicBoolean(false);
            Message timeoutMessage = obtainMessage(MESSAGE_TIMEOUT,
                    new Pair<>(new WeakReference<>(connection), requestTimedOut));
            sendMessageDelayed(timeoutMessage, timeoutMs);
            return requestTimedOut;
        }

        /**
         * If a timeout occurs, the given connection is terminated
         *
         * @param msg the received message
         */
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_TIMEOUT) {
                Pair<WeakReference<HttpURLConnection>, AtomicBoolean> connectionData =
                        (Pair<WeakReference<HttpURLConnection>, AtomicBoolean>) msg.obj;
                // If we get GC'ed then everything is good and we don't need to do anything
                HttpURLConnection connection = connectionData.first.get();
                if (connection != null) {
                    // The flag is set before disconnecting so the failing read is already
                    // classified as a timeout when the requesting thread checks it.
                    connectionData.second.set(true);
                    connection.disconnect();
                }
            }
        }
    }

    private static final class TimeoutHandlerHolder {
        /**
         * Created on first use through class initialisation, which is thread-safe without extra
         * locking.
         */
        private static final TimeoutHandler INSTANCE = new TimeoutHandler();
    }

    /**
     * Exception thrown when a Http request failed.
     */
    public static final class HttpExecutorException extends IOException {

        /**
         * -1 when the status could not be read. responseBody is null when the error stream was
         * absent or unreadable.
         */
        public final int responseCode;
        public final String responseBody;
        public final Map<String, List<String>> responseHeaders;
        public final Throwable cause;

        public HttpExecutorException(int responseCode, String responseBody, Map<String, List<String>> responseHeaders, Throwable cause) {
            super();
            this.responseCode = responseCode;
            this.responseBody = responseBody;
            this.responseHeaders = responseHeaders;
            this.cause = cause;
        }
    }

    private static final class SchemeChecker extends Thread {

        private final Drm drm;
        private final boolean forceCheck;
        private final long timeoutMs;
        private final Semaphore semaphore;
        /**
         * Captured at construction, so the thread keeps writing to the synchronized list that
         * existed when it started. After getSupportedDRM swaps in its copy, a late Widevine result
         * lands in the old list and never reaches the cache.
         */
        private final List<Drm> results = supportedDrmCached;

        private SchemeChecker(Drm drm, boolean forceCheck, long timeoutMs, Semaphore semaphore) {
            super("SchemeCheckerThread-" + drm);
            // Only these three schemes have a UUID mapping in getUUIDforDrm.
            if (drm != Drm.Widevine && drm != Drm.Playready && drm != Drm.Wiseplay) {
                throw new IllegalArgumentException("Drm must be Widevine, Playready or Wiseplay");
            }
            this.drm = drm;
            this.forceCheck = forceCheck;
            this.timeoutMs = timeoutMs;
            this.semaphore = semaphore;
        }

        /**
         * Non-forced checks run inline on the calling thread using MediaCrypto only. The forced
         * check creates a MediaDrm on its own thread. Each path releases exactly one permit.
         */
        public static void check(Drm drm, boolean forceCheck, long timeoutMs, Semaphore semaphore) {
            if(!forceCheck) {
                if (isDrmSupported(drm, false)) {
                    supportedDrmCached.add(drm);
                }
                semaphore.release();
            } else {
                new SchemeChecker(drm, true, timeoutMs, semaphore).start();
            }
        }

        @Override
        public void run() {
            long start = System.nanoTime();
            long endAt = start + TimeUnit.NANOSECONDS.convert(timeoutMs, TimeUnit.MILLISECONDS);
            if (isDrmSupported(drm, forceCheck)) {
                long end = System.nanoTime();
                // A support result that arrives after the deadline is discarded even if the scheme
                // works. The permit is still released.
                if (end <= endAt) {
                    results.add(drm);
                }
            }
            semaphore.release();
        }

        private static @Nullable UUID getUUIDforDrm(Drm drm) {
            switch (drm) {
                case Widevine:
                    return SdkConsts.WIDEVINE_UUID;
                case Playready:
                    return SdkConsts.PLAYREADY_UUID;
                case Wiseplay:
                    return SdkConsts.WISEPLAY_UUID;
                default:
                    return null;
            }
        }

        private static boolean isDrmSupported(Drm drm, boolean force) {
            final UUID uuid = getUUIDforDrm(drm);
            if (uuid == null) {
                return false;
            }

            boolean isSupported = MediaCrypto.isCryptoSchemeSupported(uuid);
            Log.i(TAG, "DRM scheme " + drm + " is reported as " + (isSupported ? "" : "not ") + "supported");
            // A forced check ignores the MediaCrypto answer and counts the scheme as supported
            // only if a MediaDrm can actually be created. That instance is released at once.
            if (!force) {
                return isSupported;
            }

            BranovexMediaDrm mediaDrm = null;
            try {
                Log.i(TAG, "Forced checking DRM scheme " + drm);
                mediaDrm = DrmUtils.createMediaDrm(uuid, false);
                isSupported = true;
            } catch (Exception e) {
                isSupported = false;
                Log.i(TAG, "DRM scheme is not supported: " + e.getMessage());
            } finally {
                if (mediaDrm != null) {
                    mediaDrm.release();
                }
            }
            return isSupported;
        }
    }
}
