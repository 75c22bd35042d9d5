package com.branovex.android.drm;

public class DrmException extends DrmTodayException {

    /**
     * @param errorCode Use DrmErrorCodes
     */
    public DrmException(String errorMessage, int errorCode) {
        super(errorMessage, errorCode);
    }

    /**
     * @param errorCode Use DrmErrorCodes
     * @param serverErrorCode A server side error code
     */
    public DrmException(String errorMessage, int errorCode, String serverErrorCode) {
        super(errorMessage, errorCode, serverErrorCode);
    }

    /**
     * @param errorCode Use DrmErrorCodes
     * @param throwable The wrapped throwable
     */
    public DrmException(String errorMessage, int errorCode, Throwable throwable) {
        super(errorMessage, errorCode, throwable);
    }

    /**
     * Copies message, codes, custom fields and cause from a DrmTodayException, so create() can
     * return this subtype.
     */
    private DrmException(DrmTodayException original) {
        super(original.getMessage(), original.getErrorCode(), original.getCustomMessage(), original.getCustomCode(), original.getCause());
    }

    /**
     * Builds the error through DrmTodayException.create, then rewraps it as a DrmException.
     */
    public static DrmException create(DrmUtils.HttpExecutorException e) {
        return new DrmException(DrmTodayException.create(e));
    }
}
