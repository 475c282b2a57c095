/*
 * Shows the RecyclerViewFragment list as a grid whose column count comes from an integer resource.
 */
package bratania.android.fad7.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import bratania.android.fad7.R;

public class WideRecyclerViewFragment extends RecyclerViewFragment
{

    @Override
    protected RecyclerView.LayoutManager newLayoutManager()
    {
        final int columnsCount = getResources().getInteger(R.integer.fad7_f5f48ccd__fragment__wide_recycler_view__columns);

        // Inside a dialog or a floating window one column fewer is used, never below one: a
        // resource value of 3 gives 2, while 1 stays 1.
        return new GridLayoutManager(getContext(),
                                     getShowsDialog() ||
                                     (getActivity() != null && getActivity().getWindow().isFloating()) ?
                                             Math.max(1, columnsCount - 1) :
                                             columnsCount);
    }// newLayoutManager()

}
