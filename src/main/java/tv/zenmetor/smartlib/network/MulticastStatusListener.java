package tv.zenmetor.smartlib.network;

/**
 * Multicast reception status of the video, audio and data streams, as reported by the engine.
 */
public interface MulticastStatusListener {
    void onVideoMulticastStatusChange(int status);

    void onAudioMulticastStatusChange(int status);

    void onDataMulticastStatusChange(int status);
}
