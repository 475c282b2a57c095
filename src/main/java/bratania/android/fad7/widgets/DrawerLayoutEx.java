package bratania.android.fad7.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bratania.android.underdogs.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extended class of {@link DrawerLayout}. This supports sub-scrollable views.
 * 
 */
@Keep
public final class DrawerLayoutEx extends DrawerLayout {

    private Set<View> subScrollableViews;
    /**
     * This counts drawers opened minus closed, and any value above zero means at least one drawer
     * is open.
     */
    private final AtomicInteger drawerOpenedCount = new AtomicInteger(0);
    private final DrawerListener drawerListener = new SimpleDrawerListener() {

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            drawerOpenedCount.incrementAndGet();
        }// onDrawerOpened()

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            drawerOpenedCount.decrementAndGet();
        }// onDrawerClosed()

    };

    /**
     * Default constructor.
     * 
     * @param context
     */
    @Keep
    public DrawerLayoutEx(Context context) {
        super(context);
        init();
    }// D.C.

    /**
     * Default constructor.
     * 
     * @param context
     * @param attrs
     */
    @Keep
    public DrawerLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }// D.C.

    /**
     * Default constructor.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    @Keep
    public DrawerLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }// D.C.

    private final void init() {
        // Every constructor registers the listener, so the count is tracked from creation.
        addDrawerListener(drawerListener);
    }// init()

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (drawerOpenedCount.get() > 0 && subScrollableViews != null && !subScrollableViews.isEmpty()) {
            /* There's any opened, and we have sub-scrollable views. */
            Rect rectHit = new Rect();
            for (View v : subScrollableViews) {
                // getHitRect is in the parent's coordinates, while the event is in this layout's
                // coordinates. A match is therefore meaningful only for views whose direct parent
                // is this layout.
                v.getHitRect(rectHit);
                if (rectHit.contains((int) ev.getX(), (int) ev.getY())) {
                    // The disallow flag is also passed to ancestors. The framework clears it on
                    // the next ACTION_DOWN, so it lasts only for the current gesture.
                    requestDisallowInterceptTouchEvent(true);
                    break;
                }
            }

            return super.onInterceptTouchEvent(ev);
        }

        /* If we don't have any opened drawer, bypass it. */
        return super.onInterceptTouchEvent(ev);
    }// onInterceptTouchEvent()

    /**
     * Adds sub-scrollable views to this view. This view allows horizontal
     * scrolling on them.
     * 
     * @param subScrollableViews
     */
    public void addSubScrollableViews(@NonNull View... subScrollableViews) {
        // The set is created on first use. Duplicates collapse, and this class only ever adds
        // views, never removes them.
        if (this.subScrollableViews == null) this.subScrollableViews = new HashSet<View>();
        for (View v : subScrollableViews)
            this.subScrollableViews.add(v);
    }// addSubScrollableViews()

}
