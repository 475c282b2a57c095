package bratania.android.fad7.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bratania.android.underdogs.IdRes;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Util-methods for {@link View}s.
 * 
 */
public final class Views {

    /**
     * (Actually left blank)
     */
    private Views() {
    }

    /**
     * Shows soft-input for the specified view.
     * 
     * @param context
     *            the context.
     * @param view
     *            a view not {@code null}.
     */
    public static void showSoftInput(@NonNull Context context, @NonNull View view) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests neither SHOW_IMPLICIT nor SHOW_FORCED.
        mgr.showSoftInput(view, 0);
    }// showSoftInput()

    /**
     * Hides soft-input for the specified view.
     * 
     * @param context
     *            the context.
     * @param view
     *            a view not {@code null}.
     */
    public static void hideSoftInput(@NonNull Context context, @NonNull View view) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This hides by window token. For a view not attached to a window, the token is null.
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }// hideSoftInput()

    /**
     * Same as calling {@code view.findViewById(id)}.
     * 
     * @param <T>
     *            the type of view to return.
     * @param view
     *            the parent view.
     * @param id
     *            the ID of the view.
     * @return the view.
     * @see View#findViewById(int)
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findById(@NonNull View view, @IdRes int id) {
        // The cast is unchecked, so asking for the wrong T fails with ClassCastException at the
        // caller's assignment, not here. The same holds for every findById overload.
        return (T) view.findViewById(id);
    }// findById()

    /**
     * Same as calling {@code activity.findViewById(id)}.
     * 
     * @param <T>
     *            the type of view to return.
     * @param activity
     *            the parent activity.
     * @param id
     *            the ID of the view.
     * @return the view.
     * @see Activity#findViewById(int)
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findById(@NonNull Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }// findById()

    /**
     * Same as calling {@code dialog.findViewById(id)}.
     * 
     * @param <T>
     *            the type of view to return.
     * @param dialog
     *            the parent dialog.
     * @param id
     *            the ID of the view.
     * @return the view.
     * @see Dialog#findViewById(int)
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findById(@NonNull Dialog dialog, @IdRes int id) {
        return (T) dialog.findViewById(id);
    }// findById()

    /**
     * Same as calling {@code window.findViewById(id)}.
     * 
     * @param <T>
     *            the type of view to return.
     * @param window
     *            the parent window.
     * @param id
     *            the ID of the view.
     * @return the view.
     * @see Window#findViewById(int)
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findById(@NonNull Window window, @IdRes int id) {
        return (T) window.findViewById(id);
    }// findById()

    /**
     * Gets the {@link String} representation of text of the specified text
     * view.
     * 
     * @param textView
     *            the text view.
     * @param autoTrim
     *            {@code true} to call method {@link String#trim()}.
     * @return the text or {@code null} if it doesn't exist.
     */
    @Nullable
    public static String getText(@NonNull TextView textView, boolean autoTrim) {
        CharSequence cs = textView.getText();
        // A null text is passed through as null, and trimming is applied only to non-null text.
        if (cs == null) return null;
        String result = cs.toString();
        // trim() strips characters up to U+0020 from both ends, so "  ab \n" becomes "ab".
        if (autoTrim) result = result.trim();
        return result;
    }// getText()

    /**
     * This is untrimmed; it is the same as getText(textView, false).
     */
    @Nullable
    public static String getText(@NonNull TextView textView) {
        return getText(textView, false);
    }// getText()

    @Nullable
    public static char[] getCharArray(@NonNull TextView textView, boolean autoTrim) {
        String s = getText(textView, autoTrim);
        // toCharArray returns a fresh array on each call, so the caller owns it and may overwrite
        // it.
        return s == null ? null : s.toCharArray();
    }// getCharArray()

    @Nullable
    public static char[] getCharArray(@NonNull TextView textView) {
        return getCharArray(textView, false);
    }// getCharArray()

    /**
     * The adapter keeps the array as a fixed-size list, so add() and remove() on it throw
     * UnsupportedOperationException.
     */
    @NonNull
    public static <T> ArrayAdapter<T> newSpinnerArrayAdapter(@NonNull Context context, @NonNull T[] items,
            @LayoutRes int spinnerItemLayout, @LayoutRes int spinnerDropDownItemLayout) {
        ArrayAdapter<T> result = new ArrayAdapter<T>(context, spinnerItemLayout, items);
        result.setDropDownViewResource(spinnerDropDownItemLayout);
        return result;
    }// newSpinnerArrayAdapter()

    @NonNull
    public static <T> ArrayAdapter<T> newSpinnerArrayAdapter(@NonNull Context context, @NonNull T[] items) {
        // These are the platform's simple spinner item and drop-down layouts.
        return newSpinnerArrayAdapter(context, items, android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item);
    }// newSpinnerArrayAdapter()

    @NonNull
    public static <T> ArrayAdapter<T> newSpinnerArrayAdapter(@NonNull Context context,
            @NonNull Collection<T> items,
            @NonNull Class<T> arrayComponentType, @LayoutRes int spinnerItemLayout,
            @LayoutRes int spinnerDropDownItemLayout) {
        // Reflection builds a T[] of exactly the collection's size, so toArray fills it instead of
        // returning an Object[]. For example, a List<String> of 3 gives a String[3]. An empty
        // collection gives an empty adapter.
        return newSpinnerArrayAdapter(context, items.toArray(
                (T[]) Array.newInstance(arrayComponentType, items.size())), spinnerItemLayout,
                spinnerDropDownItemLayout);
    }// newSpinnerArrayAdapter()

    @NonNull
    public static <T> ArrayAdapter<T> newSpinnerArrayAdapter(@NonNull Context context,
            @NonNull Collection<T> items,
            @NonNull Class<T> arrayComponentType) {
        // The platform spinner layouts are used, as in the array overload.
        return newSpinnerArrayAdapter(context, items, arrayComponentType, android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item);
    }// newSpinnerArrayAdapter()

}
