/*
 * Builds a debug screen of sliders, one spinner and switches that edit adaptive-bitrate, buffer
 * and bandwidth-estimator settings kept in one private SharedPreferences file. onCreateView makes
 * each control with a small builder and chains it below the previous control in a ConstraintLayout
 * by generated view id. Each control loads its starting value from the store before its change
 * listener is attached, and every later change writes straight back, converting slider integers
 * into the stored unit. Every control adds itself to a shared list, so the reset button can clear
 * the whole file and have each control reload its hard-coded default.
 */
package com.branovex.sdk.debug.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.branovex.sdk.debug.R;
import com.branovex.utils.StringUtils;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The public keys name the entries in the store file. Any code reading an entry must use the same
 * type the matching control writes here (int, long, float, string or boolean), because
 * SharedPreferences getters throw ClassCastException when the stored type differs.
 */
public class PlayerSettingsFragment extends Fragment {
    /**
     * Name of the private preferences file opened in onAttach and shared by every control on this
     * screen.
     */
    public static final String PREFS_STORE_NAME = "CL-ABR-SETTINGS";
    public static final String PREFS_KEY_INITIAL_BANDWIDTH = "INITIAL_BANDWIDTH";
    public static final String PREFS_KEY_ALGO = "PREFS_KEY_ALGO";
    public static final String PREFS_MIN_START_BUFFER = "PREFS_MIN_START_BUFFER";
    public static final String PREFS_MIN_RESTART_BUFFER = "PREFS_MIN_RESTART_BUFFER";
    public static final String PREFS_KEY_MIN_INCREASE = "PREFS_KEY_MIN_INCREASE";
    public static final String PREFS_KEY_MAX_DECREASE = "PREFS_KEY_MAX_DECREASE";
    public static final String PREFS_CLIP_START = "PREFS_CLIP_START";
    public static final String PREFS_CLIP_END = "PREFS_CLIP_END";
    public static final String PREFS_KEY_BUFFER_SIZE_BYTES = "PREFS_KEY_BUFFER_SIZE_BYTES";
    public static final String PREFS_KEY_BUFFER_SIZE_MIN_TIME = "PREFS_KEY_BUFFER_SIZE_MIN_TIME";
    public static final String PREFS_KEY_BUFFER_SIZE_MAX_TIME = "PREFS_KEY_BUFFER_SIZE_MAX_TIME";
    public static final String PREFS_KEY_SAFE_BUFFER = "PREFS_KEY_SAFE_BUFFER";
    public static final String PREFS_KEY_RETAIN = "PREFS_KEY_RETAIN";
    public static final String PREFS_KEY_BANDWIDTH_FRACTION = "PREFS_KEY_BANDWIDTH_FRACTION";
    public static final String PREFS_PERCENTILE_WEIGHT = "PREFS_PERCENTILE_WEIGHT";
    public static final String PREFS_BACK_BUFFER_DURATION = "PREFS_BACK_BUFFER_DURATION";
    public static final String PREFS_TIME_OVER_MEMORY = "PREFS_TIME_OVER_MEMORY";
    public static final String PREFS_DRAIN_WHILE_CHARGING = "PREFS_DRAIN_WHILE_CHARGING";
    public static final String PREFS_DEGRADATION_PENALTY = "PREFS_DEGRADATION_PENALTY";
    public static final String PREFS_DEGRADATION_RECOVERY = "PREFS_DEGRADATION_RECOVERY";
    public static final String PREFS_DEGRADATION_SAMPLES = "PREFS_DEGRADATION_SAMPLES";
    public static final String PREFS_KEY_DOWNLOAD_TIME_FACTOR = "PREFS_KEY_DOWNLOAD_TIME_FACTOR";
    public static final String PREFS_KEY_RATELIMIT = "RATELIMIT";
    /**
     * Minimum rate limit in bits per second (512000 bps)
     */
    public static final long MIN_RATE_LIMIT_BPS = 500L * 1024;
    /**
     * Maximum rate limit in bits per second (25 000 000 bps -> 25 mbps)
     */
    public static final long MAX_RATE_LIMIT_BPS = 25_000L * 1000;

    /**
     * Assigned in onAttach, which the Fragment lifecycle runs before onCreateView, so every
     * control built there receives a non-null store.
     */
    private SharedPreferences store;
    /**
     * Filled by each control's setup() as it is placed on screen; reset() walks this list to
     * reload every control after the store is cleared.
     */
    private final List<SettingsView> settingsViewList = new ArrayList<>();


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // MODE_PRIVATE keeps the file readable only by this app; the same store instance is handed
        // to every configuration builder.
        this.store = context.getSharedPreferences(PREFS_STORE_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment itself adds the returned view to its
        // container.
        View root = inflater.inflate(R.layout.cl_player_settings, container, false);

        // The button clears every stored setting and reloads all controls, so each shows its
        // loader's default afterwards.
        root.findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });


        //get the widgets reference from XML layout
        ConstraintLayout hostView = root.findViewById(R.id.config_host);

        // Passing 0 as the anchor id pins the first title to the parent's top, since
        // ConstraintSet.PARENT_ID is 0.
        Title playbackConfig = new Title(getContext(), "Playback Configuration").top(hostView, 0);

        // Range slider over 0 to 600 seconds in steps of 10, with both thumbs shown. Both ends are
        // stored as milliseconds and read back as seconds, so a thumb at 30 is saved as 30000 and
        // loaded as 30.
        SliderConfiguration contentBounds = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double start, double end) {
                // A start of 0 shows "-" instead of a time.
                String startLabel = start > 0d ? StringUtils.stringForTime((long) start, TimeUnit.SECONDS) : "-";
                // An end of 0 or at least 599 shows "-", so a thumb left at the 600 maximum reads
                // as no end bound.
                String endLabel = end > 0d && end < 599d ? StringUtils.stringForTime((long) end, TimeUnit.SECONDS) : "-";
                return StringUtils.format(Locale.ENGLISH, "Clip Content Start: %s End: %s", startLabel, endLabel);
            }
        }).values(0, 600, 10, true).firstKey(PREFS_CLIP_START, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                // Seconds become milliseconds in a long, so 600 is stored as 600000.
                editor.putLong(key, value * 1000L);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // The long is narrowed to int before the division, then divided by 1000, so a
                // stored 30000 yields 30 seconds; a missing key yields 0.
                return (int) store.getLong(key, 0L) / 1000;
            }
        }).secondKey(PREFS_CLIP_END, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value * 1000L);
            }
        }).secondLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                return (int) store.getLong(key, 0L) / 1000;
            }
        }).below(hostView, playbackConfig.label.getId());

        // Anchored to the slider rather than its label, since the slider is the lowest view of
        // that control.
        Title abrConfig = new Title(getContext(), "ABR Configuration").bottom(hostView, contentBounds.slider.getId());

        // The spinner starts on "Exo" when nothing is stored; the stored value is the chosen
        // item's text, not its position.
        SpinnerConfiguration abrAlgorithm = new SpinnerConfiguration(getContext(), store, "ABR Algorithm", PREFS_KEY_ALGO, "Exo", Arrays.asList("Exo", "NBA", "Iterate", "Flip")).bottom(hostView, abrConfig.label.getId());

        // Slider works in thousands: the range 100 to 15000 covers 100000 to 15000000 once
        // multiplied by 1000.
        SliderConfiguration initialBandwidth = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                // The value is scaled by 1000 before formatting, so a thumb at 800 is shown as a
                // bitrate of 800000.
                return BITRATE_FORMATTER.format("Initial Bandwidth: %s", (int) (value * 1000L), (int) (value2 * 1000L));
            }
        }).values(100, 15_000, 100, false).firstKey(PREFS_KEY_INITIAL_BANDWIDTH, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                // Stored as a long after scaling by 1000, so 800 becomes 800000.
                editor.putLong(key, value * 1000L);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // The default 800000 maps back to a thumb position of 800.
                return (int) store.getLong(key, 800000L) / 1000;
            }
        }).below(hostView, abrAlgorithm.label.getId());

        // Single-thumb slider over 0 to 60000 milliseconds in steps of 500; the second thumb is
        // hidden by values(..., false).
        SliderConfiguration minStart = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return MILLISECONDS_FORMATTER.format("Min Start Buffer: %s", (int) value, (int) value2);
            }
        }).values(0, 60_000, 500, false).firstKey(PREFS_MIN_START_BUFFER, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                // Saved as an int, unlike the long-valued buffer keys below, so readers must call
                // getInt for this key.
                editor.putInt(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Default is 2500 ms when the key is absent or after a reset.
                return store.getInt(key, 2500);
            }
        }).below(hostView, initialBandwidth.slider.getId());

        SliderConfiguration minRestart = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return MILLISECONDS_FORMATTER.format("Min Restart Buffer: %s", (int) value, (int) value2);
            }
        }).values(0, 60_000, 500, false).firstKey(PREFS_MIN_RESTART_BUFFER, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putInt(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Default is 5000 ms.
                return store.getInt(key, 5000);
            }
        }).below(hostView, minStart.slider.getId());

        // Same 0 to 60000 ms range as the buffers above, but this key is stored as a long.
        SliderConfiguration minIncrease = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return MILLISECONDS_FORMATTER.format("Min Buffer Before Increase: %s", (int) value, (int) value2);
            }
        }).values(0, 60_000, 500, false).firstKey(PREFS_KEY_MIN_INCREASE, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                // putLong widens the int slider value; no unit change happens here.
                editor.putLong(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Read as a long and narrowed to int for the slider; default 10000 ms.
                return (int) store.getLong(key, 10000L);
            }
        }).below(hostView, minRestart.slider.getId());

        SliderConfiguration maxDecrease = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return MILLISECONDS_FORMATTER.format("Max Buffer Before Decrease: %s", (int) value, (int) value2);
            }
        }).values(0, 60_000, 500, false).firstKey(PREFS_KEY_MAX_DECREASE, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Default 25000 ms.
                return (int) store.getLong(key, 25000L);
            }
        }).below(hostView, minIncrease.slider.getId());

        SliderConfiguration retain = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return MILLISECONDS_FORMATTER.format("Retain Buffer: %s", (int) value, (int) value2);
            }
        }).values(0, 60_000, 500, false).firstKey(PREFS_KEY_RETAIN, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Default 25000 ms.
                return (int) store.getLong(key, 25000L);
            }
        }).below(hostView, maxDecrease.slider.getId());

        SliderConfiguration safeBuffer = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return MILLISECONDS_FORMATTER.format("Safe Buffer Size: %s", (int) value, (int) value2);
            }
        }).values(0, 60_000, 500, false).firstKey(PREFS_KEY_SAFE_BUFFER, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Default 1000 ms.
                return (int) store.getLong(key, 1000L);
            }
        }).below(hostView, retain.slider.getId());

        // Slider positions 0 to 100 stand for fractions 0.00 to 1.00 in hundredths.
        SliderConfiguration bandwidthFraction = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                // A thumb at 75 is shown as "0.75".
                return StringUtils.format(Locale.ENGLISH, "Bandwidth Fraction: %.2f", value / 100.0);
            }
        }).values(0, 100, 1, false).firstKey(PREFS_KEY_BANDWIDTH_FRACTION, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                // Stored as a float divided by 100, so 75 becomes 0.75f.
                editor.putFloat(key, value / 100f);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Multiplying by 100 and truncating turns the default 0.75f back into thumb
                // position 75.
                return (int) (100f * store.getFloat(key, 0.75f));
            }
        }).below(hostView, safeBuffer.slider.getId());

        // Positions 100 to 200 stand for factors 1.00 to 2.00.
        SliderConfiguration downloadTimeFactor = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return StringUtils.format(Locale.ENGLISH, "Download Time Factor: %.2f", value / 100.0);
            }
        }).values(100, 200, 1, false).firstKey(PREFS_KEY_DOWNLOAD_TIME_FACTOR, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putFloat(key, value / 100f);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // The default 1.25f maps to position 125.
                return (int) (100f * store.getFloat(key, 1.25f));
            }
        }).below(hostView, bandwidthFraction.slider.getId());


        // Positions 0 to 100 stand for 0.00 to 1.00; the default 0.2f maps to position 20.
        SliderConfiguration degradationPenalty = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return StringUtils.format(Locale.ENGLISH, "Degradation Penalty: %.2f", value / 100.0);
            }
        }).values(0, 100, 1, false).firstKey(PREFS_DEGRADATION_PENALTY, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putFloat(key, value / 100f);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                return (int) (100f * store.getFloat(key, 0.2f));
            }
        }).below(hostView, downloadTimeFactor.slider.getId());

        // Uses a finer scale of 2000 steps per unit, so positions 0 to 2000 cover 0.000 to 1.000.
        SliderConfiguration degradationRecovery = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                // Dividing by 2000 gives three decimals: position 50 is shown as "0.025".
                return StringUtils.format(Locale.ENGLISH, "Degradation Recovery: %.3f", value / 2000.0);
            }
        }).values(0, 2000, 1, false).firstKey(PREFS_DEGRADATION_RECOVERY, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                // Stored as position / 2000, so 50 becomes 0.025f.
                editor.putFloat(key, value / 2000f);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // The default 0.025f times 2000 gives position 50.
                return (int) (2000f * store.getFloat(key, 0.025f));
            }
        }).below(hostView, degradationPenalty.slider.getId());

        // Whole counts from 0 to 20, shown without decimals.
        SliderConfiguration degradationSamples = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return StringUtils.format(Locale.ENGLISH, "Degradation Samples: %.0f", value);
            }
        }).values(0, 20, 1, false).firstKey(PREFS_DEGRADATION_SAMPLES, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putInt(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Stored as an int with default 8.
                return store.getInt(key, 8);
            }
        }).below(hostView, degradationRecovery.slider.getId());

        // Starts the buffer section below the last ABR slider.
        Title buffer = new Title(getContext(), "Buffer Configuration").bottom(hostView, degradationSamples.slider.getId());

        // Byte slider from 1 MiB to 256 MiB in 1 MiB steps. The largest value, 268435456, still
        // fits in an int.
        SliderConfiguration bufferSizeBytes = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return BYTES_FORMATTER.format("Buffer-Size Bytes: %s", (int) value, (int) value2);
            }
        }).values(1 * 1024 * 1024, 256 * 1024 * 1024, 1 * 1024 * 1024, false).firstKey(PREFS_KEY_BUFFER_SIZE_BYTES, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // Default 16777216 bytes, which is 16 MiB, or position 16 in MiB steps.
                return (int) store.getLong(key, 16777216L);
            }
        }).below(hostView, buffer.label.getId());

        // Range slider over 0 to 120 seconds whose two thumbs set the minimum and maximum buffer
        // time, each stored in milliseconds.
        SliderConfiguration bufferSizeTime = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double min, double max) {
                // The only label that formats both thumbs, so it uses the two-value range
                // formatter.
                return SECONDS_RANGE_FORMATTER.format("Buffer Size Time Min: %s Max: %s", (int) min, (int) max);
            }
        }).values(0, 120, 1, true).firstKey(PREFS_KEY_BUFFER_SIZE_MIN_TIME, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value * 1000L);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // The default 15000 ms loads as 15 seconds on the first thumb.
                return (int) store.getLong(key, 15000L) / 1000;
            }
        }).secondKey(PREFS_KEY_BUFFER_SIZE_MAX_TIME, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value * 1000L);
            }
        }).secondLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                // The default 60000 ms loads as 60 seconds on the second thumb.
                return (int) store.getLong(key, 60000L) / 1000;
            }
        }).below(hostView, bufferSizeBytes.slider.getId());

        // 0 to 30 seconds in whole seconds, stored as milliseconds with default 0.
        SliderConfiguration backBuffer = new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return SECONDS_FORMATTER.format("Back-Buffer duration: %s", (int) value, (int) value2);
            }
        }).values(0, 30, 1, false).firstKey(PREFS_BACK_BUFFER_DURATION, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putLong(key, value * 1000L);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                return (int) store.getLong(key, 0L) / 1000;
            }
        }).below(hostView, bufferSizeTime.slider.getId());

        // The returned configuration is kept so the next switch can sit beside it and the next
        // title can sit below its label.
        SwitchConfiguration drainWhileCharging = new SwitchConfiguration(getContext(), store, "Drain while charging", PREFS_DRAIN_WHILE_CHARGING, false).below(hostView, backBuffer.slider.getId());
        // Placed on the same row, to the right of the first switch; defaults to off.
        new SwitchConfiguration(getContext(), store, "Time over Memory", PREFS_TIME_OVER_MEMORY, false).rightOf(hostView, drainWhileCharging.switchView.getId());

        // Anchored to the left switch's label, which shares a row with the second switch.
        Title bwConfig = new Title(getContext(), "Bandwidth Estimator").bottom(hostView, drainWhileCharging.label.getId());

        // Integer weight from 0 to 20000 in steps of 500, stored as an int with default 2000; no
        // later view is chained to it, so it ends the list.
        new SliderConfiguration(getContext(), store).labeler(new Labeler() {
            @Override
            public String label(double value, double value2) {
                return StringUtils.format(Locale.ENGLISH, "Sliding Percentile Weight: %d", (int) value);
            }
        }).values(0, 20000, 500, false).firstKey(PREFS_PERCENTILE_WEIGHT, new Persister() {
            @Override
            public void store(SharedPreferences.Editor editor, String key, int value) {
                editor.putInt(key, value);
            }
        }).firstLoader(new Loader() {
            @Override
            public int load(SharedPreferences store, String key) {
                return store.getInt(key, 2000);
            }
        }).below(hostView, bwConfig.label.getId());

        return root;
    }

    /**
     * clear() followed by apply() updates the in-memory preferences at once, so the loops below
     * read only defaults even before the disk write finishes.
     */
    public void reset() {
        store.edit().clear().apply();
        // Covers only controls already placed by onCreateView, since each adds itself to the list
        // during setup.
        for (SettingsView settingsView : settingsViewList) {
            settingsView.reset();
        }
    }


    /**
     * Contract for any control that can reload its shown value from the store.
     */
    public interface SettingsView {
        void reset();
    }

    /**
     * Builder for a labelled slider with one or two thumbs. Set values, labeler, keys and loaders
     * first; below() must come last because it loads the starting values and starts persisting
     * changes.
     */
    class SliderConfiguration implements SettingsView {
        final TextView label;
        final MultiSlider slider;
        private final SharedPreferences store;
        /**
         * Converts the stored entry into a thumb position; without it the first thumb keeps its
         * previous field value.
         */
        private Loader firstLoader;
        private String firstKey;
        private Persister firstPersist;
        /**
         * Current first thumb position in slider units, not in the stored unit.
         */
        private int firstValue;
        private Loader secondLoader;
        /**
         * When false, the second thumb is hidden and its value is neither set nor saved.
         */
        private boolean range;
        private Labeler labeler;
        private String secondKey;
        private Persister secondPersist;
        /**
         * Current second thumb position; stays 0 for single-thumb sliders but is still passed to
         * the labeler.
         */
        private int secondValue;

        SliderConfiguration(Context context, SharedPreferences store) {
            this.store = store;
            this.slider = new MultiSlider(context);
            // Generated ids let ConstraintSet and later controls refer to these views, which are
            // not declared in the layout XML.
            this.slider.setId(ViewCompat.generateViewId());
            this.label = new TextView(context);
            this.label.setId(ViewCompat.generateViewId());
        }

        /**
         * Must run before below(), so thumbs loaded in reset() fall inside this min and max.
         */
        SliderConfiguration values(int min, int max, int step, boolean range) {
            // Relies on the slider having a second thumb; it is hidden for single-value sliders.
            this.slider.getThumb(1).setInvisibleThumb(!range);
            this.slider.setMin(min);
            this.slider.setMax(max);
            this.slider.setStep(step);
            this.range = range;
            return this;
        }

        /**
         * Falls back to an empty string when no labeler is set or it returns null, so setText
         * never receives null.
         */
        private String getLabel() {
            final String s;
            if (this.labeler != null)
                s = this.labeler.label(firstValue, secondValue);
            else
                s = null;
            return s != null ? s : "";
        }

        /**
         * Builds one editor so both thumbs of a range slider are written in a single apply.
         */
        private void store() {
            SharedPreferences.Editor currentEditor = store.edit();
            if (firstPersist != null) {
                firstPersist.store(currentEditor, firstKey, firstValue);
            }
            // Single-value sliders skip the second key even if one was set.
            if (range && secondPersist != null) {
                secondPersist.store(currentEditor, secondKey, secondValue);
            }
            // apply() writes asynchronously; the in-memory store reflects the new value right
            // away.
            currentEditor.apply();
        }

        /**
         * Loads values and registers the control, then adds label and slider and constrains them
         * below the view whose id is given.
         */
        SliderConfiguration below(ConstraintLayout hostView, int labelResId) {
            // Loading happens before the listener exists, so setting the thumbs from storage does
            // not write anything back.
            setup();
            // Views must be children of the host before clone() captures its constraints.
            hostView.addView(label);
            // Width 0 means match constraints, so the slider stretches between the parent's left
            // and right edges.
            hostView.addView(slider, new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            ConstraintSet set = new ConstraintSet();
            set.clone(hostView);
            // An anchor id of 0 is ConstraintSet.PARENT_ID, tying the label to the parent's left
            // edge.
            set.connect(label.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 8);
            set.connect(label.getId(), ConstraintSet.TOP, labelResId, ConstraintSet.BOTTOM, 16);

            set.connect(slider.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 8);
            set.connect(slider.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 8);
            set.connect(slider.getId(), ConstraintSet.TOP, label.getId(), ConstraintSet.BOTTOM, 8);
            // applyTo replaces the host's constraints with the cloned set plus these new ones.
            set.applyTo(hostView);
            return this;
        }

        private void setup() {
            // Thumb positions and the label are set from storage before any listener is attached.
            reset();
            slider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
                @Override
                public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                    // Thumb 0 drives the first key and any other index the second.
                    if (thumbIndex == 0) {
                        firstValue = value;
                    } else {
                        secondValue = value;
                    }
                    label.setText(getLabel());
                    // Each move is saved immediately, so nothing is lost if the screen closes
                    // without a save step.
                    store();
                }

            });
            // Registers the control so the fragment's reset() can reload it later.
            settingsViewList.add(SliderConfiguration.this);
        }

        /**
         * Reloads from the store when keys and loaders are set, then pushes the values to the
         * thumbs and relabels.
         */
        @Override
        public void reset() {
            // Both a loader and a key are needed; otherwise the current field value is kept.
            if (firstLoader != null && firstKey != null) {
                firstValue = firstLoader.load(store, firstKey);
            }
            if (secondLoader != null && secondKey != null) {
                secondValue = secondLoader.load(store, secondKey);
            }
            // The first thumb is always set, even for controls without a loader, where it gets 0
            // or its last value.
            slider.getThumb(0).setValue(firstValue);
            // The hidden second thumb is left alone on single-value sliders.
            if (range) {
                slider.getThumb(1).setValue(secondValue);
            }
            label.setText(getLabel());
        }

        /**
         * Pairs the storage key with the Persister that converts a thumb position into the stored
         * value.
         */
        SliderConfiguration firstKey(String key, Persister persister) {
            this.firstKey = key;
            this.firstPersist = persister;
            return this;
        }

        SliderConfiguration firstLoader(Loader firstLoader) {
            this.firstLoader = firstLoader;
            return this;
        }

        SliderConfiguration labeler(Labeler labeler) {
            this.labeler = labeler;
            return this;
        }

        /**
         * Used only by range sliders; store() ignores it when range is false.
         */
        SliderConfiguration secondKey(String secondKey, Persister persister) {
            this.secondKey = secondKey;
            this.secondPersist = persister;
            return this;
        }

        SliderConfiguration secondLoader(Loader secondLoader) {
            this.secondLoader = secondLoader;
            return this;
        }


    }

    /**
     * Labelled spinner that stores the chosen item's text under one string key and restores it by
     * looking the text up in the list.
     */
    class SpinnerConfiguration implements SettingsView {
        private final Spinner spinner;
        private final String defaultValue;
        final TextView label;
        private String value;
        private final SharedPreferences store;
        private String key;
        private List<String> values;

        /**
         * The default should be one of the list items, since its index in the list picks the
         * starting selection.
         */
        SpinnerConfiguration(Context context, SharedPreferences store, String labelText, String key, String defaultValue, List<String> values) {
            this.store = store;
            this.spinner = new Spinner(context);
            this.key = key;
            this.defaultValue = defaultValue;
            this.values = values;

            this.spinner.setId(ViewCompat.generateViewId());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, values);
            this.spinner.setAdapter(adapter);
            // indexOf gives -1 when the default text is not in the list.
            this.spinner.setSelection(values.indexOf(defaultValue));

            this.label = new TextView(context);
            this.label.setId(ViewCompat.generateViewId());
            this.label.setText(labelText);
        }



        /**
         * Writes the current text asynchronously with apply().
         */
        private void store() {
            SharedPreferences.Editor currentEditor = store.edit();
            currentEditor.putString(key, value);
            currentEditor.apply();
        }

        /**
         * Loads the stored choice and registers the control, then places the label under the given
         * view with the spinner to its right.
         */
        SpinnerConfiguration bottom(ConstraintLayout hostView, int topViewId) {
            setup();
            hostView.addView(label);
            hostView.addView(spinner, new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            ConstraintSet set = new ConstraintSet();
            set.clone(hostView);
            set.connect(label.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 8);
            set.connect(label.getId(), ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM, 16);

            // Zero width plus left and right anchors make the spinner fill the space between the
            // label and the parent's right edge.
            set.connect(spinner.getId(), ConstraintSet.LEFT, label.getId(), ConstraintSet.RIGHT, 8);
            set.connect(spinner.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 8);
            // Top and bottom tied to the label keep the spinner centered on the label's row.
            set.connect(spinner.getId(), ConstraintSet.TOP, label.getId(), ConstraintSet.TOP, 0);
            set.connect(spinner.getId(), ConstraintSet.BOTTOM, label.getId(), ConstraintSet.BOTTOM, 0);
            set.applyTo(hostView);
            return this;
        }

        private void setup() {
            // The stored text is selected before the listener is set.
            reset();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position i indexes the same list given to the adapter, so it yields the
                    // selected item's text.
                    value = values.get(i);
                    store();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Registers the control for the fragment's reset().
            settingsViewList.add(SpinnerConfiguration.this);

        }

        @Override
        public void reset() {
            // Falls back to the constructor's default when the key is absent, as it is right after
            // a reset.
            value = store.getString(key, defaultValue);
            // indexOf gives -1 when the stored text is no longer in the list.
            spinner.setSelection(values.indexOf(value));
        }
    }

    /**
     * Labelled switch that stores its checked state as a boolean under one key.
     */
    class SwitchConfiguration implements SettingsView {
        private final Switch switchView;
        private final boolean defaultValue;
        final TextView label;
        private boolean value;
        private final SharedPreferences store;
        private String key;

        /**
         * The switch gets a generated id so other controls can be placed relative to it.
         */
        SwitchConfiguration(Context context, SharedPreferences store, String labelText, String key, boolean defaultValue) {
            this.store = store;
            this.switchView = new Switch(context);
            this.key = key;
            this.defaultValue = defaultValue;

            this.switchView.setId(ViewCompat.generateViewId());


            this.label = new TextView(context);
            this.label.setId(ViewCompat.generateViewId());
            this.label.setText(labelText);
        }

        /**
         * Writes the checked state asynchronously with apply().
         */
        private void store() {
            SharedPreferences.Editor currentEditor = store.edit();
            currentEditor.putBoolean(key, value);
            currentEditor.apply();
        }

        /**
         * Places the label below the given view, with the switch on the label's row to its right.
         */
        SwitchConfiguration below(ConstraintLayout hostView, int topViewId) {
            // setup() loads the saved state before any listener is attached, so restoring it does
            // not write back.
            setup();
            // Saves each toggle under this control's key.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    value = isChecked;
                    store();
                }
            });
            // Both views are added before the ConstraintSet is cloned so they are included in it.
            hostView.addView(label);
            hostView.addView(switchView, new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            ConstraintSet set = new ConstraintSet();
            set.clone(hostView);
            set.connect(label.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 8);
            set.connect(label.getId(), ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM, 16);

            set.connect(switchView.getId(), ConstraintSet.LEFT, label.getId(), ConstraintSet.RIGHT, 8);
            set.connect(switchView.getId(), ConstraintSet.TOP, label.getId(), ConstraintSet.TOP, 0);
            set.connect(switchView.getId(), ConstraintSet.BOTTOM, label.getId(), ConstraintSet.BOTTOM, 0);
            set.applyTo(hostView);
            return this;
        }

        /**
         * Restores the saved state, then listens for changes and registers for the fragment's
         * reset().
         */
        private void setup() {
            reset();
            this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    value = isChecked;
                    store();
                }
            });
            // Registers the control so the reset button can reload it.
            settingsViewList.add(SwitchConfiguration.this);
        }

        /**
         * Places this control on the same row as the view with the given id, starting 16 px to its
         * right.
         */
        SwitchConfiguration rightOf(ConstraintLayout hostView, int id) {
            setup();
            hostView.addView(label);
            hostView.addView(switchView, new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            ConstraintSet set = new ConstraintSet();
            set.clone(hostView);
            // The label's left edge follows the other view's right edge, which puts both switches
            // on one line.
            set.connect(label.getId(), ConstraintSet.LEFT, id, ConstraintSet.RIGHT, 16);
            // Matching top and bottom to the other view centers this label on the same row.
            set.connect(label.getId(), ConstraintSet.TOP, id, ConstraintSet.TOP, 0);
            set.connect(label.getId(), ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0);

            set.connect(switchView.getId(), ConstraintSet.LEFT, label.getId(), ConstraintSet.RIGHT, 8);
            set.connect(switchView.getId(), ConstraintSet.TOP, label.getId(), ConstraintSet.TOP, 0);
            set.connect(switchView.getId(), ConstraintSet.BOTTOM, label.getId(), ConstraintSet.BOTTOM, 0);
            set.applyTo(hostView);
            return this;
        }

        /**
         * Reads the stored flag, or the default when absent, and shows it on the switch.
         */
        @Override
        public void reset() {
            // After a fragment reset the key is gone, so defaultValue is used.
            value = store.getBoolean(key, defaultValue);
            switchView.setChecked(value);
        }
    }

    /**
     * Section heading in 22 sp text, placed either at the top of another view or below it.
     */
    class Title {
        private final TextView label;
        /**
         * Gap used by top() and bottom(); margin() must be called before either to take effect.
         */
        private int margin = 16;

        Title(Context context, String text) {
            this.label = new TextView(context);
            this.label.setId(ViewCompat.generateViewId());
            this.label.setText(text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        /**
         * Aligns the heading's top with the top of the given view; with 0 that is the parent's
         * top.
         */
        Title top(ConstraintLayout hostView, int topViewId) {
            hostView.addView(label);
            ConstraintSet set = new ConstraintSet();
            set.clone(hostView);
            set.connect(label.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 8);
            // TOP to TOP puts the heading inside the anchor's vertical span, offset by the margin.
            set.connect(label.getId(), ConstraintSet.TOP, topViewId, ConstraintSet.TOP, margin);
            set.applyTo(hostView);
            return this;
        }

        /**
         * Places the heading below the given view, its top margin away from the view's bottom.
         */
        Title bottom(ConstraintLayout hostView, int topViewId) {
            hostView.addView(label);
            ConstraintSet set = new ConstraintSet();
            set.clone(hostView);
            set.connect(label.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 8);
            set.connect(label.getId(), ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM, margin);
            set.applyTo(hostView);
            return this;
        }

        /**
         * Returns this, so it can be chained before top() or bottom().
         */
        Title margin(int dp) {
            this.margin = dp;
            return this;
        }


    }

    /**
     * Receives both thumb values as doubles, so labels can format either the range or only the
     * first value.
     */
    interface Labeler {
        String label(double first, double second);
    }

    /**
     * The title doubles as a format pattern: each implementation passes one or two formatted
     * values, so each %s must match that count.
     */
    interface Formatter {
        String format(String title, int value, int value2);
    }

    /**
     * Converts a stored entry into a slider position, supplying the default when the key is
     * missing.
     */
    interface Loader {
        int load(SharedPreferences store, String key);
    }

    /**
     * Converts a slider position into the stored unit and puts it in the shared editor without
     * applying it.
     */
    interface Persister {
        void store(SharedPreferences.Editor editor, String key, int value);
    }

    /**
     * Formats only the first value as a size; value2 is ignored.
     */
    static Formatter BYTES_FORMATTER = new Formatter() {
        @Override
        public String format(String title, int value, int value2) {
            // The title must hold exactly one %s for the size text.
            return StringUtils.format(Locale.ENGLISH, title, StringUtils.stringForComputerSize(value));
        }
    };

    /**
     * Formats only the first value as a bitrate; value2 is ignored.
     */
    static Formatter BITRATE_FORMATTER = new Formatter() {
        @Override
        public String format(String title, int value, int value2) {
            return StringUtils.format(Locale.ENGLISH, title, StringUtils.stringForBitrate(value));
        }
    };
    /**
     * Formats only the first value as a duration in milliseconds; value2 is ignored.
     */
    static Formatter MILLISECONDS_FORMATTER = new Formatter() {
        @Override
        public String format(String title, int value, int value2) {
            return StringUtils.format(Locale.ENGLISH, title, StringUtils.stringForTimeMs(value, false, true));
        }
    };
    /**
     * Formats only the first value as a time in seconds; value2 is ignored.
     */
    static Formatter SECONDS_FORMATTER = new Formatter() {
        @Override
        public String format(String title, int value, int value2) {
            return StringUtils.format(Locale.ENGLISH, title, StringUtils.stringForTime(value, TimeUnit.SECONDS));
        }
    };

    /**
     * The only formatter that uses both values, formatting each as a time in seconds.
     */
    static Formatter SECONDS_RANGE_FORMATTER = new Formatter() {
        @Override
        public String format(String title, int value, int value2) {
            // The title needs two %s placeholders, filled in order with the minimum and maximum
            // times.
            return StringUtils.format(Locale.ENGLISH, title, StringUtils.stringForTime(value, TimeUnit.SECONDS), StringUtils.stringForTime(value2, TimeUnit.SECONDS));
        }
    };


}
