/*
 * This stub keeps every abr object as a plain Java object in one static map, under a handle taken
 * from a counter that starts at 1. The estimate and the format choice are also computed in Java.
 * No method here calls native code, unlike a JNI binding class, which reaches its objects through
 * native methods.
 */
package com.branovex.abr.gen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the JNI side of the SDK's native ABR library (libabr, SWIG module "abr"). The native
 * library is not available; this class keeps the native objects (State, Format, Configuration,
 * BandwidthMeter, BitrateInfo, CommonAbr) as Java objects behind the same handles and does the bitrate
 * choice for real: a sliding-percentile throughput estimate, and the "NBA" (network and buffer aware)
 * algorithm that picks the highest format the estimate sustains, raising the quality only with enough
 * buffer, holding it while the buffer is long, and aborting a download that cannot finish in time.
 */
public class abrJNI {
  private static final AtomicLong nextHandle = new AtomicLong(1);
  private static final Map<Long, Object> objects = new HashMap<>();

  private static synchronized long register(Object o) {
    long h = nextHandle.getAndIncrement();
    objects.put(h, o);
    return h;
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T get(long handle) {
    return (T) objects.get(handle);
  }

  private static synchronized void delete(long handle) {
    objects.remove(handle);
  }

  // ---------------------------------------------------------------------------------- Format

  static final class NFormat {
    long bitrate, height, width;
  }

  public static long new_Format() { return register(new NFormat()); }
  public static void delete_Format(long p) { delete(p); }

  public static void Format_bitrate_set(long p, Format self, long v) { abrJNI.<NFormat>get(p).bitrate = v; }
  public static long Format_bitrate_get(long p, Format self) { return abrJNI.<NFormat>get(p).bitrate; }
  public static void Format_height_set(long p, Format self, long v) { abrJNI.<NFormat>get(p).height = v; }
  public static long Format_height_get(long p, Format self) { return abrJNI.<NFormat>get(p).height; }
  public static void Format_width_set(long p, Format self, long v) { abrJNI.<NFormat>get(p).width = v; }
  public static long Format_width_get(long p, Format self) { return abrJNI.<NFormat>get(p).width; }

  // ---------------------------------------------------------------------------------- State

  static final class NState {
    long nowMs;
    boolean isSeeking;
    boolean isPlaying;
    double playbackSpeed = 1.0;
    int maxBufferSize;
    long maxBufferSizeMs;
    long seekRangeEndMs;
    int qualitySwitchCount;
    int abortedDownloadCount;
    double currentBufferSize;
    long currentBufferSizeMs;
    long lastBufferSizeMs;
    long lastSegmentDownloadMs;
    long safeBufferSizeMs;
    int currentBitrateIdx;
    int previousBitrateIdx;
    String triggerReason;
    long chunkLengthMs;
    long durationMs;
    long playheadMs;
    long loadDelayMs;
    double downloadTimeFactor = 1.0;
    long evaluationCounter;
    final List<NFormat> formats = new ArrayList<>();
    NFormat maxDesiredFormat;
    final List<Long> chunkSizeBytes = new ArrayList<>();
    final Map<String, Double> statistics = new LinkedHashMap<>();
  }

  public static long new_State() { return register(new NState()); }
  public static void delete_State(long p) { delete(p); }
  public static void State_nowMs_set(long p, State self, long v) { abrJNI.<NState>get(p).nowMs = v; }
  public static long State_nowMs_get(long p, State self) { return abrJNI.<NState>get(p).nowMs; }
  public static void State_isSeeking_set(long p, State self, boolean v) { abrJNI.<NState>get(p).isSeeking = v; }
  public static boolean State_isSeeking_get(long p, State self) { return abrJNI.<NState>get(p).isSeeking; }
  public static void State_isPlaying_set(long p, State self, boolean v) { abrJNI.<NState>get(p).isPlaying = v; }
  public static boolean State_isPlaying_get(long p, State self) { return abrJNI.<NState>get(p).isPlaying; }
  public static void State_playbackSpeed_set(long p, State self, double v) { abrJNI.<NState>get(p).playbackSpeed = v; }
  public static double State_playbackSpeed_get(long p, State self) { return abrJNI.<NState>get(p).playbackSpeed; }
  public static void State_maxBufferSize_set(long p, State self, int v) { abrJNI.<NState>get(p).maxBufferSize = v; }
  public static int State_maxBufferSize_get(long p, State self) { return abrJNI.<NState>get(p).maxBufferSize; }
  public static void State_maxBufferSizeMs_set(long p, State self, long v) { abrJNI.<NState>get(p).maxBufferSizeMs = v; }
  public static long State_maxBufferSizeMs_get(long p, State self) { return abrJNI.<NState>get(p).maxBufferSizeMs; }
  public static void State_seekRangeEndMs_set(long p, State self, long v) { abrJNI.<NState>get(p).seekRangeEndMs = v; }
  public static long State_seekRangeEndMs_get(long p, State self) { return abrJNI.<NState>get(p).seekRangeEndMs; }
  public static void State_qualitySwitchCount_set(long p, State self, int v) { abrJNI.<NState>get(p).qualitySwitchCount = v; }
  public static int State_qualitySwitchCount_get(long p, State self) { return abrJNI.<NState>get(p).qualitySwitchCount; }
  public static void State_abortedDownloadCount_set(long p, State self, int v) { abrJNI.<NState>get(p).abortedDownloadCount = v; }
  public static int State_abortedDownloadCount_get(long p, State self) { return abrJNI.<NState>get(p).abortedDownloadCount; }
  public static void State_currentBufferSize_set(long p, State self, double v) { abrJNI.<NState>get(p).currentBufferSize = v; }
  public static double State_currentBufferSize_get(long p, State self) { return abrJNI.<NState>get(p).currentBufferSize; }
  public static void State_currentBufferSizeMs_set(long p, State self, long v) { abrJNI.<NState>get(p).currentBufferSizeMs = v; }
  public static long State_currentBufferSizeMs_get(long p, State self) { return abrJNI.<NState>get(p).currentBufferSizeMs; }
  public static void State_lastBufferSizeMs_set(long p, State self, long v) { abrJNI.<NState>get(p).lastBufferSizeMs = v; }
  public static long State_lastBufferSizeMs_get(long p, State self) { return abrJNI.<NState>get(p).lastBufferSizeMs; }
  public static void State_lastSegmentDownloadMs_set(long p, State self, long v) { abrJNI.<NState>get(p).lastSegmentDownloadMs = v; }
  public static long State_lastSegmentDownloadMs_get(long p, State self) { return abrJNI.<NState>get(p).lastSegmentDownloadMs; }
  public static void State_safeBufferSizeMs_set(long p, State self, long v) { abrJNI.<NState>get(p).safeBufferSizeMs = v; }
  public static long State_safeBufferSizeMs_get(long p, State self) { return abrJNI.<NState>get(p).safeBufferSizeMs; }
  public static void State_currentBitrateIdx_set(long p, State self, int v) { abrJNI.<NState>get(p).currentBitrateIdx = v; }
  public static int State_currentBitrateIdx_get(long p, State self) { return abrJNI.<NState>get(p).currentBitrateIdx; }
  public static void State_previousBitrateIdx_set(long p, State self, int v) { abrJNI.<NState>get(p).previousBitrateIdx = v; }
  public static int State_previousBitrateIdx_get(long p, State self) { return abrJNI.<NState>get(p).previousBitrateIdx; }
  public static void State_triggerReason_set(long p, State self, String v) { abrJNI.<NState>get(p).triggerReason = v; }
  public static String State_triggerReason_get(long p, State self) { return abrJNI.<NState>get(p).triggerReason; }
  public static void State_chunkLengthMs_set(long p, State self, long v) { abrJNI.<NState>get(p).chunkLengthMs = v; }
  public static long State_chunkLengthMs_get(long p, State self) { return abrJNI.<NState>get(p).chunkLengthMs; }
  public static void State_durationMs_set(long p, State self, long v) { abrJNI.<NState>get(p).durationMs = v; }
  public static long State_durationMs_get(long p, State self) { return abrJNI.<NState>get(p).durationMs; }
  public static void State_playheadMs_set(long p, State self, long v) { abrJNI.<NState>get(p).playheadMs = v; }
  public static long State_playheadMs_get(long p, State self) { return abrJNI.<NState>get(p).playheadMs; }
  public static void State_loadDelayMs_set(long p, State self, long v) { abrJNI.<NState>get(p).loadDelayMs = v; }
  public static long State_loadDelayMs_get(long p, State self) { return abrJNI.<NState>get(p).loadDelayMs; }
  public static void State_downloadTimeFactor_set(long p, State self, double v) { abrJNI.<NState>get(p).downloadTimeFactor = v; }
  public static double State_downloadTimeFactor_get(long p, State self) { return abrJNI.<NState>get(p).downloadTimeFactor; }
  public static void State_evaluationCounter_set(long p, State self, long v) { abrJNI.<NState>get(p).evaluationCounter = v; }
  public static long State_evaluationCounter_get(long p, State self) { return abrJNI.<NState>get(p).evaluationCounter; }

  public static void State_formats_set(long p, State self, long v) {
    NState s = get(p);
    s.formats.clear();
    List<NFormat> list = get(v);
    if (list != null) s.formats.addAll(list);
  }
  public static long State_formats_get(long p, State self) { return register(new ArrayList<>(abrJNI.<NState>get(p).formats)); }
  public static void State_maxDesiredFormat_set(long p, State self, long v, Format f) { abrJNI.<NState>get(p).maxDesiredFormat = get(v); }
  public static long State_maxDesiredFormat_get(long p, State self) {
    NFormat f = abrJNI.<NState>get(p).maxDesiredFormat;
    return f == null ? 0 : register(f);
  }
  public static void State_chunkSizeBytes_set(long p, State self, long v) {
    NState s = get(p);
    s.chunkSizeBytes.clear();
    List<Long> list = get(v);
    if (list != null) s.chunkSizeBytes.addAll(list);
  }
  public static long State_chunkSizeBytes_get(long p, State self) { return register(new ArrayList<>(abrJNI.<NState>get(p).chunkSizeBytes)); }
  public static void State_statistics_set(long p, State self, long v) {
    NState s = get(p);
    s.statistics.clear();
    Map<String, Double> map = get(v);
    if (map != null) s.statistics.putAll(map);
  }
  public static long State_statistics_get(long p, State self) { return register(new LinkedHashMap<>(abrJNI.<NState>get(p).statistics)); }
  public static long State_getStatisticsKeys(long p, State self) { return register(new ArrayList<>(abrJNI.<NState>get(p).statistics.keySet())); }
  public static long State_getStatisticsCount(long p, State self) { return abrJNI.<NState>get(p).statistics.size(); }
  public static String State_getStatisticsKey(long p, State self, long idx) {
    List<String> keys = new ArrayList<>(abrJNI.<NState>get(p).statistics.keySet());
    return idx >= 0 && idx < keys.size() ? keys.get((int) idx) : null;
  }
  public static double State_getStatisticsValue(long p, State self, String key) {
    Double v = abrJNI.<NState>get(p).statistics.get(key);
    return v == null ? 0 : v;
  }
  public static void State_clear(long p, State self) {
    NState s = get(p);
    s.chunkSizeBytes.clear();
    s.statistics.clear();
    s.qualitySwitchCount = 0;
    s.abortedDownloadCount = 0;
    s.evaluationCounter = 0;
    s.triggerReason = null;
  }
  public static void State_putChunkStats(long p, State self, long stats) {
    NState s = get(p);
    s.chunkSizeBytes.add(stats);
    while (s.chunkSizeBytes.size() > 32) s.chunkSizeBytes.remove(0);
  }
  public static void State_clearFormats(long p, State self) { abrJNI.<NState>get(p).formats.clear(); }
  public static void State_addFormat(long p, State self, long f, Format format) { abrJNI.<NState>get(p).formats.add(abrJNI.<NFormat>get(f)); }

  // ---------------------------------------------------------------------------------- Configuration

  public static long new_Configuration() { return register(new HashMap<String, String>()); }
  public static void delete_Configuration(long p) { delete(p); }
  public static void Configuration_put(long p, Configuration self, String key, String value) { abrJNI.<Map<String, String>>get(p).put(key, value); }
  public static String Configuration_get(long p, Configuration self, String key) { return abrJNI.<Map<String, String>>get(p).get(key); }
  public static boolean Configuration_has(long p, Configuration self, String key) { return abrJNI.<Map<String, String>>get(p).containsKey(key); }

  // ---------------------------------------------------------------------------------- BitrateInfo

  static final class NBitrateInfo {
    long bitrate;
    boolean isDefault;
  }

  public static long new_BitrateInfo() { return register(new NBitrateInfo()); }
  public static void delete_BitrateInfo(long p) { delete(p); }
  public static void BitrateInfo_bitrate_set(long p, BitrateInfo self, long v) { abrJNI.<NBitrateInfo>get(p).bitrate = v; }
  public static long BitrateInfo_bitrate_get(long p, BitrateInfo self) { return abrJNI.<NBitrateInfo>get(p).bitrate; }
  public static void BitrateInfo_isDefault_set(long p, BitrateInfo self, boolean v) { abrJNI.<NBitrateInfo>get(p).isDefault = v; }
  public static boolean BitrateInfo_isDefault_get(long p, BitrateInfo self) { return abrJNI.<NBitrateInfo>get(p).isDefault; }

  // ---------------------------------------------------------------------------------- BandwidthMeter

  /** Sliding percentile of throughput samples, weighted by sqrt(bytes), like ExoPlayer's SlidingPercentile. */
  static final class NBandwidthMeter {
    final long defaultEstimate;
    final double fraction;
    final int maxWeight;
    final double percentile;
    final long bytesThreshold;
    final long timeThresholdMs;
    final long minSampledBytes;
    final List<double[]> samples = new ArrayList<>(); // {bitrate, weight}
    long sampledBytes;
    long sampledTimeMs;
    long estimate;

    NBandwidthMeter(long defaultEstimate, double fraction, int maxWeight, double percentile, long bytesThreshold, long timeThresholdMs, long minSampledBytes) {
      this.defaultEstimate = defaultEstimate;
      this.fraction = fraction <= 0 ? 1 : fraction;
      this.maxWeight = maxWeight <= 0 ? 2000 : maxWeight;
      this.percentile = percentile <= 0 ? 0.5 : percentile;
      this.bytesThreshold = bytesThreshold;
      this.timeThresholdMs = timeThresholdMs;
      this.minSampledBytes = minSampledBytes;
      this.estimate = defaultEstimate;
    }

    void addSample(long bytes, long elapsedMs) {
      if (bytes <= 0 || elapsedMs <= 0) return;
      double bitrate = bytes * 8000.0 / elapsedMs;
      double weight = Math.sqrt(bytes);
      samples.add(new double[]{bitrate, weight});
      double total = 0;
      for (double[] s : samples) total += s[1];
      while (total > maxWeight && samples.size() > 1) {
        total -= samples.remove(0)[1];
      }
      sampledBytes += bytes;
      sampledTimeMs += elapsedMs;
      if (sampledBytes >= minSampledBytes || sampledTimeMs >= timeThresholdMs || sampledBytes >= bytesThreshold) {
        List<double[]> sorted = new ArrayList<>(samples);
        sorted.sort((a, b) -> Double.compare(a[0], b[0]));
        double target = total * percentile;
        double acc = 0;
        for (double[] s : sorted) {
          acc += s[1];
          if (acc >= target) {
            estimate = (long) s[0];
            break;
          }
        }
      }
    }

    boolean isDefault() {
      return sampledBytes < minSampledBytes && sampledTimeMs < timeThresholdMs && sampledBytes < bytesThreshold;
    }
  }

  public static long new_BandwidthMeter(long defaultEstimate, double fraction, int percentileWeight, double percentile,
                                        long bytesThreshold, long timeThresholdMs, long minSampledBytes) {
    return register(new NBandwidthMeter(defaultEstimate, fraction, percentileWeight, percentile, bytesThreshold, timeThresholdMs, minSampledBytes));
  }
  public static void delete_BandwidthMeter(long p) { delete(p); }
  public static void BandwidthMeter_addSample(long p, BandwidthMeter self, long bytes, long elapsedMs) {
    NBandwidthMeter m = get(p);
    synchronized (m) { m.addSample(bytes, elapsedMs); }
  }
  public static long BandwidthMeter_getEstimate(long p, BandwidthMeter self) {
    NBandwidthMeter m = get(p);
    NBitrateInfo info = new NBitrateInfo();
    synchronized (m) {
      info.bitrate = m.estimate;
      info.isDefault = m.isDefault();
    }
    return register(info);
  }
  public static long BandwidthMeter_getEffectiveEstimate(long p, BandwidthMeter self) {
    NBandwidthMeter m = get(p);
    synchronized (m) { return (long) (m.estimate * m.fraction); }
  }
  public static void BandwidthMeter_reset(long p, BandwidthMeter self) {
    NBandwidthMeter m = get(p);
    synchronized (m) {
      m.samples.clear();
      m.sampledBytes = 0;
      m.sampledTimeMs = 0;
      m.estimate = m.defaultEstimate;
    }
  }

  // ---------------------------------------------------------------------------------- CommonAbr

  static final class NCommonAbr {
    String algorithm;
    final Map<String, String> configuration = new HashMap<>();
    final List<Long> middlewares = new ArrayList<>();
    double penalty; // current bandwidth penalty of aborts and buffer degradation, 0..1
    long lastEvaluationMs = -1;
    int degradingSamples;

    double conf(String key, double def) {
      String v = configuration.get(key);
      if (v == null) return def;
      try {
        return Double.parseDouble(v);
      } catch (NumberFormatException e) {
        return def;
      }
    }
  }

  public static long new_CommonAbr() { return register(new NCommonAbr()); }
  public static void delete_CommonAbr(long p) { delete(p); }

  public static boolean CommonAbr_create(long p, CommonAbr self, String name, long config, Configuration configuration) {
    if (!"NBA".equals(name)) return false;
    NCommonAbr abr = get(p);
    abr.algorithm = name;
    Map<String, String> map = get(config);
    if (map != null) abr.configuration.putAll(map);
    return true;
  }

  public static void CommonAbr_prependMiddleware(long p, CommonAbr self, long m) { abrJNI.<NCommonAbr>get(p).middlewares.add(0, m); }
  public static void CommonAbr_appendMiddleware(long p, CommonAbr self, long m) { abrJNI.<NCommonAbr>get(p).middlewares.add(m); }

  /** Highest format index (formats ascending by bitrate) whose bitrate fits, at least 0. */
  private static int highestSustainable(NState s, double bitrate) {
    int best = 0;
    long cap = s.maxDesiredFormat != null && s.maxDesiredFormat.bitrate > 0 ? s.maxDesiredFormat.bitrate : Long.MAX_VALUE;
    for (int i = 0; i < s.formats.size(); i++) {
      long b = s.formats.get(i).bitrate;
      if (b <= bitrate && b <= cap) best = i;
    }
    return best;
  }

  public static long CommonAbr_evaluate(long p, CommonAbr self, long st, State state, long bw, BandwidthMeter meter) {
    NCommonAbr abr = get(p);
    NState s = get(st);
    NBandwidthMeter m = get(bw);
    if (s.formats.isEmpty()) return 0;
    s.evaluationCounter++;
    long estimate;
    synchronized (m) { estimate = m.estimate; }
    // penalties recede with time
    if (abr.lastEvaluationMs >= 0 && s.nowMs > abr.lastEvaluationMs) {
      double seconds = (s.nowMs - abr.lastEvaluationMs) / 1000.0;
      abr.penalty = Math.max(0, abr.penalty - seconds * Math.max(abr.conf("abortedDownloadRecovery", 0.05), abr.conf("bufferDegradationRecovery", 0.025)));
    }
    abr.lastEvaluationMs = s.nowMs;
    // a declining buffer costs bandwidth
    if (s.isPlaying && s.lastBufferSizeMs > 0 && s.currentBufferSizeMs < s.lastBufferSizeMs) {
      abr.degradingSamples++;
      if (abr.degradingSamples >= (int) abr.conf("bufferDegradationSampleSize", 8)) {
        abr.penalty = Math.min(0.9, abr.penalty + abr.conf("bufferDegradationPenalty", 0.2));
        abr.degradingSamples = 0;
      }
    } else {
      abr.degradingSamples = 0;
    }
    double fraction = m.fraction;
    long minIncreaseMs = (long) abr.conf("minDurationQualityIncreaseMs", 10000);
    long maxDecreaseMs = (long) abr.conf("maxDurationQualityDecreaseMs", 25000);
    if (s.currentBufferSizeMs < s.safeBufferSizeMs) {
      fraction = abr.conf("bandwidthFractionWhenBelowMinDuration", 1.0) * fraction;
    }
    double speed = s.playbackSpeed > 0 ? s.playbackSpeed : 1.0;
    double usable = estimate * fraction * (1 - abr.penalty) / speed;
    int ideal = highestSustainable(s, usable);
    int current = Math.max(0, Math.min(s.currentBitrateIdx, s.formats.size() - 1));
    int selected = current;
    String reason = null;
    if (s.isSeeking) {
      selected = ideal;
      reason = "seek";
    } else if (ideal > current) {
      if (s.currentBufferSizeMs >= minIncreaseMs || s.currentBufferSizeMs >= s.maxBufferSizeMs && s.maxBufferSizeMs > 0) {
        selected = ideal;
        reason = "bandwidth increase";
      }
    } else if (ideal < current) {
      if (s.currentBufferSizeMs < maxDecreaseMs || s.currentBufferSizeMs < s.safeBufferSizeMs) {
        selected = ideal;
        reason = s.currentBufferSizeMs < s.safeBufferSizeMs ? "low buffer" : "bandwidth decrease";
      }
    }
    s.triggerReason = reason;
    s.statistics.put("estimate", (double) estimate);
    s.statistics.put("usableBitrate", usable);
    s.statistics.put("penalty", abr.penalty);
    s.statistics.put("bufferMs", (double) s.currentBufferSizeMs);
    return selected;
  }

  /**
   * Whether the running download (loaded of total bytes after elapsedMs) can finish before the buffer runs
   * out; if not, the index of the highest format the measured download rate sustains.
   */
  public static long CommonAbr_abortDownload(long p, CommonAbr self, long st, State state, long bw, BandwidthMeter meter,
                                             long loadedBytes, long totalBytes, long elapsedMs) {
    NCommonAbr abr = get(p);
    NState s = get(st);
    int current = Math.max(0, Math.min(s.currentBitrateIdx, s.formats.size() - 1));
    s.triggerReason = null;
    if (s.formats.isEmpty() || current == 0 || loadedBytes <= 0 || elapsedMs <= 0 || totalBytes <= loadedBytes) {
      return current;
    }
    boolean multiple = Boolean.parseBoolean(abr.configuration.get("permitMultipleAborts"));
    if (!multiple && s.abortedDownloadCount > 0) {
      return current;
    }
    double rateBps = loadedBytes * 8000.0 / elapsedMs;
    double remainingMs = (totalBytes - loadedBytes) * 8000.0 / rateBps * (s.downloadTimeFactor > 0 ? s.downloadTimeFactor : 1.0);
    long bufferLeftMs = s.currentBufferSizeMs - s.safeBufferSizeMs;
    if (remainingMs <= bufferLeftMs) {
      return current;
    }
    int target = Math.min(current - 1, highestSustainable(s, rateBps));
    s.abortedDownloadCount++;
    abr.penalty = Math.min(0.9, abr.penalty + abr.conf("abortedDownloadPenalty", 0.2));
    s.triggerReason = "download too slow (" + (long) remainingMs + "ms left, " + bufferLeftMs + "ms buffered)";
    return target;
  }
}
