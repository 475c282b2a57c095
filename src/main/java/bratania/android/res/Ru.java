package bratania.android.res;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import bratania.android.underdogs.AnyRes;
import bratania.android.underdogs.AttrRes;
import bratania.android.underdogs.BoolRes;
import bratania.android.underdogs.ColorInt;
import bratania.android.underdogs.ColorRes;
import bratania.android.underdogs.DrawableRes;
import bratania.android.underdogs.IntegerRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.RawRes;
import bratania.android.underdogs.StringRes;
import bratania.android.underdogs.XmlRes;

/**
 * Resource utilities.
 */
public final class Ru
{
    /**
     * Holds only static helpers; the private constructor keeps the class from being instantiated.
     */
    private Ru()
    {
    }

    public static final char URI_PATH_SEPARATOR = '/';
    public static final char ASSET_PATH_SEPARATOR = '/';
    public static final String ANDROID_ASSET = "android_asset";

    /**
     * Standard subdirectory names under res/.
     */
    public static final String DIR_ANIM = "anim";
    public static final String DIR_COLOR = "color";
    public static final String DIR_DRAWABLE = "drawable";
    public static final String DIR_INTERPOLATOR = "interpolator";
    public static final String DIR_ANIMATOR = "animator";
    public static final String DIR_LAYOUT = "layout";
    public static final String DIR_MENU = "menu";
    public static final String DIR_MIPMAP = "mipmap";
    public static final String DIR_RAW = "raw";
    public static final String DIR_TRANSITION = "transition";
    public static final String DIR_VALUES = "values";
    public static final String DIR_XML = "xml";

    /**
     * Gets resource id defined in the attribute. Example attribute would be
     * <em>{@link android.R.attr.selectableItemBackground
     * selectableItemBackground}</em>.
     * 
     * @param context
     *            the context.
     * @param resAttr
     *            attribute id of theme e.g., <em>{@link android.R.attr.selectableItemBackground selectableItemBackground}</em>.
     * @param defaultResId
     *            the default id to return in case the attribute does not exist.
     * @return the original resource id referenced by the attribute, or
     *         {@code defaultResId} if the attribute does not exist.
     * @throws Resources.NotFoundException
     *             see
     *             {@link Resources.Theme#resolveAttribute(int, TypedValue, boolean)}.
     */
    @AnyRes
    public static int resolveResourceId(@NonNull Context context, @AttrRes int resAttr, @AnyRes int defaultResId)
            throws Resources.NotFoundException
    {
        TypedValue v = new TypedValue();
        // With resolveRefs true, references are followed to the final value. If the attribute
        // resolves to an inline value rather than a resource, resourceId is 0, which getAttrColor
        // relies on.
        return context.getTheme().resolveAttribute(resAttr, v, true) ? v.resourceId : defaultResId;
    }

    /** @see #resolveResourceId(Context, int, int) */
    @AnyRes
    public static int resolveResourceId(@NonNull Context context, @AttrRes int resAttr)
            throws Resources.NotFoundException
    {
        // 0 is never a valid resource id, so callers treat 0 as "attribute not found".
        return resolveResourceId(context, resAttr, 0);
    }

    /**
     * <p>
     * Resolve the color inside {@link TypedArray typedArray}.
     * </p>
     * <p>
     * If the value is an attribute, it is resolved via the context's theme.
     * </p>
     * 
     * @param context
     *            the context.
     * @param typedArray
     *            the typed array.
     * @param index
     *            index of the wanted color.
     * @param defaultColor
     *            the default color.
     * @return the resolved color or {@code defaultColor} if the value is not
     *         there.
     * @throws Resources.NotFoundException
     *             see
     *             {@link Resources.Theme#resolveAttribute(int, TypedValue, boolean)}.
     */
    @ColorInt
    public static int resolveColor(@NonNull Context context, @NonNull TypedArray typedArray, int index,
            @ColorInt int defaultColor) throws Resources.NotFoundException
    {
        // peekValue gives null when the index has no value, which ends in defaultColor.
        TypedValue typedValue = typedArray.peekValue(index);
        if (typedValue != null)
        {
            switch (typedValue.type)
            {
            // A ?attr reference left unresolved in the array cannot be read by
            // TypedArray.getColor, which throws for attribute values. Its data is the attribute
            // id, so it is resolved against the theme here.
            case TypedValue.TYPE_ATTRIBUTE:
                TypedValue v = new TypedValue();
                if (context.getTheme().resolveAttribute(typedValue.data, v, true))
                    return v.data;
                return defaultColor;
            default:
                // Covers literal colors and color resource references.
                return typedArray.getColor(index, defaultColor);
            }
        }
        return defaultColor;
    }

    /**
     * <p>
     * Get the color from {@code <color>} resource, just like the way {@link Context#getColor(int)} does.
     * </p>
     * 
     * @param context the context.
     * @param resColor resource id to get. Note that this should be a {@code <color>} id, not {@code #aarrggbb}.
     * @return the color.
     * @throws Resources.NotFoundException if the resource is not found.
     */
    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int resColor) throws Resources.NotFoundException
    {
        // Context.getColor exists only from API 23. Older versions fall back to Resources.getColor
        // without a theme.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(resColor)
                : context.getResources().getColor(resColor));
    }

    /**
     * <p>
     * Get the color as an attribute.
     * </p>
     * 
     * @param context the context.
     * @param attrResColor the attribute id of the color.
     * @param defaultColor the default color if {@code attrResColor} is not resolved.
     * @return the color.
     * @throws Resources.NotFoundException will be thrown by {@link #getColor(Context, int)} if needed.
     * @see #getColor(Context, int)
     * @see #resolveResourceId(Context, int)
     */
    @ColorInt
    public static int getAttrColor(@NonNull Context context, @AttrRes int attrResColor, @ColorInt int defaultColor)
            throws Resources.NotFoundException
    {
        // Step one: the attribute points at a color resource, whose color is then loaded.
        int resColor = resolveResourceId(context, attrResColor);
        final TypedValue v = new TypedValue();
        // Step two, only when no resource id came back: the theme may hold an inline color such as
        // #ff0000. Its value is accepted only if its type lies in the color int range; anything
        // else yields defaultColor.
        if (resColor == 0 && context.getTheme().resolveAttribute(attrResColor, v, true)
                && v.type >= TypedValue.TYPE_FIRST_COLOR_INT && v.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return v.data;
        return resColor != 0 ? getColor(context, resColor) : defaultColor;
    }

    /** @see android.content.res.Resources#getDrawable(int) */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) throws Resources.NotFoundException
    {
        // Context.getDrawable exists only from API 21. Older versions use the theme-less
        // Resources.getDrawable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(resId)
                : context.getResources().getDrawable(resId);
    }

    /**
     * <p>
     * Get the drawable via an attribute.
     * </p>
     * 
     * @param context the context.
     * @param resId resource id of the attribute, not the drawable resource id itself.
     * @param defaultResId this is the default resource id of the drawable.
     * @return the drawable, or {@code null} if no drawable resource id is resolved.
     * @throws Resources.NotFoundException will be thrown by {@link #getDrawable(Context, int)} if needed.
     */
    @Nullable
    public static Drawable getAttrDrawable(@NonNull Context context, @AttrRes int resId, @DrawableRes int defaultResId)
            throws Resources.NotFoundException
    {
        int drawableResId = resolveResourceId(context, resId, defaultResId);
        // 0 means neither the attribute nor defaultResId gave a drawable. This returns null
        // instead of throwing.
        return drawableResId == 0 ? null : getDrawable(context, drawableResId);
    }

    /** @see #getAttrDrawable(Context, int, int) */
    @Nullable
    public static Drawable getAttrDrawable(@NonNull Context context, @AttrRes int resId)
            throws Resources.NotFoundException
    {
        // With default 0, a missing attribute yields null.
        return getAttrDrawable(context, resId, 0);
    }

    /**
     * <p>
     * Gets {@link Uri} of a resource using its {@code id}.<br>
     * The return format is: {@code "android.resource://" + getPackageName() +
     * URI_PATH_SEPARATOR + resId}.
     * </p>
     * 
     * @param context
     *            the context.
     * @param resId
     *            the resource id.
     * 
     * @return {@link Uri} contains resource.
     */
    @NonNull
    public static Uri getResIdUri(@NonNull Context context, @DrawableRes
    @RawRes
    @XmlRes int resId)
    {
        return new Uri.Builder()//
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)//
                .authority(context.getPackageName())//
                .appendPath(Integer.toString(resId))//
                .build();
    }

    /**
     * <p>
     * Gets {@link Uri} of a resource, in format
     * {@code android.resource://packageName/typePath/resName}.<br>
     * This method uses {@code context.getResources().getResourceName(resId)} to get resource name.
     * </p>
     * 
     * @param context the context.
     * @param resId the resource id.
     * 
     * @return {@link Uri} contains resource.
     */
    @NonNull
    public static Uri getResNameUri(@NonNull Context context, @DrawableRes
    @RawRes
    @XmlRes int resId)
    {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourceName(resId).replace(':', URI_PATH_SEPARATOR));
    }

    /**
     * <p>
     * Gets and returns asset as {@link Uri}, in format
     * {@code file:///android_asset/path}.
     * </p>
     * 
     * @param context
     *            the context.
     * @param path
     *            the asset path.
     * 
     * @return {@link Uri} contains asset.
     */
    @NonNull
    public static Uri getAssetUri(@NonNull Context context, @NonNull String path)
    {
        return Uri.parse(ContentResolver.SCHEME_FILE + ":///" + ANDROID_ASSET + ASSET_PATH_SEPARATOR + path);
    }

    /**
     * Converts {@code dp} unit to equivalent pixels.
     *
     * @param context
     *            Context to get {@link Resources} and
     *            {@link DisplayMetrics}.
     * @param value
     *            base value to convert.
     * @return the result in equivalent pixels.
     */
    public static float applyDimensionDip(@NonNull Context context, float value)
    {
        return applyDimensionDip(context.getResources(), value);
    }

    /**
     * Converts {@code dp} unit to equivalent pixels.
     *
     * @param resources
     *            The resources.
     * @param value
     *            base value to convert.
     * @return the result in equivalent pixels.
     */
    public static float applyDimensionDip(@NonNull Resources resources, float value)
    {
        return applyDimensionDip(resources.getDisplayMetrics(), value);
    }

    /**
     * Converts {@code dp} unit to equivalent pixels.
     *
     * @param metrics
     *            The display metrics.
     * @param value
     *            base value to convert.
     * @return the result in equivalent pixels.
     */
    public static float applyDimensionDip(@NonNull DisplayMetrics metrics, float value)
    {
        // px = dp × density, unrounded. Example: 16dp at density 2.0 gives 32.0px.
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, //
                        metrics);
    }

    /**
     * Converts {@code sp} unit to equivalent pixels.
     *
     * @param context
     *            Context to get {@link Resources} and {@link DisplayMetrics}.
     * @param value
     *            base value to convert.
     * @return the result in equivalent pixels.
     */
    public static float applyDimensionSp(@NonNull Context context, float value)
    {
        return applyDimensionSp(context.getResources(), value);
    }

    /**
     * Converts {@code sp} unit to equivalent pixels.
     *
     * @param resources
     *            The resources.
     * @param value
     *            base value to convert.
     * @return the result in equivalent pixels.
     */
    public static float applyDimensionSp(@NonNull Resources resources, float value)
    {
        return applyDimensionSp(resources.getDisplayMetrics(), value);
    }

    /**
     * Converts {@code sp} unit to equivalent pixels.
     *
     * @param metrics
     *            The display metrics.
     * @param value
     *            base value to convert.
     * @return the result in equivalent pixels.
     */
    public static float applyDimensionSp(@NonNull DisplayMetrics metrics, float value)
    {
        // px = sp × scaledDensity, which includes the user's font scale. Example: 14sp at
        // scaledDensity 3.0 gives 42.0px.
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, value, //
                        metrics);
    }

    /**
     * <p>
     *     Gets source string into {@code Spanned}.
     * </p>
     *
     * @param source the source {@code String}.
     * @return the wanted {@code Spanned}.
     */
    @NonNull
    public static Spanned fromHtml(@NonNull String source)
    {
        // FROM_HTML_MODE_LEGACY (API 24+) keeps the same parsing as the older single-argument
        // call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(source);
    }

    /**
     * <p>
     * Gets string from {@code resId} and convert to {@code Spanned}.
     * </p>
     *
     * @param context the context.
     * @param resId   resource id of the string.
     * @return the wanted {@code Spanned}.
     * @throws Resources.NotFoundException see {@link Context#getString(int)}.
     */
    @NonNull
    public static Spanned fromHtml(@NonNull Context context, @StringRes int resId) throws Resources.NotFoundException
    {
        return fromHtml(context.getString(resId));
    }

    /**
     * <p>
     * Gets string from {@code resId} and convert to {@code Spanned}.
     * </p>
     *
     * @param context the context.
     * @param resId   resource id of the string.
     * @param args    maybe used in formatting string.
     * @return the wanted {@code Spanned}.
     * @throws Resources.NotFoundException see {@link Context#getString(int)}.
     */
    @NonNull
    public static Spanned fromHtml(@NonNull Context context, @StringRes int resId, @NonNull Object... args)
            throws Resources.NotFoundException
    {
        // Arguments are formatted in before HTML parsing, so markup inside an argument is parsed
        // too.
        return fromHtml(context.getString(resId, args));
    }

    /**
     * <p>
     * Checks and returns if {@code context} owns all provided {@code permissions}.<br>
     * This method will call {@link Context#checkCallingOrSelfPermission(String)} internally
     * </p>
     *
     * @param context ideally it is a service, receiver, activity, etc.
     * @param permissions the permissions to check.
     * @return {@code true} if owns all; {@code false} otherwise.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions)
    {
        // An empty permissions array returns true. The loop stops at the first denied permission.
        for (String p : permissions)
        {
            // During an incoming IPC this checks the caller's permission, otherwise this process's
            // own.
            if (context.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    /**
     * <p>
     * Checks if two {@code int} resources are the same value.
     * </p>
     *
     * @param res the resources.
     * @param x one of the resources.
     * @param y another resource.
     * @return {@code true} if same value; {@code false} otherwise.
     * @throws android.content.res.Resources.NotFoundException see {@link Resources#getInteger(int)} if needed.
     */
    public static boolean sameInt(@NonNull Resources res, @IntegerRes int x, @IntegerRes int y)
            throws Resources.NotFoundException
    {
        // Compares values, not ids, for the current configuration. Two distinct ids with equal
        // values give true.
        return res.getInteger(x) == res.getInteger(y);
    }

    /** @see #sameInt(Resources, int, int) */
    public static boolean sameInt(@NonNull Context context, @IntegerRes int x, @IntegerRes int y)
            throws Resources.NotFoundException
    {
        return sameInt(context.getResources(), x, y);
    }

    /**
     * <p>
     * Checks if two {@code bool} resources are the same value.
     * </p>
     *
     * @param res the resources.
     * @param x one of the resources.
     * @param y another resource.
     * @return {@code true} if same value; {@code false} otherwise.
     * @throws android.content.res.Resources.NotFoundException see {@link Resources#getBoolean(int)} if needed.
     * @see #sameInt(Resources, int, int)
     */
    public static boolean sameBool(@NonNull Resources res, @BoolRes int x, @BoolRes int y)
            throws Resources.NotFoundException
    {
        // Compares values, not ids, for the current configuration. Two distinct ids with equal
        // values give true.
        return res.getBoolean(x) == res.getBoolean(y);
    }

    /** @see #sameBool(Resources, int, int) */
    public static boolean sameBool(@NonNull Context context, @BoolRes int x, @BoolRes int y)
            throws Resources.NotFoundException
    {
        return sameBool(context.getResources(), x, y);
    }
}
