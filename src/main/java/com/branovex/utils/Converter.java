package com.branovex.utils;

/**
 * Converts a value of one type into another.
 */
public interface Converter<F, T> {
    /**
     * Returns from converted to a T.
     */
    T convert(F from);
}
