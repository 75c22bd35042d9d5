/*
 * Builds a half-hour time ruler that the user cannot scroll by touch and that moves only through
 * scrollTo. The constructor blocks touch on the scroll view and the root. build derives the shared
 * milliseconds-per-pixel scale and clears the bar, then after a delay fills it with 72 positioned
 * label slots. scrollTo does nothing until build has looked up the bar layout.
 */
package brarono.be.nebula.ui.epg;

import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;

public class EPGTimeBar {
    private static final long POPULATE_DELAY = 500;
    /**
     * Shared by every instance; build writes it and the slot layout and scrollTo read it, so it is
     * zero until build runs.
     */
    public static long sMillisecondsPerPixel;

    private float mDensity = 1;

    private RelativeLayout mTimeBarLayout;
    private View mTabs;

    public EPGTimeBar(View view) {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.timebar_scrollview);
        // Listeners that return true consume every touch, so the bar cannot be dragged and only
        // scrollTo moves it.
        horizontalScrollView.setOnTouchListener((v, event) -> true);

        mTabs = view;
        mTabs.setOnTouchListener((v, event) -> true);
    }

    public void build() {
        int milliSecondsPerPixel = ApplicationContextProvider.Companion.getContext().getResources().getInteger(R.integer.epg_milliseconds_per_pixel);
        // The resource value is divided by the display density and truncated, e.g. 10000 at
        // density 2 gives 5000 ms per pixel; a result of zero or less falls back to 5000, so the
        // divisions below do not divide by zero.
        sMillisecondsPerPixel = (long) (milliSecondsPerPixel / ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density);
        if (sMillisecondsPerPixel <= 0) {
            sMillisecondsPerPixel = 5000;
        }
        mDensity = ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density;

        mTimeBarLayout = mTabs.findViewById(R.id.epg_timebar);
        // Old slots are cleared now, but new ones are added only when the delayed task runs.
        mTimeBarLayout.removeAllViews();

        // Populate the time bar after a short delay.
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so build must be called from a
        // thread that has one.
        handler.postDelayed(() -> {
            int textSize = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_timebar_text_size);
            // Width of one half-hour slot in pixels: at 5000 ms per pixel it is 1800000 / 5000 =
            // 360.
            int timediffViewWidth = (int) (1800000L / sMillisecondsPerPixel);
            int timeHeight = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_timebar_height);
            for (int i = 0; i < 72; ++i) {
                RelativeLayout timeBarHalfHour = new RelativeLayout(ApplicationContextProvider.Companion.getContext());
                timeBarHalfHour.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                TextView timeHalfHourTxt = new TextView(mTimeBarLayout.getContext());

                timeHalfHourTxt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                timeHalfHourTxt.setX(0);
                ResourceHelper.INSTANCE.setTextColor(timeHalfHourTxt, R.color.epg_light_grey);
                timeHalfHourTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                timeHalfHourTxt.setGravity(Gravity.CENTER_VERTICAL);
                timeHalfHourTxt.setSingleLine();
                timeHalfHourTxt.setEllipsize(TextUtils.TruncateAt.END);

                timeBarHalfHour.addView(timeHalfHourTxt, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, timeHeight));

                View timeBarVerticalHelper = new View(ApplicationContextProvider.Companion.getContext());
                ResourceHelper.INSTANCE.setBackgroundColor(timeBarVerticalHelper, android.R.color.white);

                int verticalHelperHeight = (int) (18.0f * mDensity);

                RelativeLayout.LayoutParams verticalHelperLayoutParam = new RelativeLayout.LayoutParams((int) (1.0f * mDensity), verticalHelperHeight);
                verticalHelperLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                verticalHelperLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(timediffViewWidth, timeHeight);
                // Slot i sits i half hours from the left edge, e.g. i = 3 at 360 px per slot gives
                // 1080.
                relativeLayoutParams.leftMargin = (int) (1800000L * i / sMillisecondsPerPixel);

                // Hours wrap at 24, so i = 3 reads "1:30" and i = 50 reads "1:00" again.
                int hour = (i / 2) % 24;
                timeHalfHourTxt.setText(hour + ":" + (i % 2 == 0 ? "00" : "30"));
                mTimeBarLayout.addView(timeBarHalfHour, relativeLayoutParams);
            }
        }, POPULATE_DELAY);
    }

    public void scrollTo(int pixelOffset) {
        if (mTimeBarLayout != null) {
            // The offset is taken modulo the pixel width of EPGModel.DAY_MS, so the ruler repeats;
            // calls before build do nothing because the layout is still null.
            mTimeBarLayout.scrollTo(pixelOffset % (int) (EPGModel.DAY_MS / sMillisecondsPerPixel), 0);
        }
    }

    public View getView() {
        return mTabs;
    }
}
