package com.branovex.utils;

/**
 * An object shared by reference: {@link #keep()} takes a reference, {@link #dispose()} drops it.
 */
public interface Disposable {
    void keep();

    void dispose();
}
