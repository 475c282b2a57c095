/*
 * Checks the two ways of leaving the home screen: the Exit button asks for confirmation and Back
 * at the task root offers Minimize or Stay, and both answers are checked. Once noFill() stops
 * every ad from loading, both leave straight away. One test recreates the activity while the exit
 * dialog is open, to check that the dialog comes back and still finishes the new instance.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J10 Exit and Back: the popup with a native ad, or straight out. */
public class LeavingTest extends Phone {

    @Test
    public void exitAsksWithANativeAdAndYesFinishes() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__exit);
        assertTrue(dialogText().contains(app.getString(R.string.msg__confirm_exiting_app)));
        // No closes the dialog and keeps the activity running.
        tap(main, android.R.string.no);
        assertEquals("", dialogText());
        assertFalse(main.isFinishing());

        tap(main, R.string.fragment__home__text__exit);
        tap(main, android.R.string.yes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theExitPopupOutlivesARotation() throws Exception {
        installMap();
        allowStorage();
        // The controller is built directly instead of through home(), because recreate() needs it;
        // installMap and allowStorage do the set-up home() would do.
        final ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tap(phone.get(), R.string.fragment__home__text__exit);
        // After recreate(), phone.get() returns the new activity, which is the one whose finishing
        // is checked.
        phone.recreate();
        idle();
        assertTrue(dialogText().contains(app.getString(R.string.msg__confirm_exiting_app)));
        tap(phone.get(), android.R.string.yes);
        assertTrue(phone.get().isFinishing());
    }

    @Test
    public void backAtTheTaskRootOffersMinimizeOrStay() throws Exception {
        final MainActivity main = home();
        // Back is called directly, so idle() is needed before the dialog can be read.
        main.onBackPressed();
        idle();
        assertTrue(dialogText().contains(app.getString(R.string.msg__minimize_app)));
        tap(main, R.string.msg__stay_in_app);
        assertEquals("", dialogText());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        tap(main, R.string.msg__minimize_app);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNoNativeAdExitAndBackLeaveAtOnce() throws Exception {
        // Set before home() so no ad is loaded while the activity starts; Phone resets it after
        // each test.
        noFill();
        final MainActivity exit = home();
        tap(exit, R.string.fragment__home__text__exit);
        assertTrue(exit.isFinishing());

        final MainActivity back = home();
        back.onBackPressed();
        // Nothing is idled after Back here, so the activity has to finish synchronously.
        assertTrue(back.isFinishing());
        assertEquals("", dialogText());
    }
}
