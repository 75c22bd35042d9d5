package com.branovex.android.drm;

/**
 * Status of a content key as reported by the CDM or the licence response.
 */
public enum KeyStatus {
    Unknown,
    Waiting,
    Usable,
    OutputNotAllowed,
    Invalid,
    NotFound
}
