/*
 * Collects session options in a builder chain. Each option call stores a boolean, int or String
 * under its numeric key and returns the same object.
 */
package tv.zenmetor.smartlib.session.streaming;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options a streaming session is created with (numeric keys as in {@code setOption}).
 */
public class StreamingSessionOptions {

    /**
     * Insertion order is kept; setting a key again replaces its value but keeps its first
     * position.
     */
    private final Map<Integer, Object> options = new LinkedHashMap<>();

    public static StreamingSessionOptions create() {
        return new StreamingSessionOptions();
    }

    public StreamingSessionOptions option(int key, boolean value) {
        options.put(key, value);
        return this;
    }

    public StreamingSessionOptions option(int key, int value) {
        options.put(key, value);
        return this;
    }

    public StreamingSessionOptions option(int key, String value) {
        options.put(key, value);
        return this;
    }

    /**
     * Returns the live map, so later option calls show through it.
     */
    public Map<Integer, Object> getOptions() {
        return options;
    }
}
