/*
 * Draws a row of circles, one per page of an attached ViewPager, filling the circle of the current
 * page and outlining the others, and cross-fading between two neighbouring circles while the pager
 * scrolls. Colors and sizes come from library resources, and layout attributes can override them
 * in init. setViewPager registers two listeners on the pager, and their callbacks feed
 * setSelectedPage, which stores a possibly fractional page position and invalidates. onMeasure
 * sizes the view from page count, radius, divider and padding, and onDraw walks the pages left to
 * right using the same geometry.
 */
package bratania.android.fad7.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import bratania.android.fad7.R;
import bratania.android.res.Ru;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * This view can be used with {@link ViewPager}, to indicate current page.
 * <p>
 * This doesn't have any action mechanism like handling up and down.
 * </p>
 * 
 */
@Keep
public final class ViewPagerIndicator extends View {

    /**
     * Supplies the page count through its adapter; while null, getPageCount returns 0 and onDraw
     * draws nothing.
     */
    private ViewPager viewPager;
    private int borderColor;
    private int solidColor;
    /**
     * Serves both as the stroke width and as the amount the outline circle's radius is reduced.
     */
    private float borderSize;
    private float circleRadius;
    /**
     * Gap between adjacent circles, counted pageCount - 1 times in the measured width.
     */
    private float dividerSize;
    /** By default, this is {@code -1}. */
    private float selectedPage = -1;
    /**
     * Created lazily on the first draw and reset on every draw, so one instance is reused.
     */
    private Paint paint;

    private final ViewPager.OnPageChangeListener viewPagerOnPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // Fractional position, e.g. page 2 scrolled 30% toward page 3 gives 2.3, which
                    // onDraw uses to blend circles 2 and 3.
                    setSelectedPage(position + positionOffset);
                }// onPageScrolled()

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    setSelectedPage(position);
                }// onPageSelected()

            };

    private final ViewPager.OnAdapterChangeListener viewPagerOnAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {

        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            // A new adapter can have a different count, so the position is clamped again and the
            // width re-measured.
            setSelectedPage(viewPager.getCurrentItem());
            requestLayout();
        }// onAdapterChanged()

    };

    /**
     * Default constructor.
     * 
     * @param context
     */
    @Keep
    public ViewPagerIndicator(@NonNull Context context) {
        super(context);
        init(context, null);
    }// D.C.

    /**
     * Default constructor.
     * 
     * @param context
     * @param attrs
     */
    @Keep
    public ViewPagerIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }// D.C.

    /**
     * Default constructor.
     * 
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    @Keep
    public ViewPagerIndicator(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }// D.C.

    /**
     * Default constructor.
     * 
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    @Keep
    public ViewPagerIndicator(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }// D.C.

    /**
     * Same as constructors.
     * 
     * @param context
     * @param attrs
     */
    private final void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Resource defaults are loaded first so any attribute absent from the layout keeps its
        // default.
        borderColor = Ru.getColor(context, R.color.fad7_f5f48ccd__view_pager_indicator__border_color);
        solidColor = Ru.getColor(context, R.color.fad7_f5f48ccd__view_pager_indicator__solid_color);
        borderSize = context.getResources()
                .getDimension(R.dimen.fad7_f5f48ccd__view_pager_indicator__border_size);
        circleRadius = context.getResources().getDimension(R.dimen.fad7_f5f48ccd__view_pager_indicator__radius);
        dividerSize = context.getResources()
                .getDimension(R.dimen.fad7_f5f48ccd__view_pager_indicator__divider_size);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.Fad7_f5f48ccd__ViewPagerIndicator);
            borderColor = a.getColor(
                    R.styleable.Fad7_f5f48ccd__ViewPagerIndicator_fad7_f5f48ccd__border_color, borderColor);
            solidColor = a.getColor(
                    R.styleable.Fad7_f5f48ccd__ViewPagerIndicator_fad7_f5f48ccd__solid_color, solidColor);
            borderSize = a.getDimension(
                    R.styleable.Fad7_f5f48ccd__ViewPagerIndicator_fad7_f5f48ccd__border_size, borderSize);
            // The radius is read from the platform android:radius attribute inside this styleable.
            circleRadius = a.getDimension(
                    R.styleable.Fad7_f5f48ccd__ViewPagerIndicator_android_radius, circleRadius);
            dividerSize = a.getDimension(
                    R.styleable.Fad7_f5f48ccd__ViewPagerIndicator_fad7_f5f48ccd__divider_size, dividerSize);
            a.recycle();
        }

    }// init()

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }// onMeasure()

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = 0;
        switch (specMode) {
        // UNSPECIFIED uses the natural width; AT_MOST caps it at the offered size; EXACTLY takes
        // the offered size whatever the page count.
        case MeasureSpec.UNSPECIFIED:
        case MeasureSpec.AT_MOST:
            result = measureMinWidth();
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
            break;
        case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }// measureWidth()

    private int measureMinWidth() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later the larger of left/start and right/end padding is used, so
            // relative padding also counts.
            result = Math.max(getPaddingLeft(), getPaddingStart())
                    + Math.max(getPaddingRight(), getPaddingEnd());
        } else {
            result = getPaddingLeft() + getPaddingRight();
        }

        int pageCount = getPageCount();
        // Example: 3 pages, radius 4, divider 6 gives 3*8 + 2*6 = 36 plus padding; the int cast
        // drops any fraction.
        if (pageCount > 0) result += (int) (pageCount * circleRadius * 2 + (pageCount - 1) * dividerSize);
        return result;
    }// measureMinWidth()

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;
        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
        case MeasureSpec.AT_MOST:
            result = measureMinHeight();
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
            break;
        case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }// measureHeight()

    private int measureMinHeight() {
        int result = getPaddingTop() + getPaddingBottom();
        // One circle diameter tall; with zero pages only the padding remains.
        if (getPageCount() > 0) result += (int) (circleRadius * 2);
        return result;
    }// measureMinHeight()

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int pageCount = getPageCount();
        final float selectedPage = this.selectedPage;

        // Starts at the centre of the first circle, using the same left padding choice as
        // measureMinWidth so drawing lines up with the measured size.
        float dx = circleRadius + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? Math.max(getPaddingLeft(), getPaddingStart()) : getPaddingLeft());
        float dy = circleRadius + getPaddingTop();

        if (paint == null) paint = new TextPaint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderSize);

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            // Exact float equality holds only when the position is a whole number, such as after
            // onPageSelected.
            if (selectedPage == pageIndex) {
                paint.setColor(solidColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(dx, dy, circleRadius, paint);
            } else {
                // Only the one or two circles bracketing a fractional position have delta below 1.
                // Example: position 2.3 gives page 2 a fill at 70% of the solid alpha and an
                // outline at 30% of the border alpha, and page 3 the reverse.
                float delta = Math.abs(selectedPage - pageIndex);
                if (delta < 1) {
                    /* blend solidColor and borderColor by distance to the selected page */
                    paint.setColor(solidColor);
                    // setColor has just restored the full color, so this alpha scales from the
                    // color's own alpha rather than from the previous circle's.
                    paint.setAlpha((int) ((1 - delta) * Color.alpha(solidColor)));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(dx, dy, circleRadius, paint);

                    paint.setColor(borderColor);
                    paint.setAlpha((int) (delta * Color.alpha(borderColor)));
                    paint.setStyle(Paint.Style.STROKE);
                    // A stroke of width borderSize centred on this smaller radius reaches out only
                    // to circleRadius - borderSize / 2, inside the measured circle.
                    canvas.drawCircle(dx, dy, circleRadius - borderSize, paint);
                } else {
                    paint.setColor(borderColor);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(dx, dy, circleRadius - borderSize, paint);
                }
            }

            // Advances by one diameter plus one divider, matching the width formula.
            dx += circleRadius * 2 + dividerSize;
        }
    }// onDraw()

    /**
     * Read from the adapter on every call, so measuring and drawing always see the current count.
     */
    private int getPageCount() {
        if (viewPager != null) {
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter != null) return pagerAdapter.getCount();
        }

        return 0;
    }// getPageCount()

    private void setSelectedPage(float selectedPage) {
        // Any value below 0 or at or above the page count becomes 0; with zero pages every value
        // becomes 0. Example: with 3 pages, 3.0 is stored as 0. The initial -1 stays until the
        // first call.
        this.selectedPage = selectedPage >= 0 && selectedPage < getPageCount() ? selectedPage : 0;
        invalidate();
    }// setSelectedPage()

    /**
     * Set the view pager to this indicator.
     * 
     * @param viewPager
     *            the view pager.
     */
    public void setViewPager(@Nullable ViewPager viewPager) {
        // Detaches from the previous pager so its callbacks stop driving this view; passing null
        // just detaches.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(viewPagerOnPageChangeListener);
            this.viewPager.removeOnAdapterChangeListener(viewPagerOnAdapterChangeListener);
        }

        this.viewPager = viewPager;

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(viewPagerOnPageChangeListener);
            viewPager.addOnAdapterChangeListener(viewPagerOnAdapterChangeListener);
            // The listeners fire only on later changes, so the current item is synced right away.
            setSelectedPage(viewPager.getCurrentItem());
        }

        // The page count, and so the width, may have changed, so the view is re-measured as well
        // as redrawn.
        requestLayout();
        invalidate();
    }// setViewPager()

}
