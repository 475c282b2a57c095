package bratania.android.fad7.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import bratania.android.fad7.R;
import bratania.android.underdogs.IdRes;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;

/**
 * Utilities for <a
 * href="http://developer.android.com/reference/android/support/v7/appcompat/package-summary.html"
 * >v7-appcompat</a>.
 * 
 */
public final class Themes {

    /**
     * (Actually left blank)
     */
    private Themes() {
    }

    /**
     * Inflates a {@link Toolbar} from the specified resource layout.
     * 
     * @param context
     *            your activity's context.
     * @param resLayout
     *            the resource ID of your layout.
     * @param resToolbar
     *            ID of the {@link Toolbar} in the specified layout.
     * @param applyActionBarTheme
     *            {@code true} to apply theme colors to the toolbar, such as
     *            {@code background}, {@code titleTextStyle}, etc.
     * @return an array of 2 {@link View View}s, order is: 1st is the view group
     *         of the toolbar; 2nd is the toolbar object itself. The 2nd one
     *         belongs to the 1st one.
     * @throws IllegalArgumentException
     *             if the layout indicated by {@code resLayout} doesn't have
     *             toolbar which ID is indicated by {@code resToolbar}.
     */
    @SuppressWarnings("deprecation")
    @NonNull
    public static View[] inflateToolbar(@NonNull Context context, @LayoutRes int resLayout, @IdRes int resToolbar,
            boolean applyActionBarTheme) {
        View[] result = new View[2];
        Context contextForTheme = context;
        if (applyActionBarTheme) {
            // This reads actionBarTheme from the caller's theme. Only a non-zero result wraps the
            // context, so both the inflation and the ActionBar styling below resolve against that
            // theme.
            TypedArray a = contextForTheme.obtainStyledAttributes(null, R.styleable.AppCompatTheme,
                    R.attr.theme, 0);
            try {
                int themeId = a.getResourceId(R.styleable.AppCompatTheme_actionBarTheme, 0);
                if (themeId != 0) contextForTheme = new ContextThemeWrapper(contextForTheme, themeId);
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                a.recycle();
            }
        }
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against a container, and the caller must attach the returned view itself.
        View viewGroupToolbar = LayoutInflater.from(contextForTheme).inflate(resLayout, null);
        Toolbar toolbar = Views.findById(viewGroupToolbar, resToolbar);
        if (toolbar == null) throw new IllegalArgumentException(String.format(
                "Cannot find '%s' from your toolbar layout",
                contextForTheme.getResources().getResourceName(resToolbar)));
        // This is passed the wrapped context, not the caller's, so actionBarStyle is looked up
        // inside the action bar theme.
        if (applyActionBarTheme) applyActionBarTheme(contextForTheme, toolbar);
        result[0] = viewGroupToolbar;
        result[1] = toolbar;
        return result;
    }

    /**
     * Applies {@code android.support.v7.appcompat.R.styleable.ActionBar}'s
     * attributes to your toolbar.
     * 
     * @param context
     *            your activity context.
     * @param toolbar
     *            your toolbar.
     * 
     * @return {@code toolbar}.
     */
    @NonNull
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Toolbar applyActionBarTheme(@NonNull Context context, @NonNull Toolbar toolbar) {
        // This reads the ActionBar attributes from whatever style actionBarStyle points to in the
        // context's theme.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        try {
            // A zero resource ID means the attribute is unset, and each unset attribute leaves the
            // toolbar's own value untouched.
            int resId = a.getResourceId(R.styleable.ActionBar_background, 0);
            if (resId != 0) toolbar.setBackgroundResource(resId);
            resId = a.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
            if (resId != 0) toolbar.setTitleTextAppearance(context, resId);
            resId = a.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
            if (resId != 0) toolbar.setSubtitleTextAppearance(context, resId);
            resId = a.getResourceId(R.styleable.ActionBar_popupTheme, 0);
            if (resId != 0) toolbar.setPopupTheme(resId);
        } finally {
            a.recycle();
        }
        return toolbar;
    }

}
