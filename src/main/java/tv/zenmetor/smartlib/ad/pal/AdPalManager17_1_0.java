/*
 * Builds PAL nonces through NonceLoader and NonceRequest, which are found by name at run time,
 * while the Play services task listener interfaces are referenced directly. Unlike the base class,
 * configuration setters only store values in fields and the setValue overloads do nothing; the
 * values are applied when generateAdPalSession builds a fresh NonceRequest. setConsentSettings
 * must come first because it is what creates the NonceLoader. generateAdPalSession then starts a
 * load whose success or failure is reported, through proxy listeners, to every callback in the
 * list at that moment, and release clears the list and frees the loader.
 */
package tv.zenmetor.smartlib.ad.pal;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;

public class AdPalManager17_1_0 extends AdPalManager {

    /**
     * Kept because each NonceLoader is built from it, possibly long after construction.
     */
    public final Context context;

    public Class consentSettingsClass;
    public Class nonceLoaderClass;

    public Class nonceRequestClass;

    public Class successListenerClass;
    public Class failureListenerClass;

    /**
     * Raw list of AdPalManagerCallback entries; every load reports to it, and entries are cast
     * back when a listener fires.
     */
    public final ArrayList callbacks;

    // NonceLoader
    public Object nonceLoader;

    // NonceRequest
    public String descriptionUrl;
    public String omidVersion;
    public String omidPartnerName;
    public String omidPartnerVersion;
    public String playerType;
    public String playerVersion;
    public String ppid;
    /**
     * Boxed so null means never set, and generateAdPalSession then skips the matching builder
     * call. For example setVideoPlayerHeight(720) stores Integer 720 and the builder later gets
     * videoPlayerHeight(720), while a height never set leaves the builder untouched.
     */
    public Integer videoPlayerHeight;
    public Integer videoPlayerWidth;
    public Boolean willAdAutoPlay;
    public Boolean willAdPlayMuted;

    public AdPalManager17_1_0(Context context) {
        super(context);
        this.context = context;
        this.callbacks = new ArrayList();

        // Every request field starts unset, so a fresh manager adds none of these optional values
        // to the request.
        this.descriptionUrl = null;
        this.omidVersion = null;
        this.omidPartnerName = null;
        this.omidPartnerVersion = null;
        this.playerType = null;
        this.playerVersion = null;
        this.ppid = null;
        this.videoPlayerHeight = null;
        this.videoPlayerWidth = null;
        this.willAdAutoPlay = null;
        this.willAdPlayMuted = null;

        try {
            // If a PAL class is missing, the lookup throws, the class fields after it stay null
            // and the stack trace is printed; methods using those fields then fail inside their
            // own catch blocks.
            this.consentSettingsClass = Class.forName("com.google.ads.interactivemedia.pal.ConsentSettings");
            this.nonceLoaderClass = Class.forName("com.google.ads.interactivemedia.pal.NonceLoader");
            this.nonceRequestClass = Class.forName("com.google.ads.interactivemedia.pal.NonceRequest");
            // Direct class literals, so the Play services tasks library is needed at compile time.
            this.successListenerClass = OnSuccessListener.class;
            this.failureListenerClass = OnFailureListener.class;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setConsentSettings(Object consentSettings)
    {
        // The base class stores the value first, so mConsentSettings is set even if building the
        // loader below fails.
        super.setConsentSettings(consentSettings);

        try {
            if (nonceLoader != null) {
                // Frees the previous loader so only the newest one, built from the latest
                // settings, stays in use.
                nonceLoaderClass.getMethod("release").invoke(nonceLoader);
            }

            // The constructor takes a Context and a ConsentSettings; an object of another type
            // makes newInstance throw, which lands in the catch.
            Constructor constructor = nonceLoaderClass.getConstructor(Context.class, consentSettingsClass);
            nonceLoader = constructor.newInstance(context, this.mConsentSettings);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void generateAdPalSession() {
        // This check only logs; without a loader the reflective loadNonceManager call below
        // throws, the outer catch swallows it, and no callback fires.
        if (mConsentSettings == null || nonceLoader == null) {
            LoggerManager.getInstance().printErrorLogs("BpkAdPalManager17.1.0", "Cannot generate a nonce, please set a ConsentSettings through AdManager.getInstance().setConsentSettings(...)");
        }

        try {
            Method builderMethod = nonceRequestClass.getMethod("builder");
            // builder is static, so the target passed to invoke is ignored.
            Object builderObj = builderMethod.invoke(nonceRequestClass);

            // Each string is applied only when non-null; a lookup or call failure for one value is
            // printed and the remaining values are still applied.
            setOptionalString(builderObj, "descriptionURL", this.descriptionUrl);
            setOptionalString(builderObj, "omidVersion", this.omidVersion);
            setOptionalString(builderObj, "omidPartnerName", this.omidPartnerName);
            setOptionalString(builderObj, "omidPartnerVersion", this.omidPartnerVersion);
            setOptionalString(builderObj, "playerType", this.playerType);
            setOptionalString(builderObj, "playerVersion", this.playerVersion);
            setOptionalString(builderObj, "ppid", this.ppid);

            if (this.videoPlayerHeight != null) {
                try {
                    // Looked up with the boxed Integer type, so it matches a builder method
                    // declared with Integer, not int.
                    Method method = builderObj.getClass().getMethod("videoPlayerHeight", Integer.class);
                    method.invoke(builderObj, this.videoPlayerHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.videoPlayerWidth != null) {
                try {
                    Method method = builderObj.getClass().getMethod("videoPlayerWidth", Integer.class);
                    method.invoke(builderObj, this.videoPlayerWidth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.willAdAutoPlay != null) {
                try {
                    Method method = builderObj.getClass().getMethod("willAdAutoPlay", Boolean.class);
                    method.invoke(builderObj, this.willAdAutoPlay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.willAdPlayMuted != null) {
                try {
                    Method method = builderObj.getClass().getMethod("willAdPlayMuted", Boolean.class);
                    method.invoke(builderObj, this.willAdPlayMuted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Method buildMethod = builderObj.getClass().getMethod("build");
            Object nonceRequestObj = buildMethod.invoke(builderObj);

            Method loadNonceManagerMethod = nonceLoaderClass.getMethod("loadNonceManager", nonceRequestClass);
            // The returned task does not hold the nonce yet; the result arrives in the listeners
            // attached below.
            Object tasks = loadNonceManagerMethod.invoke(nonceLoader, nonceRequestObj);
            
            Object successListener = Proxy.newProxyInstance(
                        successListenerClass.getClassLoader(),
                        new Class[] { successListenerClass },
                        (Object proxy, Method method, Object[] args) -> {
                            if (method.getName().equals("onSuccess")) {
                                try {
                                    // The success value is the nonce manager, and its getNonce
                                    // result is the nonce string.
                                    Object nonceManagerObj = args[0];
                                    Method getNonceMethod = nonceManagerObj.getClass().getMethod("getNonce");
                                    String nonce = (String) getNonceMethod.invoke(nonceManagerObj);

                                    // The list is read when the load completes, so callbacks
                                    // registered after this call but before completion are
                                    // notified too.
                                    for (Object o : this.callbacks) {
                                        AdPalManagerCallback callback = (AdPalManagerCallback) o;
                                        // Each callback gets its own session wrapping the nonce
                                        // and the nonce manager object.
                                        callback.onPalSessionGeneration(new AdPalSession(this, nonce, nonceManagerObj));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        });

            Object failureListener = Proxy.newProxyInstance(
                        failureListenerClass.getClassLoader(),
                        new Class[] { failureListenerClass },
                        (Object proxy, Method method, Object[] args) -> {
                            if (method.getName().equals("onFailure")) {
                                // Only an Exception argument is forwarded; a null argument reaches
                                // no callback.
                                if (args[0] instanceof Exception) {

                                    for (Object o : this.callbacks) {
                                        AdPalManagerCallback callback = (AdPalManagerCallback) o;
                                        callback.onPalSessionGenerationFailure((Exception) args[0]);
                                    }
                                }
                            }
                            return null;
                        });


            // Listeners are attached after the load starts; a task that has already finished still
            // runs them.
            Method onSuccessMethod = tasks.getClass().getMethod("addOnSuccessListener", successListenerClass);
            onSuccessMethod.invoke(tasks, successListener);

            Method onFailureMethod = tasks.getClass().getMethod("addOnFailureListener", failureListenerClass);
            onFailureMethod.invoke(tasks, failureListener);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPalManagerCallback(AdPalManagerCallback callback) {
        LoggerManager.getInstance().printDebugLogs("BpkAdPalManager17.1.0", "Registering nonce generator callback");
        // Duplicates are allowed, so a callback added twice is notified twice per result.
        this.callbacks.add(callback);
    }

    @Override
    public void unregisterPalManagerCallback(AdPalManagerCallback callback) {
        LoggerManager.getInstance().printDebugLogs("BpkAdPalManager17.1.0", "Unregistering nonce generator callback");
        // ArrayList.remove drops only the first matching entry, compared with equals.
        this.callbacks.remove(callback);
    }

    @Override
    public void setDescriptionURL(String descriptionUrl) {
        // Only stored; takes effect at the next generateAdPalSession.
        this.descriptionUrl = descriptionUrl;
    }

    @Override
    public void setOmidVersion(String omidVersion) {
        this.omidVersion = omidVersion;
    }

    @Override
    public void setOmidPartner(String omidPartnerName, String omidPartnerVersion) {
        // Both parts are stored together, and each is applied independently, null ones being
        // skipped.
        this.omidPartnerName = omidPartnerName;
        this.omidPartnerVersion = omidPartnerVersion;
    }

    @Override
    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    @Override
    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    @Override
    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    @Override
    public void setVideoPlayerHeight(int videoPlayerHeight) {
        this.videoPlayerHeight = videoPlayerHeight;
    }

    @Override
    public void setVideoPlayerWidth(int videoPlayerWidth) {
        this.videoPlayerWidth = videoPlayerWidth;
    }

    @Override
    public void setWillAdAutoPlay(boolean willAdAutoPlay) {
        this.willAdAutoPlay = willAdAutoPlay;
    }

    @Override
    public void setWillAdPlayMuted(boolean willAdPlayMuted) {
        this.willAdPlayMuted = willAdPlayMuted;
    }

    @Override
    public void sendAdClick(Object palSession) {
        if (palSession != null) {
            try {
                // Looked up by name on the runtime class of the given object; a null session is
                // ignored, and a missing method is printed and ignored.
                palSession.getClass().getMethod("sendAdClick").invoke(palSession);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendPlaybackStart(Object palSession) {
        // Playback start events are not forwarded to this PAL SDK version.
        return;
    }

    @Override
    public void sendPlaybackEnd(Object palSession) {
        // Playback end events are not forwarded to this PAL SDK version.
        return;
    }

    @Override
    public void sendAdImpression(Object palSession) {
        if (palSession != null) {
            try {
                palSession.getClass().getMethod("sendAdImpression").invoke(palSession);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendTouch(Object palSession, MotionEvent motionEvent) {
        if (palSession != null) {
            try {
               // The MotionEvent is passed through unchanged.
               palSession.getClass().getMethod("sendTouch", MotionEvent.class).invoke(palSession, motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        // Clearing first means a load still in flight finds no callbacks to notify.
        this.callbacks.clear();
        if (this.nonceLoader != null) {
            try {
                // Released through the same reflective call that setConsentSettings uses before
                // replacing a loader.
                nonceLoaderClass.getMethod("release").invoke(nonceLoader);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void setValue(String key, String value) { }
    @Override
    public void setValue(String key, String value1, String value2) { }
    @Override
    public void setValue(String key, int value) { }
    @Override
    public void setValue(String key, boolean value) { }

    // Helper - SAFELY CALL METHOD ONLY IF VALUE IS NOT NULL
    public static void setOptionalString(Object builderObj, String methodName, String o) {
        // A null value means the option was never set, so the builder method is not even looked
        // up.
        if (o == null) return;
        try {
            Method method = builderObj.getClass().getMethod(methodName, String.class);
            method.invoke(builderObj, o);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
