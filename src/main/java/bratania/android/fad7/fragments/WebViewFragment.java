/*
 * Hosts a WebView that shows either a remote page or an inline HTML string, with a thin coloured
 * progress strip above it. Callers configure it through chained setters that write into the
 * fragment's arguments bundle. onCreateView binds the two views, onViewCreated installs the
 * clients and builds the progress drawable, and onActivityCreated reads EXTRA_TARGET and starts
 * the load, so the setters must run before the view is created. While the user browses,
 * WebViewClientEx intercepts clicked links: a link equal to one of the command URIs becomes a
 * MSG_COMMAND_URI_CLICKED message, and mailto:, tel:, http, https, ftp and smb links are handed to
 * other apps. onPause and onResume forward to the WebView, through reflection on platforms older
 * than Honeycomb.
 */
package bratania.android.fad7.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.R;
import bratania.android.fad7.utils.Views;
import bratania.android.res.Ru;
import bratania.android.res.intents.EmailBuilder;
import bratania.android.underdogs.ColorInt;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WebViewFragment extends Fad7
{

    /**
     * The fully qualified class name prefixes every extra key, so these keys do not clash with
     * keys of other classes in the same bundle.
     */
    private static final String CLASSNAME = WebViewFragment.class.getName();

    /**
     * <ul>
     * <li>Type: {@link Uri} or {@link CharSequence}</li>
     * <li>Required</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = {Uri.class, CharSequence.class},
           required = true)
    public static final String EXTRA_TARGET = CLASSNAME + ".TARGET";

    /**
     * <ul>
     * <li>Type: {@link ArrayList}&lt;{@link Uri}&gt;</li>
     * <li>Optional.</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = ArrayList.class,
           itemDataTypes = Uri.class)
    public static final String EXTRA_COMMAND_URIS = CLASSNAME + ".COMMAND_URIS";

    /**
     * The url is identified as a uri.
     * <ul>
     * <li>Type: {@link Uri}</li>
     * <li>Required</li>
     * </ul>
     */
    @Param(type = Param.Type.OUTPUT,
           dataTypes = Uri.class)
    public static final String EXTRA_COMMAND_URI = CLASSNAME + ".COMMAND_URI";

    /**
     * The colour is applied only when this key is present, so without it the WebView keeps the
     * background from its layout.
     */
    @ColorInt
    @Param(type = Param.Type.INPUT,
           dataTypes = int.class)
    public static final String EXTRA_WEB_VIEW_BACKGROUND_COLOR = CLASSNAME + ".WEB_VIEW_BACKGROUND_COLOR";

    /**
     * Sent by shouldOverrideUrlLoading when a command URI is clicked; the clicked Uri travels in
     * the message data under EXTRA_COMMAND_URI.
     */
    public static final int MSG_COMMAND_URI_CLICKED = 99;
    /**
     * Sits above MSG_COMMAND_URI_CLICKED, so codes counted upward from it never equal the
     * command-click code.
     */
    public static final int MSG_FIRST_USER          = 100;

    /**
     * Both views are bound in onCreateView; they are null before that and whenever onCreateView
     * returns no view.
     */
    private WebView    webView;
    private ProgressBar progressBar;

    /**************************************************************************************************************
     * FRAGMENT METHODS
     **************************************************************************************************************/

    @NonNull
    public <T extends WebViewFragment> T setTarget(@NonNull Uri value)
    {
        // Requires an existing arguments bundle; both setTarget overloads write the same key, so
        // the last call decides whether a Uri or text is loaded.
        getArguments().putParcelable(EXTRA_TARGET, value);
        // The unchecked cast lets a subclass chain these setters and keep its own type.
        return (T) this;
    }// setTarget()

    @NonNull
    public <T extends WebViewFragment> T setTarget(@NonNull CharSequence value)
    {
        getArguments().putCharSequence(EXTRA_TARGET, value);
        return (T) this;
    }// setTarget()

    @NonNull
    public <T extends WebViewFragment> T setCommandUris(@Nullable Collection<Uri> commandUris)
    {
        // An ArrayList is stored as the same reference and any other collection is copied, because
        // the bundle only takes ArrayList; null stores a null value under a present key, which
        // shouldOverrideUrlLoading guards against.
        final ArrayList<Uri> array;
        if (commandUris == null)
            array = null;
        else if (commandUris instanceof ArrayList<?>)
            array = (ArrayList<Uri>) commandUris;
        else
        {
            array = new ArrayList<>();
            array.addAll(commandUris);
        }

        getArguments().putParcelableArrayList(EXTRA_COMMAND_URIS, array);
        return (T) this;
    }// setCommandUris()

    @NonNull
    public <T extends WebViewFragment> T setCommandUris(@Nullable Uri... commandUris)
    {
        // A null array stores null, and an empty array stores an empty list, which matches no
        // clicked link.
        final ArrayList<Uri> array = commandUris == null ? null : new ArrayList<Uri>();
        if (commandUris != null)
            Collections.addAll(array, commandUris);

        return setCommandUris(array);
    }// setCommandUris()

    @NonNull
    public <T extends WebViewFragment> T addCommandUris(@Nullable Collection<Uri> commandUris)
    {
        if (commandUris == null)
            return (T) this;

        // Appends to the list already in the bundle and keeps duplicates: existing [a] plus [b, a]
        // gives [a, b, a], which still matches a and b.
        ArrayList<Uri> array = getArguments().getParcelableArrayList(EXTRA_COMMAND_URIS);
        if (array == null)
            array = new ArrayList<Uri>();
        array.addAll(commandUris);

        return setCommandUris(array);
    }// addCommandUris()

    @NonNull
    public <T extends WebViewFragment> T addCommandUris(@Nullable Uri... commandUris)
    {
        if (commandUris == null)
            return (T) this;

        final List<Uri> list = new ArrayList<Uri>();
        Collections.addAll(list, commandUris);
        return addCommandUris(list);
    }// addCommandUris()

    @NonNull
    public <T extends WebViewFragment> T setWebViewBackgroundColor(@ColorInt int color)
    {
        // Read once in onViewCreated, so setting it after the view exists has no effect until the
        // view is created again.
        getArguments().putInt(EXTRA_WEB_VIEW_BACKGROUND_COLOR, color);
        return (T) this;
    }// setWebViewBackgroundColor()

    @NonNull
    public <T extends WebViewFragment> T setWebViewBackgroundTransparent()
    {
        // Transparent lets whatever lies behind the fragment show through pages that draw no
        // background of their own.
        return setWebViewBackgroundColor(Color.TRANSPARENT);
    }// setWebViewBackgroundTransparent()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated unless the fragment is shown as a dialog that
        // isUsedForAlertDialog rejects; then null is returned, the view fields stay null and the
        // later lifecycle steps have no WebView.
        if (!getShowsDialog() || isUsedForAlertDialog(inflater))
        {
            final View result = inflater.inflate(R.layout.fad7_f5f48ccd__fragment__web_view, container, false);

            webView = Views.findById(result, R.id.fad7_f5f48ccd__web);
            progressBar = Views.findById(result, R.id.fad7_f5f48ccd__progress_bar);

            return result;
        }

        return null;
    }// onCreateView()

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The chrome client feeds load progress into the bar, while the view client toggles the
        // bar's visibility and routes clicked links.
        webView.setWebChromeClient(new WebChromeClientEx());
        webView.setWebViewClient(new WebViewClientEx());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (getArguments().containsKey(EXTRA_WEB_VIEW_BACKGROUND_COLOR))
            webView.setBackgroundColor(getArguments().getInt(EXTRA_WEB_VIEW_BACKGROUND_COLOR, Color.TRANSPARENT));

        // Three layers stand for the background, the secondary progress and the progress; only the
        // last is coloured, and its ClipDrawable reveals from the start edge a share matching the
        // bar's level, giving a coloured strip over a transparent track.
        final LayerDrawable progressBarDrawable = new LayerDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT),
                new ClipDrawable(new ColorDrawable(Color.TRANSPARENT), Gravity.START,
                                 ClipDrawable.HORIZONTAL | ClipDrawable.VERTICAL),
                new ClipDrawable(new ColorDrawable(getProgressBarProgressColor()), Gravity.START,
                                 ClipDrawable.HORIZONTAL | ClipDrawable.VERTICAL) });
        // ProgressBar finds its layers by these ids, so each id must stay on the index of the
        // layer it names.
        progressBarDrawable.setId(0, android.R.id.background);
        progressBarDrawable.setId(1, android.R.id.secondaryProgress);
        progressBarDrawable.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(progressBarDrawable);
    }// onViewCreated()

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A target is required: a Uri loads as a URL, text is checked below, and anything else,
        // null included, throws with the class or null in the message.
        final Object target = getArguments().get(EXTRA_TARGET);
        if (target instanceof Uri)
            webView.loadUrl(target.toString());
        else if (target instanceof CharSequence)
        {
            final String html = target.toString();
            if (html.matches("^https?://.+$"))
                webView.loadUrl(html);
            else
                webView.loadDataWithBaseURL(null, html, "text/html", Charset.defaultCharset().toString(), null);
        } else
            throw new IllegalArgumentException("Unknown target type: " + (target != null ? target.getClass() : null));
    }// onActivityCreated()

    /**************************************************************************************************************
     * HANDLE PAUSE/RESUME
     **************************************************************************************************************/

    /**
     * @see WebView#onPause()
     */
    private static final String METHOD_ON_PAUSE  = "onPause";
    /**
     * @see WebView#onResume()
     */
    private static final String METHOD_ON_RESUME = "onResume";

    /**
     * Cached reflective lookups, filled on the first pause or resume below Honeycomb; a failed
     * lookup leaves null, so the search repeats on the next call.
     */
    private Method onPauseMethod;
    private Method onResumeMethod;

    @Override
    public void onPause()
    {
        super.onPause();
        // From Honeycomb on, onPause can be called directly, so reflection runs only on older
        // platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.onPause();
        else
            /*
             * The method is looked up via reflection and cached in a field.
             * If WebView does not have this method, it will just be ignored.
             */
            try
            {
                if (onPauseMethod == null)
                    onPauseMethod = findEmptyArgumentsMethodAndMakeItAccessible(WebView.class, METHOD_ON_PAUSE);
                if (onPauseMethod != null)
                    onPauseMethod.invoke(webView);
            } catch (Throwable t)
            {
                Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
            }
    }// onPause()

    @Override
    public void onResume()
    {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onResume();
        } else
            /*
             * The method is looked up via reflection and cached in a field.
             * If WebView does not have this method, it will just be ignored.
             */
            try
            {
                if (onResumeMethod == null)
                    onResumeMethod = findEmptyArgumentsMethodAndMakeItAccessible(WebView.class, METHOD_ON_RESUME);
                if (onResumeMethod != null)
                    onResumeMethod.invoke(webView);
            } catch (Throwable t)
            {
                Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
            }
    }// onResume()

    /**************************************************************************************************************
     * UTILITIES
     **************************************************************************************************************/

    @Nullable
    private static Method findEmptyArgumentsMethodAndMakeItAccessible(@NonNull Class<?> clazz, @NonNull String name)
    {
        // Before Gingerbread, the public methods, inherited ones included, are scanned for the
        // first one with that name and no parameters; later, getMethod throws when the method is
        // missing, and that is caught, logged and turned into null.
        try
        {
            Method method = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            {
                for (Method m : clazz.getMethods())
                    if (name.equals(m.getName()) && m.getParameterTypes().length == 0)
                    {
                        method = m;
                        break;
                    }
            } else
                method = clazz.getMethod(name);
            if (method != null)
                method.setAccessible(true);
            return method;
        } catch (Throwable t)
        {
            Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
        }

        return null;
    }// findEmptyArgumentsMethodAndMakeItAccessible()

    /**************************************************************************************************************
     * GETTERS & SETTERS
     **************************************************************************************************************/

    @Nullable
    public WebView getWebView()
    {
        // Null until onCreateView has inflated the layout.
        return webView;
    }
    // getWebView()

    @Nullable
    public ProgressBar getProgressBar()
    {
        return progressBar;
    }// getProgressBar()

    /**************************************************************************************************************
     * UTILITIES
     **************************************************************************************************************/

    protected int getProgressBarProgressColor()
    {
        // Takes colorAccent from the theme, passing 0 as the fallback, which as a colour int is
        // fully transparent; subclasses can override this to recolour the bar, and it is read once
        // in onViewCreated.
        return Ru.getAttrColor(getContext(), R.attr.colorAccent, 0);
    }// getProgressBarProgressColor()

    /**************************************************************************************************************
     * INNER CLASSES
     **************************************************************************************************************/

    public class WebChromeClientEx extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            // The WebView's load progress goes straight to the bar, whose level sets how much of
            // the coloured layer is revealed.
            progressBar.setProgress(newProgress);
        }// onProgressChanged()

    }// WebChromeClientEx

    public class WebViewClientEx extends WebViewClient
    {

        final String CLASSNAME = WebViewClientEx.class.getName();

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The bar is visible only between page start and page finish.
            progressBar.setVisibility(View.VISIBLE);
        }// onPageStarted()

        @Override
        public void onPageFinished(WebView view, String url)
        {
            progressBar.setVisibility(View.GONE);
        }// onPageFinished()

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The command check runs first, so a command URI is consumed even if it is also a
            // mailto:, tel: or http link: when the list holds a Uri equal to the one parsed from
            // the clicked string, the message carries that Uri and true stops the WebView from
            // loading it. Otherwise the three handlers are tried in order; http and https links
            // always open outside, and only a link that no handler claims, such as file:, makes
            // them all return false, so the WebView loads it in place.
            if (getArguments().containsKey(EXTRA_COMMAND_URIS))
            {
                final ArrayList<Uri> commandUris = getArguments().getParcelableArrayList(EXTRA_COMMAND_URIS);
                final Uri uri = Uri.parse(url);
                if (commandUris != null && commandUris.contains(uri))
                {
                    final Message msg = Message.obtain(null, MSG_COMMAND_URI_CLICKED);
                    msg.getData().putParcelable(EXTRA_COMMAND_URI, uri);
                    sendMsg(msg);
                    return true;
                }
            }

            /*
             * Process these kinds of uris first:
             * - mailto:
             * - tel:
             */
            return handleEmailUris(url) || handlePhoneNumberUris(url) || handleNormalUrls(url);
        }// shouldOverrideUrlLoading()

        protected boolean handleEmailUris(@Nullable String url)
        {
            // The prefix test ignores case, so MAILTO: links are caught as well.
            if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("mailto:"))
            {
                final Uri uri = Uri.parse(url);
                // The link must be opaque and longer than "mailto:", so a bare "mailto:" returns
                // false, falls through the other handlers and is left to the WebView.
                if (uri.isOpaque() && url.length() > "mailto".length() + 1)
                {
                    new EmailBuilder(getContext()).addRecipients(Uri.decode(url.substring("mailto".length() + 1, url.length()).split("\\?")[0]))
                                                  .start();
                    return true;
                }
            }

            return false;
        }// handleEmailUris()

        protected boolean handleNormalUrls(@Nullable String url)
        {
            if (!TextUtils.isEmpty(url)
                && url.matches("(?si)^(https?|ftp|smb)://.+$"))
            {
                // A missing app is only logged; true is still returned, so the WebView does not
                // load the link either.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e)
                {
                    Log.e("FAD7_F5F48CCD_40.5.1", e.getMessage(), e);
                }
                return true;
            }

            return false;
        }// handleNormalUrls()

        protected boolean handlePhoneNumberUris(@Nullable String url)
        {
            // Unlike mailto:, the prefix test is case-sensitive, so TEL: links are not handled
            // here.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:"))
            {
                try
                {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (ActivityNotFoundException e)
                {
                    Log.e("FAD7_F5F48CCD_40.5.1", e.getMessage(), e);
                }
                return true;
            }

            return false;
        }// handlePhoneNumberUris()

    }// WebViewClientEx

}
