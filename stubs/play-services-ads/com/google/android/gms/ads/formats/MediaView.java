// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// MediaView: an empty FrameLayout (usable in layouts) where a native ad's video would play; the
// placeholder ads have none.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows a native ad's video. */
public final class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
