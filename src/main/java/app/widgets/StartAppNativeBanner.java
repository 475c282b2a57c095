package app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import bratania.android.fad7.utils.Views;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.UiThread;

/**
 * A text and image based advertise.
 */
public final class StartAppNativeBanner extends FrameLayout {

    @NonNull
    private static final String CLASSNAME = StartAppNativeBanner.class.getName();

    private final View.OnClickListener commandViewsOnClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    final int viewId = v.getId();
	    // Clicks are ignored until update() gets a non-null ad, and again after update(null).
	    if (viewId == getId() && StartAppNativeBanner.this.nativeAdDetails != null)
		StartAppNativeBanner.this.nativeAdDetails.sendClick(getContext());
	}
    };

    private SimpleDraweeView image;
    private TextView textTitle;
    private TextView textDescription;

    private NativeAdDetails nativeAdDetails;

    /**
     * {@inheritDoc}
     * 
     * @param context
     * @param layoutId
     *            pass your layout here.
     */
    public StartAppNativeBanner(Context context, @LayoutRes int layoutId) {
	super(context);
	initLayout(layoutId);
    }

    /** {@inheritDoc} */
    public StartAppNativeBanner(Context context) {
	super(context);
	initLayout(0);
    }

    /** {@inheritDoc} */
    public StartAppNativeBanner(Context context, AttributeSet attrs) {
	super(context, attrs);
	initLayout(0);
    }

    /** {@inheritDoc} */
    public StartAppNativeBanner(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initLayout(0);
    }

    /** {@inheritDoc} */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartAppNativeBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
	initLayout(0);
    }

    /**
     * This method is <b>final</b>, only {@link #commandViewsOnClickListener} is allowed.
     * 
     * @param listener
     */
    @Override
    public final void setOnClickListener(@Nullable OnClickListener listener) {
	// Any listener other than commandViewsOnClickListener is rejected, null included, so clicks
	// cannot be cleared or replaced from outside.
	if (listener != commandViewsOnClickListener)
	    throw new UnsupportedOperationException("#setOnClickListener() is not supported");
	super.setOnClickListener(listener);
    }

    private final void initLayout(@LayoutRes int layoutId) {
	// A layoutId of zero or less falls back to the default layout; the layout must contain the
	// three ids looked up below.
	LayoutInflater.from(getContext()).inflate(layoutId > 0 ? layoutId : R.layout.start_app__native_banner, this, true);

	// In edit mode the child fields stay null and no listener is set, so update() cannot be used
	// there.
	if (!isInEditMode()) {
	    image = Views.findById(this, R.id.image);
	    textTitle = Views.findById(this, R.id.text__title);
	    textDescription = Views.findById(this, R.id.text__description);

	    // Clicks on the whole banner are sent to the ad.
	    setOnClickListener(commandViewsOnClickListener);
	}// if (!isInEditMode())
    }

    /**
     * Updates this {@link StartAppNativeBanner} with the given {@link NativeAdDetails} object.
     * <p/>
     * Call this method after you get an {@link NativeAdDetails} object through callback.
     * </p>
     * 
     * @param nativeAdDetails
     *            the {@link NativeAdDetails} object you get from StartApp SDK.
     * @return this object.
     */
    @NonNull
    @UiThread
    public <T extends StartAppNativeBanner> T update(@Nullable NativeAdDetails nativeAdDetails) {
	this.nativeAdDetails = nativeAdDetails;
	// Storing null above also makes clicks do nothing.
	if (nativeAdDetails == null) {
	    image.setImageBitmap(null);
	    View[] views = { image, textTitle, textDescription };
	    for (View v : views) v.setVisibility(GONE);
	} else {

	    // GET IMAGE
	    String imageUrl = nativeAdDetails.getImageUrl();
	    // The secondary image is used only when the primary URL is null or empty.
	    if (TextUtils.isEmpty(imageUrl)) imageUrl = nativeAdDetails.getSecondaryImageUrl();
	    if (TextUtils.isEmpty(imageUrl)) {
		image.setImageBitmap(null);
		image.setVisibility(GONE);
	    } else {
		image.setVisibility(VISIBLE);
		image.setImageURI(Uri.parse(imageUrl));
	    }

	    // GET TITLE
	    String title = nativeAdDetails.getTitle();
	    if (TextUtils.isEmpty(title)) {
		// Earlier text stays in the hidden view; only visibility changes.
		textTitle.setVisibility(GONE);
	    } else {
		textTitle.setText(title);
		textTitle.setVisibility(VISIBLE);
	    }

	    // GET DESCRIPTION
	    String description = nativeAdDetails.getDescription();
	    if (TextUtils.isEmpty(description)) {
		textDescription.setVisibility(GONE);
	    } else {
		textDescription.setText(description);
		textDescription.setVisibility(VISIBLE);
	    }

	    // An impression is sent on every call with a non-null ad, including repeated calls with
	    // the same ad.
	    nativeAdDetails.sendImpression(getContext());
	}// if (nativeAdDetails == null)

	// The cast is unchecked; since this class is final, T can only be StartAppNativeBanner.
	return (T) this;
    }
}
