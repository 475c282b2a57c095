package bratania.android.fad7.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bratania.android.fad7.R;
import bratania.android.fad7.utils.Views;
import bratania.android.underdogs.IdRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.StringRes;

/**
 * An indicator to tell the user it's loading. It's being displayed in the
 * center of the screen.
 * <p>
 * In case this view is used with {@link FrameLayout}, it's possible that it'll
 * cover the view below it. For example, if you're currently displaying a list
 * but this view is going to be shown, the list may be displayed again when this
 * layout is visible. To prevent weird behavior like this, you can hide the view
 * under it automatically.
 * This can be done by attach {@code partnerViewId} to the underlying view (the
 * view that you want to hide when this is visible), then when this is visible,
 * it will also hide the under view, and vice versa.
 * </p>
 * 
 */
@Keep
public class LoadingView extends LinearLayout {

    /**
     * NO_ID means there is no partner.
     */
    private int partnerViewId = View.NO_ID;
    private View partnerView;
    private ProgressBar progressBar;
    private TextView textInfo;

    /**
     * Default constructor.
     *
     * @param context
     */
    @Keep
    public LoadingView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Default constructor.
     *
     * @param context
     * @param attrs
     */
    @Keep
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Default constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Keep
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Default constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Keep
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private final void init(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only when inflated from XML. The code-only constructor leaves
            // partnerViewId as NO_ID.
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.Fad7_f5f48ccd__widget__LoadingView);
            try {
                partnerViewId = a.getResourceId(
                        R.styleable.Fad7_f5f48ccd__widget__LoadingView_fad7_f5f48ccd__partnerView, View.NO_ID);
            } finally {
                a.recycle();
            }
        }

        // A fixed ID is assigned only when none was set, so two ID-less LoadingViews in one
        // hierarchy end up sharing it.
        if (getId() == View.NO_ID)
            setId(R.id.fad7_f5f48ccd__widget__loading_view);

        setOrientation(LinearLayout.VERTICAL);
        final int padding = getResources().getDimensionPixelSize(R.dimen.fad7_f5f48ccd__padding_large);
        setPadding(padding, padding, padding, padding);

        // attachToRoot adds the inflated children directly into this LinearLayout. This must run
        // before the findById calls below, which look them up in this view.
        LayoutInflater.from(getContext())
                .inflate(R.layout.fad7_f5f48ccd__widget__loading_view, this, true);

        progressBar = Views.findById(this, R.id.fad7_f5f48ccd__widget__loading_view__progress_bar);
        textInfo = Views.findById(this, R.id.fad7_f5f48ccd__widget__loading_view__text__info);
    }// init()

    /**
     * Gets the progress bar inside.
     * 
     * @return never {@code null}.
     */
    @NonNull
    public ProgressBar getProgressBar() {
        return progressBar;
    }// getProgressBar()

    /**
     * Gets the text view inside.
     * 
     * @return never {@code null}.
     */
    @NonNull
    public TextView getTextView() {
        return textInfo;
    }// getTextView()

    /**
     * Gets the partner view (that will be automatically hidden when it's
     * visible) of this.
     * 
     * @return can be {@code null}.
     */
    @Nullable
    public View getPartnerView() {
        // The partner is resolved lazily from the parent, so it is found only within the parent's
        // subtree. A failed lookup, such as before attachment when the parent is null, is not
        // cached and is retried on the next call.
        if (partnerView == null && partnerViewId != View.NO_ID) {
            ViewParent parent = this.getParent();
            if (parent instanceof View) partnerView = Views.findById((View) parent, partnerViewId);
        }
        return partnerView;
    }// getPartnerView()

    protected void setPartnerViewVisibility(int visibility) {
        View partnerView = getPartnerView();
        if (partnerView != null) partnerView.setVisibility(visibility);
    }

    public void setPartnerView(@IdRes int partnerViewId) {
        // Clearing the cached view forces the next getPartnerView() to look up the new ID.
        this.partnerViewId = partnerViewId;
        this.partnerView = null;
    }// setPartnerView()

    public void setPartnerView(@Nullable View partnerView) {
        this.partnerView = partnerView;
        // A partner without an ID gives NO_ID, yet the cached view is still used until it is
        // replaced.
        this.partnerViewId = partnerView == null ? View.NO_ID : partnerView.getId();
    }// setPartnerView()

    /**
     * Shows the progress bar, with default indeterminate mode.
     */
    public void showProgressBar() {
        showProgressBar(true);
    }// showProgressBar()

    /**
     * Shows the progress bar.
     * 
     * @param indeterminate
     *            {@code true} to set this progress bar to indeterminate mode.
     */
    public void showProgressBar(boolean indeterminate) {
        // Every show method ends the same way, hiding the partner before making this view visible.
        // hide() reverses that.
        textInfo.setVisibility(GONE);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setVisibility(VISIBLE);
        setPartnerViewVisibility(GONE);
        setVisibility(VISIBLE);
    }// showProgressBar()

    /**
     * Shows the progress bar in determinate mode, and set its min-max and
     * current progress value.
     * 
     * @param maxProgress
     *            the max value of progress.
     * @param progress
     *            the current progress value.
     */
    public void showProgressBar(int maxProgress, int progress) {
        textInfo.setVisibility(GONE);
        progressBar.setIndeterminate(false);
        // The max is set before the progress because setProgress clamps to the current max. For
        // example, with an old max of 100 and a new one of 500, setting 300 first would clamp it
        // to 100.
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
        progressBar.setVisibility(VISIBLE);
        setPartnerViewVisibility(GONE);
        setVisibility(VISIBLE);
    }// showProgressBar()

    /**
     * Shows the text info.
     * 
     * @param resText
     *            the string resource.
     */
    public void showTextView(@StringRes int resText) {
        // getText keeps styled spans, and an unknown ID throws Resources.NotFoundException.
        showTextView(getResources().getText(resText));
    }// showTextView()

    /**
     * Shows the text info.
     * 
     * @param text
     *            the text to show.
     */
    public void showTextView(@Nullable CharSequence text) {
        textInfo.setText(text);
        showTextView();
    }// showTextView()

    /**
     * Shows the text info with its text till currently set.
     */
    public void showTextView() {
        // The text already set is kept; only visibilities change.
        progressBar.setVisibility(GONE);
        // Show text view
        textInfo.setVisibility(VISIBLE);
        setPartnerViewVisibility(GONE);
        setVisibility(VISIBLE);
    }// showTextView()

    /**
     * Shows both the progress bar with indeterminate mode, and the text info.
     * 
     * @param resText
     *            the string resource.
     */
    public void showProgressBarAndTextView(@StringRes int resText) {
        showProgressBarAndTextView(getResources().getText(resText));
    }// showProgressBarAndTextView()

    /**
     * Shows both the progress bar with indeterminate mode, and the text info.
     * 
     * @param text
     *            the text to show.
     */
    public void showProgressBarAndTextView(@Nullable CharSequence text) {
        showProgressBarAndTextView(true, text);
    }// showProgressBarAndTextView()

    /**
     * Shows both the progress bar and the text info.
     * 
     * @param indeterminate
     *            {@code true} to set the progress to indeterminate mode.
     * @param text
     *            the text to show.
     */
    public void showProgressBarAndTextView(boolean indeterminate, @Nullable CharSequence text) {
        progressBar.setIndeterminate(indeterminate);
        progressBar.setVisibility(VISIBLE);

        // Set text
        textInfo.setText(text);
        // Show text view
        textInfo.setVisibility(VISIBLE);
        setPartnerViewVisibility(GONE);
        setVisibility(VISIBLE);
    }// showProgressBarAndTextView()

    /**
     * Shows both the progress bar and the text info.
     * 
     * @param maxProgress
     *            the max value of progress.
     * @param progress
     *            the current progress value.
     * @param resText
     *            the string resource.
     */
    public void showProgressBarAndTextView(int maxProgress, int progress, @StringRes int resText) {
        showProgressBarAndTextView(maxProgress, progress, getResources().getText(resText));
    }// showProgressBarAndTextView()

    /**
     * Shows both the progress bar and the text info.
     * 
     * @param maxProgress
     *            the max value of progress.
     * @param progress
     *            the current progress value.
     * @param text
     *            the text to show.
     */
    public void showProgressBarAndTextView(int maxProgress, int progress, @Nullable CharSequence text) {
        // The same ordering applies here: max before progress, so the progress is not clamped to a
        // stale max.
        progressBar.setIndeterminate(false);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
        progressBar.setVisibility(VISIBLE);

        // Set text
        textInfo.setText(text);
        // Show text view
        textInfo.setVisibility(VISIBLE);
        setPartnerViewVisibility(GONE);
        setVisibility(VISIBLE);
    }// showProgressBarAndTextView()

    public void hide() {
        setVisibility(GONE);
        // The partner is set back to VISIBLE no matter what its visibility was before it was
        // hidden.
        setPartnerViewVisibility(VISIBLE);
    }// hide()

}
