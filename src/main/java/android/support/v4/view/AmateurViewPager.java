/*
 * Extends ViewPager with pass-through constructors and a nested listener that works out which way
 * the user is swiping. The listener compares each onPageScrolled call with the position and pixel
 * offset it stored from the previous call. onPageScrollStateChanged tracks whether the pager is
 * dragging or settling. The direction goes back to unknown when the pager goes idle, or when a
 * page is selected outside a scroll. The overrides carry CallSuper, so subclasses must call
 * through to keep this state current.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import bratania.android.underdogs.CallSuper;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

public class AmateurViewPager extends ViewPager
{

    public AmateurViewPager(@NonNull Context context)
    {
        super(context);
    }

    public AmateurViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * <em>&quot;Professional&quot;</em> {@link OnPageChangeListener}.
     */
    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {

        public static final int SCROLL_DIRECTION_UNKNOWN = -1;

        public static final int SCROLL_DIRECTION_LEFT_TO_RIGHT = 0;

        public static final int SCROLL_DIRECTION_RIGHT_TO_LEFT = 1;

        /**
         * Stays unknown until a scroll callback shows movement.
         */
        private int scrollDirection = SCROLL_DIRECTION_UNKNOWN;

        /**
         * Page position from the last position change. It starts at 0, so a first callback at any
         * later page reads as left to right.
         */
        private int lastScrollingPosition;

        private int lastScrollOffset;

        private boolean scrolling = false;

        @SuppressWarnings({"WeakerAccess", "unused"})
        @Override
        @CallSuper
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // A page change takes precedence over an offset change. Last position 2 and new
            // position 3 gives left to right; 3 then 2 gives right to left.
            if (lastScrollingPosition != position) {
                if (lastScrollingPosition < position)
                    scrollDirection = SCROLL_DIRECTION_LEFT_TO_RIGHT;
                else
                    scrollDirection = SCROLL_DIRECTION_RIGHT_TO_LEFT;
                lastScrollingPosition = position;

            } else if (lastScrollOffset < positionOffsetPixels) {
                // On the same page, a growing offset such as 100 then 180 pixels reads as left to
                // right.
                scrollDirection = SCROLL_DIRECTION_LEFT_TO_RIGHT;
            } else if (lastScrollOffset > positionOffsetPixels) {
                scrollDirection = SCROLL_DIRECTION_RIGHT_TO_LEFT;
            } else {
                // Equal offsets on the same page show no movement, so no direction can be
                // inferred.
                scrollDirection = SCROLL_DIRECTION_UNKNOWN;
            }

            // Stored on every call, including page changes, so the next call compares against this
            // offset.
            lastScrollOffset = positionOffsetPixels;
        }

        @Override
        @CallSuper
        public void onPageSelected(int position)
        {
            super.onPageSelected(position);

            // A selection made while not dragging or settling clears any direction left over from
            // earlier.
            if (!isScrolling())
                scrollDirection = SCROLL_DIRECTION_UNKNOWN;
        }

        @Override
        @CallSuper
        public void onPageScrollStateChanged(int state)
        {
            super.onPageScrollStateChanged(state);

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Idle clears the direction but keeps the stored position and offset for the
                    // next scroll.
                    scrollDirection = SCROLL_DIRECTION_UNKNOWN;
                    scrolling = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    scrolling = true;
                    break;
                default:
                    break;
            }
        }

        /**
         * The value can be one of:
         * <ul>
         * <li>{@link #SCROLL_DIRECTION_UNKNOWN}</li>
         * <li>{@link #SCROLL_DIRECTION_LEFT_TO_RIGHT}</li>
         * <li>{@link #SCROLL_DIRECTION_RIGHT_TO_LEFT}</li>
         * </ul>
         *
         * @return scroll direction
         */
        @SuppressWarnings({"WeakerAccess", "unused"})
        public int getScrollDirection()
        {
            return scrollDirection;
        }

        /**
         * Gets state of view-pager, whether it's scrolling or not.
         *
         * @return {@code true}/{@code false}
         */
        @SuppressWarnings({"WeakerAccess", "unused"})
        public boolean isScrolling()
        {
            return scrolling;
        }

    }//end class

}
