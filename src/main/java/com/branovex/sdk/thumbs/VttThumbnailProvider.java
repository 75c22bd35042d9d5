package com.branovex.sdk.thumbs;

import android.net.Uri;

import com.branovex.android.player.PlayerController;
import com.branovex.logutils.Log;
import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VttThumbnailProvider extends AbstractThumbnailProvider {
  private final ThumbnailLoader loader;

  /**
   * Creates a thumbnail provider backed by a WebVTT thumbnail index
   *
   * @param loaderFactory   Factory for the loaders used to fetch the index and the images
   * @param pc              The player controller
   * @param loadingStrategy The loading strategy
   * @param thumbnailsUri   The uri of the WebVTT index
   * @see ThumbnailProvider
   */
  public VttThumbnailProvider(ThumbnailLoader.Factory loaderFactory, PlayerController pc, LoadingStrategy loadingStrategy, Uri thumbnailsUri) {
    super(loaderFactory, pc, loadingStrategy, thumbnailsUri);
    this.loader = loaderFactory.create();
  }

  @Override
  protected void loadIndex() throws Exception {
    byte[] data = loader.load(sourceUri);
    // If loading was interrupted, the bytes are discarded and the index keeps its contents,
    // because parsing starts by clearing it.
    if (!loaderInterrupted.get()) {
      new VttParser(index, sourceUri).load(data);
    }
  }

  private static class VttParser {
    static final Pattern CUE_HEADER_PATTERN = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$");
    static final Pattern GRID_COORDINATES_PATTERN = Pattern.compile("^xywh=(\\d+),(\\d+),(\\d+),(\\d+)$");
    private final ThumbnailIndex index;
    private final Uri sourceUri;

    private VttParser(ThumbnailIndex index, Uri sourceUri) {
      this.index = index;
      this.sourceUri = sourceUri;
    }

    void load(byte[] data) throws IOException {
      load(new ByteArrayInputStream(data));
    }

    void load(InputStream in) throws IOException {
      // Cleared first so a reload replaces the entries instead of adding to them.
      index.clear();

      String line;
      BufferedReader reader = null;
      // Expected format:
      //WEBVTT
      //
      //00:00:00.000 --> 00:00:10.000
      //thumb/sprite.jpg#xywh=0,0,160,90
      //
      //00:00:10.000 --> 00:00:20.000
      //thumb/sprite.jpg#xywh=160,0,160,90
      //

      try {
        reader = new BufferedReader(new InputStreamReader(in));
        readVttHeader(reader);
        for (ThumbnailEntry entry = null; (line = reader.readLine()) != null;) {
          if (line.trim().isEmpty()) {
            // empty lines are delimiters between cue blocks
            continue;
          }

          // A non-null entry means the last non-empty line was a valid timing line. Only the first
          // text line of a cue is read; further payload lines are tried as timing lines and
          // dropped.
          if (entry != null) { // previous line is cue header
            entry = readVttCueLine(line, entry);
            if (entry != null) {
              index.add(entry);
            }
            entry = null;
          } else {
            // Cue identifier lines do not match the timing pattern, so they yield null and the
            // timing line after them is parsed normally.
            entry = readVttTimeLine(line);
          }
        }
      } finally {
        IOUtils.closeQuietly(reader);
      }
    }

    /**
     * Reads the first line of a cue <a href="https://en.wikipedia.org/wiki/WebVTT">
     * https://en.wikipedia.org/wiki/WebVTT</a>
     *
     * @param line The line to parse
     * @return The thumbnail entry with the timestamp set. Null if there are some issues parsing the line
     */
    private ThumbnailEntry readVttTimeLine(String line) {
      Matcher matcher = CUE_HEADER_PATTERN.matcher(line);
      if (!matcher.matches()) {
        return null;
      }
      try {
        // Only the start time is stored. For example "00:00:10.000" gives 10000000 µs; a malformed
        // value skips the cue.
        long startTimeUs = WebvttParserUtil.parseTimestampUs(matcher.group(1));
        ThumbnailEntry entry = new ThumbnailEntry();
        entry.timestampUs = startTimeUs;
        return entry;
      } catch (NumberFormatException e) {
        Log.w("MediaCodecInfo", "Skipping cue with bad header: " + matcher.group());
      }
      return null;
    }

    /**
     * Parses the url line of the cue. (WebVTT text)
     *
     * @param line  The cue text line
     * @param entry The entry created from the cue header
     * @return The entry parsed or null if the line can't be parsed
     */
    private ThumbnailEntry readVttCueLine(String line,
                                          ThumbnailEntry entry) {
      String uri = line.trim();
      // Optional spatial fragment: <uri>#xywh=x,y,w,h
      if (uri.indexOf("#") > 0) {
        String[] spatialFragment = uri.split("#");
        if (spatialFragment.length != 2) {
          Log.w("MediaCodecInfo", "Multiple anchors found, skipping "
            + line);
          return null;
        }
        uri = spatialFragment[0];
        Matcher m = GRID_COORDINATES_PATTERN.matcher(spatialFragment[1]);
        // Example: "sprite.jpg#xywh=160,0,160,90" gives x=160, y=0, w=160, h=90. A fragment in
        // another form is dropped, and the coordinates keep their defaults.
        if (m.matches()) {
          try {
            entry.x = Integer.parseInt(m.group(1));
            entry.y = Integer.parseInt(m.group(2));
            entry.w = Integer.parseInt(m.group(3));
            entry.h = Integer.parseInt(m.group(4));
          } catch (NumberFormatException ex) {
            Log.w("MediaCodecInfo", "Unable to parse grid coordinates, skipping " + line);
            return null;
          }
        }
      }
      entry.imageUri = getEntryUri(uri);
      return entry;
    }

    private Uri getEntryUri(String uri) {
      if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
        String baseUrl = sourceUri.toString();
        String path = baseUrl.substring(0, baseUrl.lastIndexOf('/'));
        return Uri.parse(path).buildUpon().appendEncodedPath(uri)
          .build();
      } else {
        return Uri.parse(uri);
      }
    }

    private void readVttHeader(BufferedReader reader) throws IOException {
      String line = reader.readLine();
      // The first line must be exactly "WEBVTT"; trailing text or a byte order mark fails the
      // whole index.
      if (line == null || !line.equals("WEBVTT")) {
        throw new IOException("Expected WEBVTT header. Got " + line);
      }
    }
  }
}
