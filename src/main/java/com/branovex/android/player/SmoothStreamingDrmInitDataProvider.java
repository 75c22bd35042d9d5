/*
 * Reads a Smooth Streaming manifest and turns its protection element into DRM init data for video
 * and audio. loadDrmInitData creates a data source from the given factory and parses the manifest
 * through loadManifest. It then passes the manifest through the base class's onManifest and wraps
 * the result in a DrmInitDataContainer. Without a protection element, both entries are null.
 */
package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.network.DataSourceFactory;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;

import java.io.IOException;

class SmoothStreamingDrmInitDataProvider extends PlayerPlugin.DrmInitDataProvider<SsManifest> {

    public SmoothStreamingDrmInitDataProvider(ManifestModifier<SsManifest> manifestModifier) {
        super(manifestModifier);
    }

    @Override
    public DrmInitDataContainer loadDrmInitData(String url, boolean saveRequest, DataSourceFactory dataSourceFactory,
                                                InternalSourceSelector.Factory sourceSelectorFactory) throws Exception {
        DataSource source = dataSourceFactory.createDataSource();
        // The protection element is read from the manifest that onManifest returns, not from the
        // one just parsed.
        SsManifest manifest = onManifest(loadManifest(url, source));
        DrmInitData audio = null;
        DrmInitData video = null;
        if (manifest.protectionElement != null){
            // The same uuid and data go into two separate single-entry DrmInitData, which differ
            // only in their mime type, video/mp4 versus audio/mp4.
            DrmInitData.SchemeData[] data = new DrmInitData.SchemeData[1];
            data[0] = new DrmInitData.SchemeData(manifest.protectionElement.uuid, "video/mp4", manifest.protectionElement.data);
            video = new DrmInitData(data);
            data = new DrmInitData.SchemeData[1];
            data[0] = new DrmInitData.SchemeData(manifest.protectionElement.uuid, "audio/mp4", manifest.protectionElement.data);
            audio = new DrmInitData(data);
        }
        // Video comes first and audio second.
        return new DrmInitDataContainer(video, audio);
    }

    private SsManifest loadManifest(String url, DataSource source) throws IOException {
        DataSourceInputStream input = new DataSourceInputStream(source, new DataSpec(Uri.parse(url)));
        try {
            input.open();
            SsManifestParser parser = new SsManifestParser();
            // Passes the URI the data source reports after opening, which can differ from url when
            // the request was redirected.
            SsManifest manifest = parser.parse(source.getUri(), input);
            return manifest;
        } finally {
            // close runs even when opening or parsing throws, so the data source is always
            // released.
            input.close();
        }



    }
}
