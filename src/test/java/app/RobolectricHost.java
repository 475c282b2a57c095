package app;

import android.os.Environment;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sets up the host before the app starts: Fresco's SoLoader finds no native-library folder under
 * Robolectric, so it is put in its test mode, as the phone's loader would have found the folder; and the
 * external storage (where the expansion files live) is mounted, as on a phone.
 */
public final class RobolectricHost implements TestEnvironmentLifecyclePlugin {

    /**
     * Robolectric calls this before the Application is created, so both settings hold before the
     * app's own start-up code reads them.
     */
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
    }//onSetupApplicationState()

}
