/*
 * Marks video formats that exceed the limits of the configuration chosen for them. Advert formats
 * use the advert configuration when one is set; all others use the content configuration. Each
 * limit is checked on its own and adds its own reason bit, so one format can collect several
 * reasons.
 */
package com.branovex.android.player.filter;

import com.branovex.android.SdkConsts;
import com.branovex.android.player.VideoFilterConfiguration;
import com.google.android.exoplayer2.Format;

/**
 * Filters video formats by the limits of a {@link VideoFilterConfiguration}: one for the content and,
 * optionally, another for adverts.
 */
public class VideoConfigurationTrackFilter implements TrackFilter {
    private VideoFilterConfiguration contentConfiguration;
    private VideoFilterConfiguration adsConfiguration;

    public VideoConfigurationTrackFilter(VideoFilterConfiguration contentConfiguration, VideoFilterConfiguration adsConfiguration) {
        // A null content configuration is replaced by SdkConsts.VIDEO_FILTER_AUTO, here and in the
        // setter. A null ads configuration is kept, and it makes adverts use the content limits.
        this.contentConfiguration = contentConfiguration != null ? contentConfiguration : SdkConsts.VIDEO_FILTER_AUTO;
        this.adsConfiguration = adsConfiguration;
    }

    public VideoFilterConfiguration getContentConfiguration() {
        return contentConfiguration;
    }

    public void setContentConfiguration(VideoFilterConfiguration contentConfiguration) {
        this.contentConfiguration = contentConfiguration != null ? contentConfiguration : SdkConsts.VIDEO_FILTER_AUTO;
    }

    public VideoFilterConfiguration getAdsConfiguration() {
        return adsConfiguration;
    }

    public void setAdsConfiguration(VideoFilterConfiguration adsConfiguration) {
        this.adsConfiguration = adsConfiguration;
    }

    /** The configuration for adverts (falling back to the content's) or for the content. */
    public VideoFilterConfiguration getConfiguration(boolean isAd) {
        return isAd && adsConfiguration != null ? adsConfiguration : contentConfiguration;
    }

    @Override
    public void filterTrack(FilterFormat filterFormat) {
        VideoFilterConfiguration c = getConfiguration(filterFormat.isAd);
        Format f = filterFormat.format;
        // An unknown value (Format.NO_VALUE) never filters. Example: a 1920x1080 format checked
        // against maxHeight 720, with the other limits unset, gets only the height reason.
        if (f.width != Format.NO_VALUE && f.width > c.maxWidth) {
            filterFormat.filter(SdkConsts.FILTER_REASON_WIDTH);
        }
        if (f.height != Format.NO_VALUE && f.height > c.maxHeight) {
            filterFormat.filter(SdkConsts.FILTER_REASON_HEIGHT);
        }
        if (f.bitrate != Format.NO_VALUE && f.bitrate > c.maxBitrate) {
            filterFormat.filter(SdkConsts.FILTER_REASON_BITRATE);
        }
        if (f.frameRate != Format.NO_VALUE && f.frameRate > c.maxFrameRate) {
            filterFormat.filter(SdkConsts.FILTER_REASON_FRAMERATE);
        }
    }
}
