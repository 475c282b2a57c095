/*
 * Sets up the map graphics factory and image loading when the application starts. It then starts
 * each ad SDK only when its helper reports support and returns an app id. newGo builds a Go from
 * the build tag and a sub tag that may be null.
 */
package app;

import android.app.Application;

import app.ads.AdMob;
import app.ads.StartApp;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import bratania.android.go.Go;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

public final class App extends Application
{

    @NonNull
    public static Go newGo(@Nullable String subTag)
    {
        return new Go(BuildConfig.TAG, subTag);
    }//end of newGo(String)

    @Override
    public void onCreate()
    {
        super.onCreate();

        AndroidGraphicFactory.createInstance(this);

        Fresco.initialize(getApplicationContext());

        if (AdMob.isSupported(this)) {
            final String appId = AdMob.getAppId(this);
            // A null app id skips initialization without error, even when the SDK is supported.
            if (appId != null)
                MobileAds.initialize(getApplicationContext(), appId);
        }

        if (StartApp.isSupported(this)) {
            final String appId = StartApp.getAppId(this);
            if (appId != null) {
                StartAppSDK.init(this, appId, false);
                StartAppAd.disableSplash();
            }
        }
    }//end of onCreate()

}
