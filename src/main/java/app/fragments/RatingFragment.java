/*
 * Shows a rate-us dialog and opens the app's store page when its positive button is clicked.
 * onCreate sets the task id, calls addMessengerProviderAsSelf and fills in the title, message and
 * buttons. getMessenger hands back fad7Messenger, whose Fad7Handler unwraps each message and
 * passes on the sender's task id.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import app.App;
import app.BuildConfig;
import app.R;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.go.Go;

/**
 * Asks the user to rate the application, and opens its page in Play Store.
 */
public final class RatingFragment extends BaseFragment implements MessengerProvider<Fad7> {

    private static final int TASK__SELF = 0;

    private static final Go GO = App.newGo("RatingFragment");

    /**
     * Handle incomming messages.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);
            // Checking the task id keeps messages from other senders from opening the store.
            if (taskId == TASK__SELF && msg.what == MSG_POSITIVE_BUTTON_CLICKED) {
                // The market uri is tried first; if no activity handles it, the exception is
                // logged and the https page is tried.
                for (final String uri : new String[]{"market://details?id=", "https://play.google.com/store/apps/details?id="})
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri + BuildConfig.APPLICATION_ID)));
                        // Stops after the first uri that starts, so at most one page opens.
                        break;
                    } catch (ActivityNotFoundException e) {
                        GO.e(e);
                    }//try...catch
            }
        }//handleMessage()
    });//fad7Messenger

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTaskId(TASK__SELF).addMessengerProviderAsSelf();
        setTitle(R.string.fragment__home__text__rate_us);
        setMessage(R.string.msg__rate_us);
        setPositiveButton(R.string.text__rate_now);
        setNegativeButton(R.string.close);
    }//onCreate()

    @Override
    public Messenger getMessenger(Fad7 fad7) {
        return fad7Messenger;
    }//getMessenger()

}
