package bratania.android.fad7.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bratania.android.fad7.Fad7;

/**
 * A {@link Fad7} that shows a {@link RecyclerView}, laid out by {@link #newLayoutManager()}.
 * <p>
 * The view is the {@link RecyclerView} itself, so subclasses get it in {@link #onViewCreated(View, Bundle)}, also when
 * it is shown inside the alert dialog.
 * </p>
 */
public class RecyclerViewFragment extends Fad7
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A plain dialog gets no content view here, so null is returned. In every other case the
        // RecyclerView is the whole view.
        if (!getShowsDialog() || isUsedForAlertDialog(inflater))
        {
            final RecyclerView result = new RecyclerView(inflater.getContext());
            result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT));
            // Called once for each view created. The layout manager must be a new instance each
            // time, because a RecyclerView rejects one attached elsewhere.
            result.setLayoutManager(newLayoutManager());

            return result;
        }

        return null;
    }// onCreateView()

    /**
     * Creates the layout manager of the {@link RecyclerView}.
     *
     * @return a new {@link LinearLayoutManager} by default.
     */
    protected RecyclerView.LayoutManager newLayoutManager()
    {
        // Vertical list by default. Override this for grids or other layouts.
        return new LinearLayoutManager(getContext());
    }// newLayoutManager()

}
