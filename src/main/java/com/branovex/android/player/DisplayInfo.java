package com.branovex.android.player;

/**
 * The display the player renders to: its size, whether it is an external (HDMI) display and its HDCP level.
 */
public class DisplayInfo {
    public final int displayId;
    public final int width;
    public final int height;
    public final boolean external;
    public final int hdcpLevel;

    public DisplayInfo(int displayId, int width, int height, boolean external, int hdcpLevel) {
        this.displayId = displayId;
        this.width = width;
        this.height = height;
        this.external = external;
        this.hdcpLevel = hdcpLevel;
    }

    @Override
    public String toString() {
        return "DisplayInfo{id=" + displayId + ", " + width + "x" + height + ", external=" + external + ", hdcp=" + hdcpLevel + "}";
    }
}
