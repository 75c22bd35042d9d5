/*
 * Serves the bytes of one entry inside a zip archive to ExoPlayer as a DataSource. open splits the
 * URI into an archive path and an entry name, takes a reference on a ZipFile from a static cache
 * shared by all instances, skips to the requested position and fixes how many bytes may be read.
 * read hands out at most that many, and close drops the stream and the cache reference. Registered
 * transfer listeners are told when a transfer starts, as bytes arrive and when it ends.
 */
package com.branovex.android.downloader;

import android.net.Uri;
import android.util.Pair;

import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipDataSource implements DataSource {
    /**
     * Keyed by archive path and guarded by locking the map itself; each entry counts the sources
     * using its ZipFile, so one archive stays open until its last user closes.
     */
    private static final Map<String, OpenZipFile> ZIP_ENTRY_CACHE = new HashMap<String, OpenZipFile>();

    private final List<TransferListener> listeners;
    /**
     * Always false; it is passed to every listener callback.
     */
    private final boolean isNetwork;

    private Uri uri;
    private String zipFilePath;
    private InputStream fileInputStream;
    private long bytesRemaining;
    /**
     * Set only once open succeeds, so close reports onTransferEnd just for a transfer that was
     * started.
     */
    private boolean opened;

    private DataSpec dataSpec;

    public ZipDataSource() {
        this(null);
    }

    public ZipDataSource(TransferListener listener) {
        this.listeners = new ArrayList<TransferListener>();
        this.isNetwork = false;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public int getResponseCode() {
        return -1;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        if (transferListener != null) {
            listeners.add(transferListener);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public long open(DataSpec dataSpec) throws ZipDataSourceException {
        try {
            this.dataSpec = dataSpec;
            this.uri = dataSpec.uri;
            // first is the archive path and second the entry name; null means the URI names no
            // entry.
            final Pair<String, String> result = ContainerUtils.splitEntryPath(uri);
            if (result == null) {
                throw new FileNotFoundException("Zip file " + uri + " not found!");
            }
            // Recorded before the archive is opened so the failure path below can give back its
            // cache reference.
            this.zipFilePath = result.first;

            final ZipFile zipFile = openZipFile(result.first);

            final ZipEntry entry = zipFile.getEntry(result.second);
            if (entry == null) {
                throw new FileNotFoundException(
                        "Entry " + result.second + " not found in " + uri.getPath());
            }
            fileInputStream = zipFile.getInputStream(entry);
            seekTo(dataSpec);
            // Determine data length
            bytesRemaining =
                    (dataSpec.length == C.LENGTH_UNSET) ? entry.getSize() - dataSpec.position
                            : dataSpec.length;

            // With an unset length the remainder is the entry's uncompressed size minus the start
            // position, e.g. 1000 - 400 = 600; a start past the end makes it negative and fails as
            // end of file.
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
        } catch (IOException e) {
            // Any failure above undoes the stream and the cache reference and wraps the error, and
            // listeners hear nothing.
            IOUtils.closeQuietly(fileInputStream);
            fileInputStream = null;
            closeZipFile(zipFilePath);
            zipFilePath = null;
            throw new ZipDataSourceException(e);
        }
        opened = true;
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, dataSpec, isNetwork);
        }
        return bytesRemaining;
    }

    @Override
    public int read(final byte[] buffer, final int offset,
            final int readLength) throws ZipDataSourceException {
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }

        final int bytesRead;
        try {
            // The request is capped at the bytes left, so reads stop at the DataSpec length; the
            // int cast cannot overflow because the minimum never exceeds readLength.
            bytesRead = fileInputStream
                    .read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        } catch (IOException e) {
            throw new ZipDataSourceException(e);
        }

        if (bytesRead > 0) {
            bytesRemaining -= bytesRead;
            for (TransferListener listener : listeners) {
                listener.onBytesTransferred(this, dataSpec, isNetwork, bytesRead);
            }
        }
        return bytesRead;
    }

    @Override
    public void close() throws ZipDataSourceException {
        uri = null;
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            closeZipFile(zipFilePath);
        } catch (IOException e) {
            throw new ZipDataSourceException(e);
        } finally {
            // Runs even if closing the stream throws, so state is cleared and a started transfer
            // is ended either way.
            zipFilePath = null;
            fileInputStream = null;
            if (opened) {
                opened = false;
                for (TransferListener listener : listeners) {
                    listener.onTransferEnd(this, dataSpec, isNetwork);
                }
            }
        }
        dataSpec = null;
    }

    /**
     * Loops because skip may cover fewer bytes than asked; a zero skip with bytes still to go
     * means the position cannot be reached.
     */
    private void seekTo(DataSpec dataSpec) throws IOException {
        long remaining = dataSpec.position;
        while (remaining > 0) {
            final long skipped = fileInputStream.skip(remaining);
            remaining -= skipped;
            if (skipped == 0 && remaining > 0) {
                throw new IOException("Unable to seek to position in " + uri);
            }
        }
    }

    private static ZipFile openZipFile(final String path) throws IOException {
        synchronized (ZIP_ENTRY_CACHE) {
            final OpenZipFile cachedZipFile = ZIP_ENTRY_CACHE.get(path);
            if (cachedZipFile != null) {
                // An archive already in use gains one user instead of being opened again.
                cachedZipFile.openCount++;
                return cachedZipFile.file;
            }
            final OpenZipFile openZipFile = new OpenZipFile(new ZipFile(path));
            ZIP_ENTRY_CACHE.put(path, openZipFile);
            return openZipFile.file;
        }
    }

    private static void closeZipFile(final String path) {
        synchronized (ZIP_ENTRY_CACHE) {
            final OpenZipFile cachedZipFile = ZIP_ENTRY_CACHE.get(path);
            // An unknown or null path is ignored, so releasing after a failed open does nothing;
            // the ZipFile is closed and removed only when no user remains.
            if (cachedZipFile == null) {
                return;
            }
            cachedZipFile.openCount--;
            if (cachedZipFile.openCount <= 0) {
                try {
                    cachedZipFile.file.close();
                } catch (IOException e) {
                    // Ignore errors on close
                }
                ZIP_ENTRY_CACHE.remove(path);
            }
        }
    }

    public static class ZipDataSourceException extends IOException {

        public ZipDataSourceException(final IOException e) {
            super(e);
        }
    }

    /**
     * Cache entry pairing an archive with its user count, which starts at one for the source that
     * opened it.
     */
    private static class OpenZipFile {
        ZipFile file;
        int openCount;

        public OpenZipFile(final ZipFile file) {
            this.file = file;
            this.openCount = 1;
        }
    }
}
