/*
 * Shows Fad7 dialogs under Robolectric and checks where their events arrive. Host and Provider
 * stand in for the app's activities and fragments: each returns a Messenger whose Fad7Handler
 * writes "task:what:arg1" into its own list, with the host answering only task 7. Each test builds
 * a Fad7 with a task id and its providers, then shows it. It runs the main looper so the dialog
 * appears, clicks a button or item, and runs the looper again so the posted messages are handled.
 * Then it reads the lists.
 */
package bratania.android.fad7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J12: {@link Fad7} dialogs and their events, as the app's activities and fragments use them.
 */
@RunWith(RobolectricTestRunner.class)
public final class Fad7Test {

    /** An activity of the library that answers one task with a {@link Fad7Handler}, as the app's activities do. */
    public static class Host extends ActivityWithFragments {
        /**
         * The one task id the host answers; any other id gets the parent class's answer.
         */
        static final int TASK = 7;
        final List<String> events = new ArrayList<>();
        /**
         * There is one messenger per instance, so events from every dialog of this host gather in
         * one list.
         */
        private final Messenger messenger = recorder(events);

        @Override
        public Messenger getMessenger(Fad7 fad7) {
            // Deferring to super keeps the library's default for tasks the host does not own.
            return fad7.getTaskId() == TASK ? messenger : super.getMessenger(fad7);
        }
    }

    /** A fragment that answers every Fad7, as the app's fragments do. */
    public static class Provider extends Fragment implements MessengerProvider<Fad7> {
        final List<String> events = new ArrayList<>();
        private final Messenger messenger = recorder(events);

        @Override
        public Messenger getMessenger(Fad7 sender) {
            // Returns the same messenger for any sender and task, unlike the host.
            return messenger;
        }
    }

    /** Records each event as "task id:what:arg1". */
    private static Messenger recorder(final List<String> events) {
        return new Messenger(new Fad7Handler() {
            @Override
            public void handleMessage(Fad7 fad7, int taskId, Message msg) {
                // what and arg1 come from the Message the dialog sends; in the item test, arg1
                // carries the clicked position.
                events.add(taskId + ":" + msg.what + ":" + msg.arg1);
            }
        });
    }

    /**
     * Showing dialogs and delivering messages both go through the main looper, so tests call this
     * before reading results.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog shown() {
        // The dialog appears only after the looper runs, so the looper is run before the latest
        // dialog is taken.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Provider addProvider(Host host, String tag) {
        final Provider provider = new Provider();
        // The provider is added without a container, only under a tag, and committed now so a Fad7
        // can find it by that tag at once.
        host.getSupportFragmentManager().beginTransaction().add(provider, tag).commitNow();
        return provider;
    }

    @Test
    public void messageDialogButtonReachesTheActivityHandlerWithItsTaskId() {
        final Host host = Robolectric.setupActivity(Host.class);
        // Task 7 with the host as provider, plus a dismiss message, so that events from both the
        // click and the dismissal can reach the host.
        new Fad7(Host.TASK, host).setCancellable(false)
                                 .setMessage("Missing permissions")
                                 .setPositiveButton("Settings")
                                 .setNegativeButton(android.R.string.cancel)
                                 .setOnDismissListener(Message.obtain(null, Fad7.MSG_ON_DISMISS))
                                 .show(host.getSupportFragmentManager());
        final AlertDialog dialog = shown();
        assertEquals("Missing permissions", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Exactly two events, both tagged with task 7, arrive at the host after the positive
        // button closes the dialog.
        assertEquals("[7:-3:0, 7:-13:0]", host.events.toString());
    }

    @Test
    public void itemClickReachesAFragmentProviderFoundByItsTag() {
        final Host host = Robolectric.setupActivity(Host.class);
        final Provider provider = addProvider(host, "provider");
        // No activity is given, only the provider's tag; the host's empty list confirms that
        // nothing went to the activity.
        new Fad7(3).addMessengerProviderIds("provider")
                   .setItems(new String[]{"Share", "Rate", "Exit"}, Message.obtain(null, 11))
                   .show(host.getSupportFragmentManager());
        final AlertDialog dialog = shown();
        // Position 2 ("Exit") comes back as arg1, with the items' message code 11 as what.
        dialog.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("[3:11:2]", provider.events.toString());
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void aProviderWithNoMessengerForTheTaskIsSkipped() {
        final Host host = Robolectric.setupActivity(Host.class);
        final Provider provider = addProvider(host, "provider");
        // Task 99 is not the host's, so the host defers to super; the test expects the event in
        // the provider's list.
        new Fad7(99, host, provider).setMessage("?").setNegativeButton("Close").show(host.getSupportFragmentManager());
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[99:-1:0]", provider.events.toString());
    }

    @Test
    public void aButtonSetDisabledStartsDisabled() {
        final Host host = Robolectric.setupActivity(Host.class);
        // The false argument makes the positive button start disabled.
        new Fad7().setMessage("Downloading").setPositiveButton("OK", false, null).show(host.getSupportFragmentManager());
        assertFalse(shown().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

}
