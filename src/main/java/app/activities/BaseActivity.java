package app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.App;

import bratania.android.fad7.ActivityWithFragments;
import bratania.android.fad7.Fad7;
import bratania.android.go.Go;
import bratania.android.underdogs.Nullable;

import java.util.List;

public abstract class BaseActivity extends ActivityWithFragments
{

    private static final Go GO = App.newGo("BaseActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The toolbar default applies only when the caller did not set the extra. It is set before
        // super.onCreate().
        if (!getIntent().hasExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR)) {
            assignIntentBuilder().setUseToolbarAsActionBar();
        }

        super.onCreate(savedInstanceState);
    }//end of onCreate(Bundle)

    /**
     * @param fm 	fragment manager that contains fragments. This can be {@code null}.
     * @return {@code true} if any fragment, or any of their child fragments, handled the {@code back} key-event.
     */
    protected boolean checkIfSubFragmentsHandledBackPressEvent(@Nullable FragmentManager fm)
    {
        boolean result = false;
        // A null manager or a null fragment list yields false.
        final List<Fragment> fragments = fm != null ? fm.getFragments() : null;
        if (fragments != null)
            for (Fragment f : fragments) {
                // No short-circuit: every Fad7 fragment receives onBackPressed, even after another
                // has handled it.
                if (f instanceof Fad7) {
                    if (((Fad7)f).onBackPressed())
                        result = true;
                }

                final FragmentManager childFm;
                try {
                    childFm = f.getChildFragmentManager();
                } catch (Throwable t) {
                    // Failing to get the child manager is logged, and only that fragment's
                    // children are skipped.
                    GO.e(t);
                    continue;
                }

                // Children are always visited, even when result is already true, so nested
                // fragments also get the event.
                boolean childrenHandled = checkIfSubFragmentsHandledBackPressEvent(childFm);
                if (!result)
                    result = childrenHandled;
            }//end loop

        return result;
    }//end of checkIfSubFragmentsHandledBackPressEvent(FragmentManager)

}
