package tv.zenmetor.smartlib.ad.pal;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;

public class AdPalSessionRequest {
    public static String TAG = "BpkAdPalSessionRequest";

    public AdPalSessionRequest() {
        /*
         * The session is generated in an asynchronous way and we cannot directly track when it's made available.
         */
        synchronized (lock) {
            // Instance field initializers run before the constructor body, so lock is already set
            // here. Starting in the waiting state lets a setAdPalSession call made before
            // getAdPalSession release it immediately.
            this.waiting = true;
        }
    }

    /*
     * "waiting" is used to track the session availability. If the session isn't made available in the expected timeframe this request will be aborted and null will be returned instead of blocking forever.
     */
    public final Object lock = new Object();
    public boolean waiting;
    public AdPalSession adPalSession;

    /**
     * Blocks until a PAL session is available (limited to 5000ms).
     *
     * @return The PAL session. If the timeout is reached before a session is set, this method returns null.
     */
    public AdPalSession getAdPalSession() {
        synchronized (lock) {

            if (this.waiting) {
                try {
                    LoggerManager.getInstance().printDebugLogs(TAG, "Waiting for an ad PAL session...");
                    // The wait happens at most once. After 5000 ms, or any earlier wakeup, the
                    // current session is returned, which is null if none was set.
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (this.waiting) {
                LoggerManager.getInstance().printWarnLogs(TAG, "Ad PAL session request timed out. Please check your connectivity and that session.getURL(...) is not executed from the main thread.");
            }
        }

        return this.adPalSession;
    }

    public void setAdPalSession(AdPalSession adPalSession) {
        this.adPalSession = adPalSession;
        synchronized (this.lock) {
            // Both clearing the flag and notifying happen under the lock, so a waiter cannot miss
            // the signal.
            this.waiting = false;
            this.lock.notifyAll();
        }
    }
}
