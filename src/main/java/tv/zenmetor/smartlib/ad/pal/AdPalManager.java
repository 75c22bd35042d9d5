package tv.zenmetor.smartlib.ad.pal;

import android.content.Context;
import android.view.MotionEvent;

/**
 * <p>
 * This class is responsible for interacting with the Google PAL SDK in order to generate nonce
 * values.
 * </p><p>
 * The Google PAL SDK is not included in the Zenmetor SDK and must be downloaded from the
 * Google website and added manually to your Android project.
 * See <a href="https://developers.google.com/ad-manager/pal/android">https://developers.google.com/ad-manager/pal/android</a>.
 * The downloaded PAL SDK library must be added to your Android Studio module
 * (see <a href="https://developer.android.com/studio/projects/android-library">https://developer.android.com/studio/projects/android-library</a>).
 * </p><p>
 * When ProGuard is enabled, a ProGuard rule must be added to
 * your ProGuard file: <code>-keep class com.google.ads.interactivemedia.pal.** { *; }</code>
 * </p>
 */
public abstract class AdPalManager {
    /**
     * Listener to be notified of PAL session generation events.
     */
    public interface AdPalManagerCallback {
        /**
         * Called when a PAL session has been successfully generated.
         *
         * @param adPalSession The PAL session that has been generated.
         */
        void onPalSessionGeneration(AdPalSession adPalSession);
        /**
         * Called when a PAL session generation failed.
         *
         * @param ex The exception thrown by the PAL SDK.
         */
        void onPalSessionGenerationFailure(Exception ex);
    }

    /**
     * Creates an instance of {@link AdPalManager}.
     *
     * @param context The Android context for the application.
     */
    public AdPalManager(Context context) {}

    /**
     * Held as a plain Object so this class has no compile-time dependency on the PAL
     * ConsentSettings type. Subclasses pass it on to the PAL SDK by reflection.
     */
    protected Object mConsentSettings;

    /**
     * Sets the consent settings for the current user.
     *
     * @param consentSettings The user's consent settings.
     */
    public void setConsentSettings(Object consentSettings) {
        // Subclasses that override this must call it first when they read mConsentSettings
        // afterwards. AdPalManager17_1_0 builds its nonce loader from this field right after the
        // call.
        this.mConsentSettings = consentSettings;
    }

    /**
     * Generates an ad PAL session.
     * The values configured through the
     * {@link AdPalManager#setDescriptionURL(String)},
     * {@link AdPalManager#setOmidVersion(String)},
     * {@link AdPalManager#setOmidPartner(String, String)},
     * {@link AdPalManager#setPlayerType(String)},
     * {@link AdPalManager#setPlayerVersion(String)},
     * {@link AdPalManager#setPpid(String)},
     * {@link AdPalManager#setVideoPlayerHeight(int)},
     * {@link AdPalManager#setVideoPlayerWidth(int)},
     * {@link AdPalManager#setWillAdAutoPlay(boolean)} and
     * {@link AdPalManager#setWillAdPlayMuted(boolean)} methods are used to define the parameters
     * of the PAL session.
     * After this method is called, the {@link AdPalManagerCallback#onPalSessionGeneration(AdPalSession)} or
     * {@link AdPalManagerCallback#onPalSessionGenerationFailure(Exception)} callback is invoked.
     */
    public abstract void generateAdPalSession();

    /**
     * Sets the value of the default URL that the Google Interactive Media Ads SDK retrieves
     * assets from.
     * See <a href="https://support.google.com/admanager/answer/3078164">https://support.google.com/admanager/answer/3078164</a>.
     *
     * @param descriptionUrl The default URL set for the nonce.
     */
    public void setDescriptionURL(String descriptionUrl) {
        // The key is the exact PAL SDK method name that reflective setValue implementations look
        // up. Renaming the string breaks the lookup, and the failure is only printed, not thrown.
        // Subclasses that override this setter never reach setValue.
        setValue("setDescriptionURL", descriptionUrl);
    }

    /**
     * <p>
     * Sets the OM SDK partner information.
     * When you declare support for the OM SDK with {@link AdPalManager#setOmidVersion(String)},
     * then, you must specify a string identifying the name of the partner SDK.
     * </p><p>
     * For example: <i>Zenmetor</i>
     * </p>
     *
     * @param omidPartnerName The name of the partner.
     * @param omidPartnerVersion The version of the partner.
     */
    public void setOmidPartner(String omidPartnerName, String omidPartnerVersion) {
        // Uses the two-string overload. The name is passed first and the version second, so
        // implementations must keep that argument order.
        setValue("setOmidPartner", omidPartnerName, omidPartnerVersion);
    }

    /**
     * Sets the version of the OM SDK that your app supports.
     * It is a string that identifies this app.
     * Once set, {@link AdPalManager#setOmidPartner(String, String)} must also be called to
     * identify the partner SDK.
     * See <a href="https://developer.android.com/studio/publish/versioning">https://developer.android.com/studio/publish/versioning</a>.
     *
     * @param omidVersion The OM SDK version.
     */
    public void setOmidVersion(String omidVersion) {
        // Goes through setValue like the other setters, so subclasses that store values themselves
        // must override this method too.
        setValue("setOmidVersion", omidVersion);
    }

    /**
     * Sets the player type.
     * Strongly recommended if the player is neither HTML5 nor otherwise provided the SDK.
     *
     * @param playerType The type of the player.
     */
    public void setPlayerType(String playerType) {
        // Uses the single-string setValue overload, keyed by the PAL method name.
        setValue("setPlayerType", playerType);
    }

    /**
     * Sets the player version.
     * Strongly recommended if the player is neither HTML5 nor otherwise provided the SDK.
     *
     * @param playerVersion The version of the player.
     */
    public void setPlayerVersion(String playerVersion) {
        // Uses the single-string setValue overload, keyed by the PAL method name.
        setValue("setPlayerVersion", playerVersion);
    }

    /**
     * Publisher provided ID used to provide frequency capping.
     *
     * @param ppid The ppid value.
     */
    public void setPpid(String ppid) {
        // Uses the single-string setValue overload, keyed by the PAL method name.
        setValue("setPpid", ppid);
    }

    /**
     * Sets the player height.
     * Required.
     *
     * @param videoPlayerHeight The height.
     */
    public void setVideoPlayerHeight(int videoPlayerHeight) {
        // Resolves to the int overload. Implementations that look up the target method by
        // parameter type must use the primitive int type to match it.
        setValue("setVideoPlayerHeight", videoPlayerHeight);
    }

    /**
     * Sets the player width.
     * Required.
     *
     * @param videoPlayerWidth The width.
     */
    public void setVideoPlayerWidth(int videoPlayerWidth) {
        // Resolves to the int overload, so the primitive int parameter type applies here as well.
        setValue("setVideoPlayerWidth", videoPlayerWidth);
    }

    /**
     * Signal if an ad will auto play the creative or is anticipated to auto play the creative.
     * Required.
     *
     * @param willAdAutoPlay True to outline that the ad will be in autoplay context. False
     *                       otherwise.
     */
    public void setWillAdAutoPlay(boolean willAdAutoPlay) {
        // Resolves to the boolean overload. Implementations must look up the target with the
        // primitive boolean parameter type.
        setValue("setWillAdAutoPlay", willAdAutoPlay);
    }

    /**
     * Signal if an ad will play muted or is anticipated to play muted.
     * Required.
     *
     * @param willAdPlayMuted True to outline that the ad will be in mute context. False otherwise.
     */
    public void setWillAdPlayMuted(boolean willAdPlayMuted) {
        // Resolves to the boolean overload, so the primitive boolean parameter type applies here
        // as well.
        setValue("setWillAdPlayMuted", willAdPlayMuted);
    }

    /**
     * Send a click event to the PAL SDK.
     * This method is strongly recommended in the case of PAL 17.1.0, and has no effect when
     * using the 16.3.4 version of the SDK.
     *
     * @param palSession The ad PAL session.
     */
    public void sendAdClick(Object palSession) {}

    /**
     * Send a viewthrough impression event to the PAL SDK.
     * This method is strongly recommended in the case of PAL 17.1.0, and has no effect when
     * using the 16.3.4 version of the SDK.
     *
     * @param palSession The ad PAL session.
     */
    public void sendAdImpression(Object palSession) {}

    /**
     * Sends playback end events for an ad to the PAL SDK.
     *
     * @param palSession The ad PAL session.
     */
    public void sendPlaybackEnd(Object palSession) {}

    /**
     * Sends playback start events for an ad to the PAL SDK.
     *
     * @param palSession The ad PAL session.
     */
    public void sendPlaybackStart(Object palSession) {}

    /**
     * Sends touch events to the PAL SDK in order to improve viewability measurements.
     * This method is strongly recommended in the case of PAL 17.1.0, and has no effect when
     * using the 16.3.4 version of the SDK.
     *
     * @param palSession The ad PAL session.
     * @param event The MotionEvent.
     */
    public void sendTouch(Object palSession, MotionEvent event) {}

    /**
     * Registers a {@link AdPalManagerCallback} to listen to PAL session generation events.
     * Allow the library to ask the PAL SDK to generate a nonce.
     *
     * @param callback The listener to be notified of PAL session generation events.
     */
    public abstract void registerPalManagerCallback(AdPalManagerCallback callback);

    /**
     * Resets the
     * {@link AdPalManager#setDescriptionURL(String)},
     * {@link AdPalManager#setOmidPartner(String, String)},
     * {@link AdPalManager#setOmidVersion(String)},
     * {@link AdPalManager#setPlayerType(String)},
     * {@link AdPalManager#setPlayerVersion(String)},
     * {@link AdPalManager#setPpid(String)},
     * {@link AdPalManager#setVideoPlayerHeight(int)},
     * {@link AdPalManager#setVideoPlayerWidth(int)},
     * {@link AdPalManager#setWillAdAutoPlay(boolean)} and
     * {@link AdPalManager#setWillAdPlayMuted(boolean)} values.
     */
    public abstract void reset();

    /**
     * Releases the resources used to generate an ad PAL session.
     */
    public abstract void release();

    /**
     * Sets a configuration value for the SDK.
     *
     * @param key The PAL SDK method to invoke to set the value.
     * @param value A string value to provide as argument to the PAL SDK.
     */
    public abstract void setValue(String key, String value);
    /**
     * Sets a configuration value for the SDK.
     *
     * @param key The PAL SDK method to invoke to set the value.
     * @param value1 A first string value to provide as argument to the PAL SDK.
     * @param value2 A second string value to provide as argument to the PAL SDK.
     */
    public abstract void setValue(String key, String value1, String value2);
    /**
     * Sets a configuration value for the SDK.
     *
     * @param key The PAL SDK method to invoke to set the value.
     * @param value An int value to provide as argument to the PAL SDK.
     */
    public abstract void setValue(String key, int value);
    /**
     * Sets a configuration value for the SDK.
     *
     * @param key The PAL SDK method to invoke to set the value.
     * @param value A boolean value to provide as argument to the PAL SDK.
     */
    public abstract void setValue(String key, boolean value);

    /**
     * Unregisters the provided {@link AdPalManagerCallback} from notifying PAL session generation
     * events.
     * Tell the library that it shouldn't ask the PAL SDK to generate nonce values anymore.
     *
     * @param callback The listener to be notified of PAL session generation events.
     */
    public abstract void unregisterPalManagerCallback(AdPalManagerCallback callback);
}
