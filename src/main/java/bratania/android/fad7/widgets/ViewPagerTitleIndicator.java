/*
 * A TextView that shows the title of the ViewPager's page, upper-cased in the default locale, and
 * fades its text out and back in as the user swipes. setViewPager moves the one shared listener
 * from the old pager to the new one and draws the current page straight away. Both of the
 * listener's callbacks lead into updatePage, which works out the alpha and the title from the page
 * index and the scroll offset.
 */
package bratania.android.fad7.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import bratania.android.underdogs.Nullable;

import java.util.Locale;

/**
 * A cool indicator for pager title, which has fading effect when changed.
 */
@Keep
public final class ViewPagerTitleIndicator extends TextView {

    private ViewPager pager;

    /**
     * -1 can never equal a computed alpha, which is always 0..255, so the first update always sets
     * the colour.
     */
    private int lastAlpha = -1;

    private final PagerOnPageChangeListener pagerOnPageChangeListener = new PagerOnPageChangeListener();

    @Keep
    public ViewPagerTitleIndicator(Context context) {
        super(context);
        init(null);
    }

    @Keep
    public ViewPagerTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Keep
    public ViewPagerTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Keep
    public ViewPagerTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @SuppressWarnings("UnusedParameters")
    private void init(@Nullable AttributeSet attrs) {
    }

    public void setViewPager(@Nullable ViewPager pager) {
        // Detaches the listener from the previous pager so that pager stops updating this view.
        if (this.pager != null)
            this.pager.removeOnPageChangeListener(pagerOnPageChangeListener);

        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pagerOnPageChangeListener);
            // An offset of 0 gives full alpha, so the starting title is fully visible.
            pagerOnPageChangeListener.updatePage(pager.getCurrentItem(), 0f);
        }
    }

    private final class PagerOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            updatePage(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            updatePage(position, 0f);
        }

        private void updatePage(int page, float offset) {
            if (page < 0 || pager == null)
                return;

            int alpha;
            final PagerAdapter adapter;
            if ((adapter = pager.getAdapter()) == null || page >= adapter.getCount())
                return;
            // Alpha falls linearly to zero at the half-way point and then rises again: offset 0
            // gives 255, 0.25 gives 128 (127.5 rounded up), 0.5 gives 0, 0.75 gives 128 and 1
            // gives 255.
            if (offset <= 0.5f)
                alpha = Math.round((1f - offset / 0.5f) * 255);
            else
                alpha = Math.round((offset - 0.5f) / 0.5f * 255);
            // Only the alpha channel changes; the red, green and blue values are kept from the
            // current text colour.
            if (lastAlpha != alpha) {
                lastAlpha = alpha;
                int tempColor = getCurrentTextColor();
                setTextColor(Color.argb(alpha, Color.red(tempColor), Color.green(tempColor),
                        Color.blue(tempColor)));
            }
            if (adapter != null) {
                // Rounding switches the title at the half-way point, where the text is invisible:
                // page 2 with offset 0.6 shows the title of page 3.
                final CharSequence title = adapter.getPageTitle(Math.round(page + offset));
                String displayTitle = title != null ? title.toString().toUpperCase(Locale.getDefault())
                        : null;
                setText(displayTitle);
            }
        }
    }//class PagerOnPageChangeListener
}
