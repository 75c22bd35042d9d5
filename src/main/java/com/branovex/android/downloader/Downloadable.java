package com.branovex.android.downloader;

import android.os.Bundle;

import java.io.File;

/**
 * A plugin that adds resources (e.g. thumbnails) to the download of a content.
 */
public interface Downloadable {
    /**
     * @param contentId the content being downloaded
     * @param dataDir   the directory the content is downloaded to
     * @param extras    the content's configuration
     * @return the resources to download with the content, or null
     */
    DownloadableResource[] getResources(String contentId, File dataDir, Bundle extras);
}
