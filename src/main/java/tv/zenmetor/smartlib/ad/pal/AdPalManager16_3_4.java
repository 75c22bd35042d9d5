/*
 * Drives the PAL NonceGenerator entirely through reflection, so the PAL classes are found by name
 * at run time and need not be present when this class compiles. The constructor builds the
 * generator, and every configuration setter inherited from AdPalManager reaches it through a
 * setValue overload that looks up a method named by the key with matching parameter types.
 * registerPalManagerCallback wraps the caller's callback in a dynamic proxy and hands it to the
 * generator. generateAdPalSession then asks for a nonce, and the result comes back asynchronously
 * through that proxy, so a callback should be registered before generating.
 */
package tv.zenmetor.smartlib.ad.pal;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;

public class AdPalManager16_3_4 extends AdPalManager {
    public static String TAG = "BpkAdPalManager16.3.4";

    public AdPalManager16_3_4(Context context) {
        super(context);

        try {
            // Looks up the public constructor taking a Context. If it or the class is absent,
            // nonceGenerator stays null and every later method here fails inside its own catch
            // block instead of throwing to the caller.
            Constructor nonceGeneratorConstructor = Class.forName("com.google.ads.interactivemedia.pal.NonceGenerator").getConstructor(Context.class);
            this.nonceGenerator = nonceGeneratorConstructor.newInstance(context);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            LoggerManager.getInstance().printErrorLogs(TAG, "Please add \"-keep class com.google.ads.interactivemedia.pal.** { *; }\" to your proguard rules.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object nonceGenerator;
    public Class nonceCallbackClass;
    public Object nonceCallbackProxy;

    @Override
    public void registerPalManagerCallback(AdPalManagerCallback callback) {
        try {
            // The callback interface is nested in NonceGenerator, hence the binary name with a
            // dollar sign.
            nonceCallbackClass = Class.forName("com.google.ads.interactivemedia.pal.NonceGenerator$NonceGeneratorCallback");

            nonceCallbackProxy = Proxy.newProxyInstance(nonceCallbackClass.getClassLoader(),
                    new Class[] { nonceCallbackClass },
                    (Object p, Method m, Object[] a) -> {
                        // The proxy dispatches on method name only; any other method invoked on it
                        // falls through and returns null.
                        if (m.getName().equals("onNonceGeneration")) {
                            String nonce = (String) a[0];
                            callback.onPalSessionGeneration(new AdPalSession(this, nonce));
                        } else if (m.getName().equals("onNonceGenerationFailure")) {
                            callback.onPalSessionGenerationFailure((Exception) a[0]);
                        }

                        return null;
                    });

            Method registerNonceGeneratorCallback = nonceGenerator.getClass().getDeclaredMethod("registerNonceGeneratorCallback", nonceCallbackClass);
            // The proxy is kept in a field so unregisterPalManagerCallback can pass the same
            // object back; a second registration overwrites it.
            registerNonceGeneratorCallback.invoke(nonceGenerator, nonceCallbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterPalManagerCallback(AdPalManagerCallback callback) {
        try {
            // The callback argument is not consulted: the proxy stored by the last registration is
            // the one removed.
            Method unregisterNonceGeneratorCallback = nonceGenerator.getClass().getDeclaredMethod("unregisterNonceGeneratorCallback", nonceCallbackClass);
            unregisterNonceGeneratorCallback.invoke(nonceGenerator, nonceCallbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void generateAdPalSession() {
        try {
            Method generateNonce = nonceGenerator.getClass().getDeclaredMethod("generateNonce");
            generateNonce.invoke(nonceGenerator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(String key, String value) {
        try {
            // The key is the generator method name chosen by the inherited setter, so
            // setPpid("abc") becomes setValue("setPpid", "abc") and then invokes the generator's
            // setPpid(String).
            Method setStringValue = nonceGenerator.getClass().getDeclaredMethod(key, String.class);
            setStringValue.invoke(nonceGenerator, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(String key, String value1, String value2) {
        try {
            Method setStringValue = nonceGenerator.getClass().getDeclaredMethod(key, String.class, String.class);
            setStringValue.invoke(nonceGenerator, value1, value2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(String key, int value) {
        try {
            // Matches only a method whose parameter is the primitive int, not Integer;
            // getDeclaredMethod also skips methods inherited from superclasses.
            Method setIntValue = nonceGenerator.getClass().getDeclaredMethod(key, int.class);
            setIntValue.invoke(nonceGenerator, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(String key, boolean value) {
        try {
            Method setBooleanValue = nonceGenerator.getClass().getDeclaredMethod(key, boolean.class);
            setBooleanValue.invoke(nonceGenerator, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        try {
            Method reset = nonceGenerator.getClass().getDeclaredMethod("reset");
            reset.invoke(nonceGenerator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() { }
}
