package tv.zenmetor.smartlib.ad;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad break, read from the engine's ad break object: its id, start position and duration
 * in ms, and its ads.
 */
public class AdBreakData {
    public final String id;
    public final long position;
    public final long duration;
    public final List<AdData> ads = new ArrayList<>();

    public AdBreakData(JSObject object) {
        id = AdData.string(object, "id");
        position = AdData.number(object, "position");
        duration = AdData.number(object, "duration");
        JSValue list = object.getProperty("ads");
        if (list instanceof JSArray) {
            JSArray array = (JSArray) list;
            for (int i = 0; i < array.getLength(); i++) {
                ads.add(new AdData(array.getProperty(i).cast(JSObject.class)));
            }
        }
    }
}
