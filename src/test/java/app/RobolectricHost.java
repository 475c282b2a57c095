package app;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Sets up the host before the app starts: Fresco's SoLoader finds no native-library folder under
 * Robolectric, so it is put in its test mode, as the phone's loader would have found the folder.
 */
public final class RobolectricHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }//onSetupApplicationState()

}
