// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// NativeAd: the placeholder test ad's shared assets: headline, body, call to action and one image,
// as plain text and a ColorDrawable.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

/** A native ad: assets the app lays out itself. */
public abstract class NativeAd {

    private final List<Image> images = Collections.singletonList(new Image(new ColorDrawable(Color.LTGRAY)));

    NativeAd() {
    }

    public CharSequence getHeadline() {
        return "Test ad";
    }

    public CharSequence getBody() {
        return "A placeholder ad: nothing was fetched.";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    /** One placeholder image. */
    public List<Image> getImages() {
        return images;
    }

    /** Nothing to release. */
    public void destroy() {
    }

    /** An image asset. */
    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
