package tv.zenmetor.smartlib.ad.pal;

/**
 * A Google PAL session: the nonce to put in ad requests, and the events reported back to PAL
 * through the manager that generated it.
 */
public class AdPalSession {

    private final AdPalManager manager;
    private final String nonce;
    private final Object nonceManager;

    public AdPalSession(AdPalManager manager, String nonce) {
        this(manager, nonce, null);
    }

    public AdPalSession(AdPalManager manager, String nonce, Object nonceManager) {
        this.manager = manager;
        this.nonce = nonce;
        this.nonceManager = nonceManager;
    }

    public String getNonce() {
        return nonce;
    }

    public void sendAdClick() {
        manager.sendAdClick(nonceManager);
    }

    public void sendAdImpression() {
        manager.sendAdImpression(nonceManager);
    }

    public void sendPlaybackStart() {
        manager.sendPlaybackStart(nonceManager);
    }

    public void sendPlaybackEnd() {
        manager.sendPlaybackEnd(nonceManager);
    }
}
