package app.fragments;

import bratania.android.fad7.Fad7;

/**
 * Abstract fragment, which defines nothing. This is intended for centralized
 * configuration.
 */
public abstract class BaseFragment extends Fad7 {
}
