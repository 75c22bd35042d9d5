package com.branovex.utils;

/**
 * Checks used by the player SDK.
 */
public final class Validate {

    private Validate() {
    }

    /**
     * @return {@code object} cast to {@code type}, or null when it is not an instance of it.
     */
    public static <T> T instanceOf(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
