package bratania.android.fad7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import bratania.android.fad7.utils.Themes;
import bratania.android.gi3.Gi3;
import bratania.android.res.intents.Bundles;
import bratania.android.underdogs.Api;
import bratania.android.underdogs.ArrayRes;
import bratania.android.underdogs.DrawableRes;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.MenuRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;
import bratania.android.underdogs.StringRes;
import bratania.android.underdogs.StyleRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Basic dialog fragment. When it shows as a dialog, or when any of the alert dialog extras (such
 * as {@link #EXTRA_MESSAGE} or the button titles) is set, it builds an {@link AlertDialog}.
 * <p>
 * Events are delivered as {@link Message messages} to the {@link MessengerProvider messenger
 * providers} added via {@link #addMessengerProviders(MessengerProvider[])} and related methods.
 * </p>
 * <p>
 * <b>Toolbar in dialog:</b> to add a toolbar for the dialog, use
 * {@link #setUseToolbarForTitle()}. To also give it action bar style, use
 * {@link #setUseToolbarAsActionBar()}.
 * </p>
 *
 * @see AlertDialog
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class Fad7 extends DialogFragment {

    /**
     * The extra for icon.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link DrawableRes})</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class})
    public static final String EXTRA_ICON = "fa951140-ccbb-4347-9edb-eb7ceb22469c.ICON";

    /**
     * The special id for using current application's icon.
     */
    public static final int EXTRA_ICON_APP_ICON = -1;

    /**
     * The extra for checked items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#IN_OUT}</li>
     * <li><b>Data type:</b> {@link Serializable} ({@link Boolean boolean}[])</li>
     * </ul>
     */
    @Param(type = Param.Type.IN_OUT, dataTypes = {boolean[].class})
    public static final String EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.MULTI_CHOICE_ITEMS_CHECKED_ITEMS";

    /**
     * The extra for multiple choice items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link ArrayRes}, id of {@link String string-array}) |
     * {@link String}[]</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, String[].class})
    public static final String EXTRA_MULTI_CHOICE_ITEMS =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.MULTI_CHOICE_ITEMS";

    /**
     * The extra for click listener of multiple choice items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.MULTI_CHOICE_ITEMS_CLICK_LISTENER";

    /**
     * The extra for message.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link StringRes}) |
     * {@link CharSequence}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
    public static final String EXTRA_MESSAGE = "fa951140-ccbb-4347-9edb-eb7ceb22469c.MESSAGE";

    /**
     * The extra for click listener of negative button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.NEGATIVE_BUTTON_CLICK_LISTENER";

    /**
     * Set enabled state for negative button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_NEGATIVE_BUTTON_ENABLED =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.NEGATIVE_BUTTON_ENABLED";

    /**
     * The extra for title of negative button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link StringRes}) |
     * {@link CharSequence}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
    public static final String EXTRA_NEGATIVE_BUTTON_TITLE =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.NEGATIVE_BUTTON_TITLE";

    /**
     * The extra for click listener of neutral button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.NEUTRAL_BUTTON_CLICK_LISTENER";

    /**
     * Set enabled state for neutral button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_NEUTRAL_BUTTON_ENABLED =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.NEUTRAL_BUTTON_ENABLED";

    /**
     * The extra for title of neutral button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link StringRes}) |
     * {@link CharSequence}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
    public static final String EXTRA_NEUTRAL_BUTTON_TITLE =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.NEUTRAL_BUTTON_TITLE";

    /**
     * The extra for click listener of positive button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_POSITIVE_BUTTON_CLICK_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.POSITIVE_BUTTON_CLICK_LISTENER";

    /**
     * Set enabled state for positive button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_POSITIVE_BUTTON_ENABLED =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.POSITIVE_BUTTON_ENABLED";

    /**
     * The extra for title of positive button.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link StringRes}) |
     * {@link CharSequence}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
    public static final String EXTRA_POSITIVE_BUTTON_TITLE =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.POSITIVE_BUTTON_TITLE";

    /**
     * The extra for single choice items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link ArrayRes}, id of {@link String string-array}) |
     * {@link String}[]</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, String[].class})
    public static final String EXTRA_SINGLE_CHOICE_ITEMS =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.SINGLE_CHOICE_ITEMS";

    /**
     * The extra for checked item in single choice items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#IN_OUT}</li>
     * <li><b>Data type:</b> {@link Integer int}</li>
     * </ul>
     */
    @Param(type = Param.Type.IN_OUT, dataTypes = {int.class})
    public static final String EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.SINGLE_CHOICE_ITEMS_CHECKED_ITEM";

    /**
     * The extra for single choice items click listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.SINGLE_CHOICE_ITEMS_CLICK_LISTENER";

    /**
     * The extra for toolbar layout.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link LayoutRes})</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class})
    public static final String EXTRA_TOOLBAR_LAYOUT =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.TOOLBAR_LAYOUT";

    /**
     * The extra for toolbar menu.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link MenuRes})</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class})
    public static final String EXTRA_TOOLBAR_MENU =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.TOOLBAR_MENU";

    /**
     * The extra for title.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link StringRes}) |
     * {@link CharSequence}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
    public static final String EXTRA_TITLE = "fa951140-ccbb-4347-9edb-eb7ceb22469c.TITLE";

    /**
     * Update to use toolbar instead of {@link Dialog standard}. Default is {@code false}.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_USE_TOOLBAR_FOR_TITLE =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.USE_TOOLBAR_FOR_TITLE";

    /**
     * Use Action Bar style for toolbar.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.USE_ACTION_BAR_STYLE_FOR_TOOLBAR";

    /**
     * The extra for {@link #onConfigurationChanged(Configuration)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_CONFIGURATION_CHANGED_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_CONFIGURATION_CHANGED_LISTENER";

    /**
     * The extra for {@link #onAttach(Context)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_ATTACH_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_ATTACH_LISTENER";

    /**
     * The extra for {@link #onDetach()} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_DETACH_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_DETACH_LISTENER";

    /**
     * The extra for {@link #onCreate(Bundle)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_CREATE_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_CREATE_LISTENER";

    /**
     * The extra for {@link #onCreateDialog(Bundle)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_CREATE_DIALOG_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_CREATE_DIALOG_LISTENER";

    /**
     * The extra for {@link #onActivityCreated(Bundle)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_ACTIVITY_CREATED_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_ACTIVITY_CREATED_LISTENER";

    /**
     * The extra for {@link #onStart()} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_START_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_START_LISTENER";

    /**
     * The extra for {@link #onResume()} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_RESUME_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_RESUME_LISTENER";

    /**
     * The extra for {@link #onPause()} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_PAUSE_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_PAUSE_LISTENER";

    /**
     * The extra for {@link #onStop()} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_STOP_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_STOP_LISTENER";

    /**
     * The extra for {@link #onDismiss(DialogInterface)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_DISMISS_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_DISMISS_LISTENER";

    /**
     * The extra for {@link #onCancel(DialogInterface)} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_CANCEL_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_CANCEL_LISTENER";

    /**
     * The extra for {@link #onDestroy()} listener.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ON_DESTROY_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ON_DESTROY_LISTENER";

    /**
     * Ensure that dialog's size looks correctly on large screens, either in landscape or portrait.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS";

    /**
     * <p>
     * <b>Danger:</b> This param is for internal use only.
     * </p>
     *
     * @see #getSelfTaskId()
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class})
    protected static final String EXTRA_SELF_TASK_ID =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.SELF_TASK_ID";

    /**
     * The extra for task identifier.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer int}</li>
     * </ul>
     *
     * @see #INVALID_TASK_ID
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class})
    public static final String EXTRA_TASK_ID = "fa951140-ccbb-4347-9edb-eb7ceb22469c.TASK_ID";

    /**
     * The extra for messenger providers' ids.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#IN_OUT}</li>
     * <li><b>Data type:</b> {@link Serializable} ({@link HashSet HashSet}&lt;{@link String}&gt;)</li>
     * </ul>
     */
    @Param(type = Param.Type.IN_OUT, dataTypes = {HashSet.class}, itemDataTypes = {String.class})
    public static final String EXTRA_MESSENGER_PROVIDER_IDS =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.MESSENGER_PROVIDER_IDS";

    /**
     * The extra for unique instance id. A new id is generated if this extra does not exist.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#OUTPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link #INVALID_UID})</li>
     * </ul>
     */
    @Param(type = Param.Type.OUTPUT, dataTypes = {int.class})
    public static final String EXTRA_UID = "fa951140-ccbb-4347-9edb-eb7ceb22469c.UID";

    /**
     * Whether the initial enabled-states of the buttons have been applied.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#IN_OUT}</li>
     * <li><b>Data type:</b> {@link Boolean boolean}</li>
     * </ul>
     *
     * @see #updateInitialButtonsState()
     */
    @Param(type = Param.Type.IN_OUT, dataTypes = {boolean.class})
    public static final String EXTRA_UPDATED_INITIAL_BUTTONS_STATES =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.UPDATED_INITIAL_BUTTONS_STATES";

    /**
     * The extra for storing clicked item.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#OUTPUT}</li>
     * <li><b>Data type:</b> {@link Integer int}</li>
     * </ul>
     */
    @Param(type = Param.Type.OUTPUT, dataTypes = {int.class})
    public static final String EXTRA_ITEMS_CLICKED_ITEM_INDEX =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ITEMS_CLICKED_ITEM_INDEX";

    /**
     * The extra for click listener of items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Message}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {Message.class})
    public static final String EXTRA_ITEMS_CLICK_LISTENER =
            "fa951140-ccbb-4347-9edb-eb7ceb22469c.ITEMS_CLICK_LISTENER";

    /**
     * The extra for items.
     * <ul>
     * <li><b>Type:</b> {@link Param.Type#INPUT}</li>
     * <li><b>Data type:</b> {@link Integer} ({@link ArrayRes}, id of {@link String string-array}) |
     * {@link String}[]</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {int.class, String[].class})
    public static final String EXTRA_ITEMS = "fa951140-ccbb-4347-9edb-eb7ceb22469c.ITEMS";

    /**
     * <p>
     * <b>Danger:</b> This field is for internal use only.
     * </p>
     */
    protected static final String INTERNAL_PREFIX_EXTRA_SETTINGS =
            "Fad7.551f95ab-b3db-4126-abf6-3bf225ae97a9.fa951140-ccbb-4347-9edb-eb7ceb22469c.SETTINGS";

    /**
     * An integer which is not valid as an identifier. To distinguish if a value is not valid.
     *
     * @see #getTaskId()
     */
    public static final int INVALID_TASK_ID = Integer.MIN_VALUE;

    /**
     * The first value for message that user can define.
     */
    public static final int MSG_FIRST_USER = 0;

    /**
     * The value for clicked negative button.
     */
    public static final int MSG_NEGATIVE_BUTTON_CLICKED = -1;

    /**
     * The value for clicked neutral button.
     */
    public static final int MSG_NEUTRAL_BUTTON_CLICKED = -2;

    /**
     * @see #EXTRA_ON_ACTIVITY_CREATED_LISTENER
     */
    public static final int MSG_ON_ACTIVITY_CREATED = -5;

    /**
     * @see #EXTRA_ON_ATTACH_LISTENER
     */
    public static final int MSG_ON_ATTACH = -6;

    /**
     * @see #EXTRA_ON_CANCEL_LISTENER
     */
    public static final int MSG_ON_CANCEL = -7;

    /**
     * @see #EXTRA_ON_CONFIGURATION_CHANGED_LISTENER
     */
    public static final int MSG_ON_CONFIGURATION_CHANGED = -8;

    /**
     * @see #EXTRA_ON_CREATE_DIALOG_LISTENER
     */
    public static final int MSG_ON_CREATE_DIALOG = -9;

    /**
     * @see #EXTRA_ON_CREATE_LISTENER
     */
    public static final int MSG_ON_CREATE = -10;

    /**
     * @see #EXTRA_ON_DESTROY_LISTENER
     */
    public static final int MSG_ON_DESTROY = -11;

    /**
     * @see #EXTRA_ON_DETACH_LISTENER
     */
    public static final int MSG_ON_DETACH = -12;

    /**
     * @see #EXTRA_ON_DISMISS_LISTENER
     */
    public static final int MSG_ON_DISMISS = -13;

    /**
     * @see #EXTRA_ON_PAUSE_LISTENER
     */
    public static final int MSG_ON_PAUSE = -14;

    /**
     * @see #EXTRA_ON_RESUME_LISTENER
     */
    public static final int MSG_ON_RESUME = -15;

    /**
     * @see #EXTRA_ON_START_LISTENER
     */
    public static final int MSG_ON_START = -16;

    /**
     * @see #EXTRA_ON_STOP_LISTENER
     */
    public static final int MSG_ON_STOP = -17;

    /**
     * @see #EXTRA_ITEMS_CLICK_LISTENER
     */
    public static final int MSG_ON_ITEMS_CLICK_LISTENER = -18;

    /**
     * @see #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER
     */
    public static final int MSG_ON_MULTI_CHOICE_ITEMS_CLICK_LISTENER = -19;

    /**
     * @see #EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER
     */
    public static final int MSG_ON_SINGLE_CHOICE_ITEMS_CLICK_LISTENER = -20;

    /**
     * The value for clicked positive button.
     */
    public static final int MSG_POSITIVE_BUTTON_CLICKED = -3;

    /**
     * The value for clicked item of {@link Toolbar}'s menu.
     */
    public static final int MSG_TOOLBAR_MENU_ITEM_CLICKED = -4;

    /**
     * An integer which is not valid as an identifier. To distinguish if a value is not valid.
     *
     * @see #getUid()
     */
    public static final int INVALID_UID = -1;

    /**
     * Means using messenger provider as parent activity.
     *
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     */
    public static final String MESSENGER_PROVIDER_AS_PARENT_ACTIVITY = "PARENT_ACTIVITY";

    /**
     * Means using messenger provider as self.
     */
    public static final String MESSENGER_PROVIDER_AS_SELF = "SELF";

    /**
     * Prefix for id of messenger provider of type fragment id. Ex, fragment id is,
     * <p><code>1234</code></p>
     * The outcome ID is,
     * <p><code>FRAGMENT_ID:1234</code></p>
     */
    public static final String MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID = "FRAGMENT_ID:";

    /**
     * Prefix for id of messenger provider of type fragment tag. Ex, fragment tag is,
     * <p><code>blah-tag</code></p>
     * The outcome ID is,
     * <p><code>FRAGMENT_TAG:blah-tag</code></p>
     */
    public static final String MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG = "FRAGMENT_TAG:";

    /**
     * A string that uniquely identifies {@link Fad7}.
     */
    private static final String UUID = "fa951140-ccbb-4347-9edb-eb7ceb22469c";

    /**
     * The error message for invalid messenger provider.
     */
    protected static final String MSG_ERROR_INVALID_MESSENGER_PROVIDER
            = "Invalid messenger provider";
    /**
     * Store the full class name of this.
     */
    private static final String CLASSNAME = Fad7.class.getName();
    /**
     * Store layout inflaters that are used for building alert dialog.
     */
    private static final List<LayoutInflater> LAYOUT_INFLATERS_FOR_ALERT_DIALOG = new ArrayList<>();
    /**
     * If there are any of these extra keys, we'll create {@link AlertDialog} to take advantage from
     * {@link AlertDialog} logic of Android.
     */
    private static final String[] ALERT_DIALOG_EXTRAS = new String[]{//
            EXTRA_ICON, //
            EXTRA_MESSAGE, //
            EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER, //
            EXTRA_NEGATIVE_BUTTON_ENABLED, //
            EXTRA_NEGATIVE_BUTTON_TITLE, //
            EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER, //
            EXTRA_NEUTRAL_BUTTON_ENABLED, //
            EXTRA_NEUTRAL_BUTTON_TITLE, //
            EXTRA_POSITIVE_BUTTON_CLICK_LISTENER, //
            EXTRA_POSITIVE_BUTTON_ENABLED, //
            EXTRA_POSITIVE_BUTTON_TITLE, //
            EXTRA_SINGLE_CHOICE_ITEMS, //
            EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM, //
            EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER, //
            EXTRA_ITEMS, //
            EXTRA_ITEMS_CLICKED_ITEM_INDEX, //
            EXTRA_ITEMS_CLICK_LISTENER, //
            EXTRA_MULTI_CHOICE_ITEMS, //
            EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, //
            EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER, //
            EXTRA_UPDATED_INITIAL_BUTTONS_STATES, //
            EXTRA_USE_TOOLBAR_FOR_TITLE, //
    };
    /**
     * Unique id accessing system of the object.
     */
    private static final AtomicInteger UID = new AtomicInteger(0);
    /**
     * The dialog created in {@link #onCreateDialog(Bundle)}. It is an {@link AlertDialog} unless a
     * plain dialog was created.
     */
    private Dialog dialog;
    /**
     * Check to do some stuff when screen orientation changed.
     */
    private int screenOrientation;
    /**
     * Instance of toolbar, if needed.
     *
     * @see #setUseToolbarForTitle(boolean)
     */
    private Toolbar toolbar;
    /**
     * The broadcast receiver for GI3.
     */
    private BroadcastReceiver gi3Receiver;

    /**
     * Add messenger providers. Currently supported objects are {@link Activity},
     * {@link Fragment}, {@link android.app.Fragment} (for API 11 onwards).
     *
     * @param args              {@link Bundle Bundle} of {@link Fad7}.
     * @param messengerProviders messenenger providers.
     * @see #addMessengerProviders(MessengerProvider[])
     * @see #addMessengerProviderAsParentActivity(Bundle)
     * @see #MESSENGER_PROVIDER_AS_PARENT_ACTIVITY
     * @see #addMessengerProviderAsSelf(Bundle)
     * @see #MESSENGER_PROVIDER_AS_SELF
     * @see #addMessengerProviderIds(Bundle, String...)
     * @see #addMessengerProviderIds(Bundle, int...)
     * @see #getMessengersFromProviders()
     * @see #findMessengerFromOsFragmentManagers(Object)
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID
     */
    public static void addMessengerProviders(@NonNull Bundle args,
                                             @NonNull MessengerProvider<? extends Fad7>... messengerProviders) {
        // The set is read, extended and written back, so ids from earlier calls are kept. Adding
        // the same provider twice stores one id, since a HashSet drops duplicates.
        @SuppressWarnings({"unchecked"})
        HashSet<String> ids
                = (HashSet<String>) args.getSerializable(EXTRA_MESSENGER_PROVIDER_IDS);
        if (ids == null)
            ids = new HashSet<>();
        // Providers are turned into string ids instead of being held, so the arguments stay
        // serializable and the providers are looked up again on each send. The API check on the
        // platform Fragment branch comes before the instanceof, so that class is only touched on
        // API 11 and later. Any other provider type throws IllegalArgumentException.
        for (MessengerProvider<? extends Fad7> mp : messengerProviders)
            if (mp instanceof Activity)
                ids.add(MESSENGER_PROVIDER_AS_PARENT_ACTIVITY);
            else if (mp instanceof Fragment) {
                // A tag is preferred over an id; for example, tag "list" is stored as
                // "FRAGMENT_TAG:list".
                String tag = ((Fragment) mp).getTag();
                if (tag != null)
                    ids.add(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG + tag);
                else {
                    // Only reached for a fragment without a tag. Id 0 means there is nothing to
                    // look it up by, so the fragment is rejected instead of being stored as
                    // "FRAGMENT_ID:0".
                    int id = ((Fragment) mp).getId();
                    if (id == 0)
                        throw new IllegalArgumentException("Fragment id == 0");
                    else
                        ids.add(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID + id);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && mp instanceof android.app.Fragment) {
                // Same rules as the support Fragment branch: the tag first, then a non-zero id.
                String tag = ((android.app.Fragment) mp).getTag();
                if (tag != null)
                    ids.add(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG + tag);
                else {
                    int id = ((android.app.Fragment) mp).getId();
                    if (id == 0)
                        throw new IllegalArgumentException("Fragment id == 0");
                    else
                        ids.add(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID + id);
                }
            } else
                throw new IllegalArgumentException("MessengerProvider is not supported: " + mp);

        // The set is written back because it may be a new one created above.
        args.putSerializable(EXTRA_MESSENGER_PROVIDER_IDS, ids);
    }

    /**
     * Add parent {@link Activity activity} as a {@link MessengerProvider}.
     *
     * @param args {@link Bundle Bundle} of {@link Fad7}.
     * @see #addMessengerProviderAsParentActivity()
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     * @see #MESSENGER_PROVIDER_AS_PARENT_ACTIVITY
     */
    public static void addMessengerProviderAsParentActivity(@NonNull Bundle args) {
        @SuppressWarnings({"unchecked"})
        HashSet<String> ids
                = (HashSet<String>) args.getSerializable(EXTRA_MESSENGER_PROVIDER_IDS);
        if (ids == null)
            ids = new HashSet<>();
        // A HashSet, so adding PARENT_ACTIVITY a second time changes nothing.
        ids.add(MESSENGER_PROVIDER_AS_PARENT_ACTIVITY);
        args.putSerializable(EXTRA_MESSENGER_PROVIDER_IDS, ids);
    }

    /**
     * Add self as a {@link MessengerProvider}.
     *
     * @param args {@link Bundle Bundle} of {@link Fad7}.
     * @see #addMessengerProviderAsSelf()
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     * @see #MESSENGER_PROVIDER_AS_SELF
     */
    public static void addMessengerProviderAsSelf(@NonNull Bundle args) {
        @SuppressWarnings({"unchecked"})
        HashSet<String> ids
                = (HashSet<String>) args.getSerializable(EXTRA_MESSENGER_PROVIDER_IDS);
        if (ids == null)
            ids = new HashSet<>();
        // A HashSet, so adding SELF a second time changes nothing.
        ids.add(MESSENGER_PROVIDER_AS_SELF);
        args.putSerializable(EXTRA_MESSENGER_PROVIDER_IDS, ids);
    }

    /**
     * Add some {@link Fragment Fragments} as providers by their tags.
     *
     * @param args         {@link Bundle Bundle} of {@link Fad7}.
     * @param fragmentTags tags of {@link Fragment Fragments}.
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG
     */
    public static void addMessengerProviderIds(@NonNull Bundle args, @NonNull String... fragmentTags) {
        @SuppressWarnings({"unchecked"})
        HashSet<String> ids
                = (HashSet<String>) args.getSerializable(EXTRA_MESSENGER_PROVIDER_IDS);
        if (ids == null)
            ids = new HashSet<>();
        for (String tag : fragmentTags) {
            // Tags are stored as given; string concatenation turns a null tag into
            // "FRAGMENT_TAG:null".
            ids.add(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG + tag);
        }
        args.putSerializable(EXTRA_MESSENGER_PROVIDER_IDS, ids);
    }

    /**
     * Add some {@link Fragment Fragments} as providers by their ids.
     *
     * @param args        {@link Bundle Bundle} of {@link Fad7}.
     * @param fragmentIds ids of {@link Fragment Fragments}.
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID
     */
    public static void addMessengerProviderIds(@NonNull Bundle args, @NonNull int... fragmentIds) {
        @SuppressWarnings({"unchecked"})
        HashSet<String> ids
                = (HashSet<String>) args.getSerializable(EXTRA_MESSENGER_PROVIDER_IDS);
        if (ids == null)
            ids = new HashSet<>();
        for (int id : fragmentIds) {
            // Ids are stored as given, 0 included, unlike addMessengerProviders(), which rejects
            // id 0.
            ids.add(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID + id);
        }
        args.putSerializable(EXTRA_MESSENGER_PROVIDER_IDS, ids);
    }

    // onCreateView() can call this to learn whether its inflater was made by onCreateDialog() for
    // the AlertDialog content.
    protected static final boolean isUsedForAlertDialog(@NonNull LayoutInflater inflater) {
        return LAYOUT_INFLATERS_FOR_ALERT_DIALOG.contains(inflater);
    }

    private static final LayoutInflater newLayoutInflaterForBuildingAlertDialog(final @NonNull Context context) {
        LayoutInflater result = LayoutInflater.from(context);
        // Every inflater added here must be removed by
        // removeLayoutInflaterForBuildingAlertDialog(), or the static list keeps it.
        LAYOUT_INFLATERS_FOR_ALERT_DIALOG.add(result);
        return result;
    }

    private static final void removeLayoutInflaterForBuildingAlertDialog(final @NonNull LayoutInflater inflater) {
        LAYOUT_INFLATERS_FOR_ALERT_DIALOG.remove(inflater);
    }

    /**
     * Gets settings stored in an {@link Activity}.
     *
     * @param activity host activity.
     * @param id       the id of the settings.
     * @return the settings.
     * @see #setSettings(Activity, Bundle, Object)
     */
    @SuppressWarnings({"unchecked"})
    @Nullable
    protected static Bundle getSettings(@NonNull Activity activity, @NonNull Object id) {
        // The key is the prefix, a dot and id.toString(); for example, id 7 gives
        // INTERNAL_PREFIX_EXTRA_SETTINGS + ".7". Ids with equal toString() share one entry.
        // Settings live in the host activity's intent, so any instance using the same id sees
        // them, after this fragment is gone too.
        return activity.getIntent().getParcelableExtra(INTERNAL_PREFIX_EXTRA_SETTINGS
                + "." + id.toString());
    }

    /**
     * Sets settings to an {@link Activity}.
     *
     * @param activity the host activity.
     * @param settings is not <code>nullable</code> except you just want to map the value to
     *                 {@code null}.
     * @param id       the id of the settings.
     * @see #getSettings(Activity, Object)
     */
    protected static void setSettings(@NonNull Activity activity, @Nullable Bundle settings,
                                      @NonNull Object id) {
        // A null settings bundle is stored as a null mapping under the same key.
        activity.getIntent().putExtra(INTERNAL_PREFIX_EXTRA_SETTINGS
                + "." + id.toString(), settings);
    }

    /**
     * Gets next uid.
     *
     * @return next uid.
     * @see #getUid()
     */
    protected static final int newUid() {
        // Counts up from 0 within the process. The value is kept in the arguments, so an instance
        // keeps its uid when recreated while new instances keep counting.
        return UID.getAndIncrement();
    }

    /**
     * It will create new {@link Bundle} for {@link #setArguments(Bundle)}.
     */
    public Fad7() {
        super();
        // Every instance starts with its own Bundle, so getArguments() is non-null for all setters
        // and getters. They all read and write that Bundle, and passing null to setArguments()
        // would leave them with none.
        setArguments(new Bundle());
    }

    /**
     * Create new object with some {@link MessengerProvider messenenger providers}.
     *
     * @param messengerProviders messenger providers.
     */
    @SuppressLint("ValidFragment")
    public Fad7(final @NonNull MessengerProvider<? extends Fad7>... messengerProviders) {
        this(INVALID_TASK_ID, messengerProviders);
    }

    /**
     * Create new object with some {@link MessengerProvider messenenger providers}.
     *
     * @param taskId             task id.
     * @param messengerProviders messenger providers.
     */
    @SuppressLint("ValidFragment")
    public Fad7(final int taskId, final @NonNull MessengerProvider<? extends Fad7>... messengerProviders) {
        // this() must run first so the arguments exist before the task id and provider ids are
        // written.
        this();
        setTaskId(taskId);
        addMessengerProviders(messengerProviders);
    }

    @Override
    public final void setArguments(@Nullable Bundle args) {
        // All state of this class lives in the Bundle given here, not in fields, except the
        // dialog, toolbar, orientation and receiver.
        super.setArguments(args);
    }

    /**
     * Gets unique id of the object to identify it with others.
     *
     * @return unique id of the object or {@link #INVALID_UID} if not generated yet.
     * @see #newUid()
     */
    public int getUid() {
        // Returns INVALID_UID until a uid is generated, which show() and showAllowingStateLoss()
        // do.
        return getArguments().getInt(EXTRA_UID, INVALID_UID);
    }

    /**
     * Generates a new {@link #EXTRA_UID uid} if this object's uid was not set.
     *
     * @see #EXTRA_UID
     * @see #getUid()
     */
    protected void generateNewUidIfNotExists() {
        // The uid is generated once only; later calls keep the first one, so the fragment manager
        // tag stays the same for this instance.
        if (!getArguments().containsKey(EXTRA_UID))
            getArguments().putInt(EXTRA_UID, newUid());
    }

    /**
     * Sets task id of this object. See more {@link #EXTRA_TASK_ID here}.
     *
     * @param taskId task id.
     * @see #getTaskId()
     */
    @NonNull
    public final <T extends Fad7> T setTaskId(final int taskId) {
        getArguments().putInt(EXTRA_TASK_ID, taskId);
        // The cast is unchecked: T is whatever the call site assigns to. Choosing a type this
        // object is not an instance of fails with ClassCastException there, not here, and the same
        // holds for every chaining method.
        return (T) this;
    }

    /**
     * Gets task id of this object. See more {@link #EXTRA_TASK_ID here}.
     *
     * @return task id.
     * @see #setTaskId(int)
     * @see #EXTRA_TASK_ID
     */
    public final int getTaskId() {
        // Returns INVALID_TASK_ID (Integer.MIN_VALUE) when no task id was ever set.
        return getArguments().getInt(EXTRA_TASK_ID, INVALID_TASK_ID);
    }

    /**
     * Sets my own id, for internal use.
     *
     * @param taskId my own id.
     * @see #getSelfTaskId()
     */
    @NonNull
    protected final <T extends Fad7> T setSelfTaskId(final int taskId) {
        getArguments().putInt(EXTRA_SELF_TASK_ID, taskId);
        return (T) this;
    }

    /**
     * Gets my own id.
     *
     * @return my own id.
     * @see #setSelfTaskId(int)
     */
    protected final int getSelfTaskId() {
        // Same default as getTaskId(), but under a separate key, so the two ids never overwrite
        // each other.
        return getArguments().getInt(EXTRA_SELF_TASK_ID, INVALID_TASK_ID);
    }

    /**
     * Adds some {@link MessengerProvider MessengerProviders}.
     *
     * @param messengerProviders messenger providers.
     * @return this object for chaining.
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     * @see #EXTRA_MESSENGER_PROVIDER_IDS
     */
    @NonNull
    public final <T extends Fad7> T addMessengerProviders(@NonNull MessengerProvider<? extends Fad7>... messengerProviders) {
        addMessengerProviders(getArguments(), messengerProviders);
        return (T) this;
    }

    /**
     * Adds parent {@link Activity} as a {@link MessengerProvider}.
     *
     * @return this object for chaining.
     * @see #addMessengerProviderAsParentActivity(Bundle)
     * @see #addMessengerProviders(MessengerProvider[])
     * @see #EXTRA_MESSENGER_PROVIDER_IDS
     */
    @NonNull
    public final <T extends Fad7> T addMessengerProviderAsParentActivity() {
        addMessengerProviderAsParentActivity(getArguments());
        return (T) this;
    }

    /**
     * Adds self as a {@link MessengerProvider}.
     *
     * @return this object for chaining.
     * @see #addMessengerProviderAsSelf(Bundle)
     * @see #addMessengerProviders(MessengerProvider[])
     * @see #EXTRA_MESSENGER_PROVIDER_IDS
     */
    @NonNull
    public final <T extends Fad7> T addMessengerProviderAsSelf() {
        addMessengerProviderAsSelf(getArguments());
        return (T) this;
    }

    /**
     * Add some {@link Fragment Fragments} as providers by their tags.
     *
     * @param fragmentTags tags of {@link Fragment Fragments}.
     * @return this object for chaining.
     * @see #addMessengerProviders(MessengerProvider[])
     * @see #addMessengerProviderIds(Bundle, String...)
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG
     * @see #EXTRA_MESSENGER_PROVIDER_IDS
     */
    @NonNull
    public final <T extends Fad7> T addMessengerProviderIds(@NonNull String... fragmentTags) {
        addMessengerProviderIds(getArguments(), fragmentTags);
        return (T) this;
    }

    /**
     * Adds some {@link Fragment Fragments} as providers by their ids.
     *
     * @param fragmentIds id of {@link Fragment Fragments}.
     * @return this object for chaining.
     * @see #addMessengerProviders(MessengerProvider[])
     * @see #addMessengerProviderIds(Bundle, int...)
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID
     * @see #EXTRA_MESSENGER_PROVIDER_IDS
     */
    @NonNull
    public final <T extends Fad7> T addMessengerProviderIds(@NonNull int... fragmentIds) {
        addMessengerProviderIds(getArguments(), fragmentIds);
        return (T) this;
    }

    /**
     * Gets current settings. Extensible classes can override the method to use their own settings
     * object; however, they <b>MUST</b> override {@link #getSettingsId()} also. You may need to
     * override {@link #saveSettings(Bundle)} too.
     *
     * @return current settings.
     * @see #setSettings(Activity, Bundle, Object)
     * @see #getSettingsId()
     * @see #saveSettings(Bundle)
     */
    @Nullable
    protected Bundle getSettings() {
        Object id = getSettingsId();
        Bundle result;
        // A null id turns settings off: null is returned and nothing is written to the activity.
        if (id == null)
            result = null;
        else {
            // getActivity() must be non-null here, so settings need an attached fragment.
            result = getSettings(getActivity(), id);
            // The first read creates and stores an empty bundle, so the next read with the same id
            // finds an entry.
            if (result == null) {
                result = new Bundle();
                setSettings(getActivity(), result, id);
            }
        }

        return result;
    }

    /**
     * Gets current settings' id. Extensible classes can override the method to use their own
     * settings object; however, they <b>MUST</b> override {@link #getSettings()} also. You may
     * need to override {@link #saveSettings(Bundle)} too.
     *
     * @return current settings' id. By default, it returns {@code null}.
     * @see #getSettings()
     * @see #saveSettings(Bundle)
     */
    @Nullable
    protected Object getSettingsId() {
        return null;
    }

    /**
     * Saves settings. Extensible classes can override the method to use their own settings object;
     * however, they <b>MUST</b> override {@link #getSettings()} and {@link #getSettingsId()} also.
     *
     * @param settings the settings.
     * @see #getSettings()
     * @see #getSettingsId()
     */
    @NonNull
    protected <T extends Fad7> T saveSettings(final @Nullable Bundle settings) {
        Object id = getSettingsId();
        // With a null id nothing is saved, matching getSettings(), which returns null then.
        if (id != null)
            setSettings(getActivity(), settings, id);

        return (T) this;
    }

    /**
     * Sets icon for the dialog.
     *
     * @param resIcon see {@link #EXTRA_ICON}.
     * @return this object for calling methods in chain.
     * @see #setTitle(int)
     * @see #setTitle(CharSequence)
     */
    @NonNull
    public <T extends Fad7> T setIcon(final @DrawableRes int resIcon) {
        // 0 removes the key rather than storing 0, so no icon key counts toward
        // ALERT_DIALOG_EXTRAS. An icon already shown stays, since updateIcon() does nothing for 0.
        if (resIcon != 0)
            getArguments().putInt(EXTRA_ICON, resIcon);
        else
            getArguments().remove(EXTRA_ICON);

        return updateIcon();
    }

    /**
     * Update icon to the dialog. Call this if needed.
     *
     * @return this object for calling methods in chain.
     * @see #EXTRA_ICON
     * @see #setIcon(int)
     */
    @NonNull
    protected <T extends Fad7> T updateIcon() {
        // Plain dialogs never get an icon.
        boolean isAlertDialog = dialog instanceof AlertDialog;
        if (isAlertDialog) {
            // 0 means no icon, and EXTRA_ICON_APP_ICON (-1) loads the application's icon from its
            // ApplicationInfo. Any other value is used as a drawable resource id. With a toolbar
            // the icon becomes its navigation icon instead of the dialog's icon.
            int resIcon = getArguments().getInt(EXTRA_ICON, 0);
            switch (resIcon) {
                case 0:
                    break;
                case EXTRA_ICON_APP_ICON: {
                    // getContext() must be non-null here, so this branch needs an attached
                    // fragment.
                    Drawable appIcon = getContext().getApplicationInfo()
                            .loadIcon(getContext().getPackageManager());
                    if (toolbar != null)
                        toolbar.setNavigationIcon(appIcon);
                    else
                        ((AlertDialog) dialog).setIcon(appIcon);
                    break;
                }
                default:
                    if (toolbar != null)
                        toolbar.setNavigationIcon(resIcon);
                    else
                        ((AlertDialog) dialog).setIcon(resIcon);
            }
        }

        return (T) this;
    }

    /**
     * Sets title.
     *
     * @param resTitle resource {@link StringRes id string}; see {@link #EXTRA_TITLE}.
     * @return this object for calling methods in chain.
     * @see #setUseToolbarForTitle(boolean)
     * @see #setTitle(CharSequence)
     */
    @NonNull
    public <T extends Fad7> T setTitle(final @StringRes int resTitle) {
        // 0 removes the key instead of being stored as a resource id.
        if (resTitle != 0)
            getArguments().putInt(EXTRA_TITLE, resTitle);
        else
            getArguments().remove(EXTRA_TITLE);

        return updateTitle();
    }

    /**
     * Sets title.
     *
     * @param title title; see {@link #EXTRA_TITLE}.
     * @return this object for calling methods in chain.
     * @see #setUseToolbarForTitle(boolean)
     * @see #setTitle(int)
     */
    @NonNull
    public <T extends Fad7> T setTitle(final @Nullable CharSequence title) {
        // A null title removes the key; EXTRA_TITLE is not in ALERT_DIALOG_EXTRAS, so the title
        // alone never selects an AlertDialog.
        if (title != null)
            getArguments().putCharSequence(EXTRA_TITLE, title);
        else
            getArguments().remove(EXTRA_TITLE);

        return updateTitle();
    }

    /**
     * Update title to the dialog. Call this if needed.
     *
     * @return this object for calling methods in chain.
     * @see #EXTRA_TITLE
     * @see #setTitle(CharSequence)
     * @see #setTitle(int)
     */
    @NonNull
    protected <T extends Fad7> T updateTitle() {
        // Unlike the icon and message, this also applies to plain dialogs. It does nothing before
        // onCreateDialog() or when the key is absent, so removing the key leaves a title already
        // shown as it is.
        if (dialog != null && getArguments().containsKey(EXTRA_TITLE)) {
            Object title = getArguments().get(EXTRA_TITLE);
            // A stored null matches no instanceof, so it is tested on its own and clears the
            // title. When a toolbar exists it takes the title instead of the dialog.
            if (title == null || title instanceof CharSequence)
                if (toolbar != null)
                    toolbar.setTitle((CharSequence) title);
                else
                    dialog.setTitle((CharSequence) title);
            else if (title instanceof Integer)
                if (toolbar != null)
                    toolbar.setTitle((Integer) title);
                else
                    dialog.setTitle((Integer) title);
        }

        return (T) this;
    }

    /**
     * Update to use toolbar instead of {@link Dialog standard}. It's better to call this method
     * before calling {@link #show(FragmentManager)}, since the toolbar is inflated when the dialog
     * is created. Default is {@code false}.
     *
     * @param flag {@code true} if title would be within toolbar.
     * @return this object for calling methods in chain.
     * @see #setUseToolbarForTitle()
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     */
    @NonNull
    public <T extends Fad7> T setUseToolbarForTitle(final boolean flag) {
        // The flag is removed instead of being stored as false. ALERT_DIALOG_EXTRAS tests
        // presence, so a stored false would still force an AlertDialog.
        if (flag)
            getArguments().putBoolean(EXTRA_USE_TOOLBAR_FOR_TITLE, flag);
        else
            getArguments().remove(EXTRA_USE_TOOLBAR_FOR_TITLE);

        return (T) this;
    }

    /**
     * Update to use toolbar instead of {@link Dialog standard}. See more
     * {@link #setUseToolbarForTitle(boolean)}.
     *
     * @return this object for calling methods in chain.
     * @see #setUseToolbarForTitle(boolean)
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     */
    @NonNull
    public <T extends Fad7> T setUseToolbarForTitle() {
        return setUseToolbarForTitle(true);
    }

    /**
     * Use Action Bar style for toolbar. Default is {@code false}.
     *
     * @param flag {@code true} if use Action Bar style for toolbar.
     * @return this object for calling methods in chain.
     * @see #setUseActionBarStyleForToolbar()
     * @see #EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     */
    @NonNull
    public <T extends Fad7> T setUseActionBarStyleForToolbar(final boolean flag) {
        // Same convention as the toolbar flag; inflateToolbar() reads it with default false.
        if (flag)
            getArguments().putBoolean(EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR, flag);
        else
            getArguments().remove(EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR);

        return (T) this;
    }

    /**
     * Use Action Bar style for toolbar. See more
     * {@link #setUseActionBarStyleForToolbar(boolean)}.
     *
     * @return this object for calling methods in chain.
     * @see #setUseActionBarStyleForToolbar(boolean)
     * @see #EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     */
    @NonNull
    public <T extends Fad7> T setUseActionBarStyleForToolbar() {
        return setUseActionBarStyleForToolbar(true);
    }

    /**
     * Set to use toolbar for title and use it as ActionBar style.
     *
     * @param flag use toolbar as Action Bar?
     * @return this object for chaining.
     * @see #setUseToolbarAsActionBar()
     * @see #setUseToolbarForTitle(boolean)
     * @see #setUseActionBarStyleForToolbar(boolean)
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     * @see #EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR
     */
    @NonNull
    public <T extends Fad7> T setUseToolbarAsActionBar(final boolean flag) {
        // Both flags get the same value, so turning this off clears both.
        return setUseToolbarForTitle(flag).setUseActionBarStyleForToolbar(flag);
    }

    /**
     * Set to use toolbar for title and use it as ActionBar style.
     *
     * @return this object for chaining.
     * @see #setUseToolbarAsActionBar(boolean)
     * @see #setUseToolbarForTitle(boolean)
     * @see #setUseActionBarStyleForToolbar(boolean)
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     * @see #EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR
     */
    @NonNull
    public <T extends Fad7> T setUseToolbarAsActionBar() {
        return setUseToolbarAsActionBar(true);
    }

    /**
     * Set layout for toolbar to inflate. This method will be effect if and only if the dialog
     * inflates a {@link Toolbar} (see {@link #EXTRA_USE_TOOLBAR_FOR_TITLE}).
     *
     * @param resLayout resource id of {@link LayoutRes layout}.
     * @return this object for calling methods in chain.
     * @see #EXTRA_TOOLBAR_LAYOUT
     */
    @NonNull
    public <T extends Fad7> T setToolbarLayout(final @LayoutRes int resLayout) {
        // 0 removes the key, so inflateToolbar() falls back to its default layout.
        if (resLayout != 0)
            getArguments().putInt(EXTRA_TOOLBAR_LAYOUT, resLayout);
        else
            getArguments().remove(EXTRA_TOOLBAR_LAYOUT);

        return (T) this;
    }

    /**
     * Set menu for toolbar to inflate. This method will be effect if and only if the dialog
     * inflates a {@link Toolbar} (see {@link #EXTRA_USE_TOOLBAR_FOR_TITLE}).
     *
     * @param resMenu resource id of {@link MenuRes menu}.
     * @return this object for calling methods in chain.
     * @see #EXTRA_TOOLBAR_MENU
     */
    @NonNull
    public <T extends Fad7> T setToolbarMenu(final @MenuRes int resMenu) {
        // 0 removes the key, so the toolbar gets no menu and no click listener.
        if (resMenu != 0)
            getArguments().putInt(EXTRA_TOOLBAR_MENU, resMenu);
        else
            getArguments().remove(EXTRA_TOOLBAR_MENU);

        return (T) this;
    }

    /**
     * Sets message of the dialog.
     *
     * @param resMessage resource id of {@link StringRes string}; see {@link #EXTRA_MESSAGE}.
     * @return this object for calling methods in chain.
     * @see #setMessage(CharSequence)
     */
    @NonNull
    public <T extends Fad7> T setMessage(final @StringRes int resMessage) {
        // 0 removes the key, and a message already shown stays, since updateMessage() skips absent
        // keys.
        if (resMessage != 0)
            getArguments().putInt(EXTRA_MESSAGE, resMessage);
        else
            getArguments().remove(EXTRA_MESSAGE);

        return updateMessage();
    }

    /**
     * Sets message of the dialog.
     *
     * @param message message; see {@link #EXTRA_MESSAGE}.
     * @return this object for calling methods in chain.
     * @see #setMessage(int)
     */
    @NonNull
    public <T extends Fad7> T setMessage(final @Nullable CharSequence message) {
        // Unlike the resource variant, a null message keeps the key present. That still selects an
        // AlertDialog and clears a message already shown.
        getArguments().putCharSequence(EXTRA_MESSAGE, message);

        return updateMessage();
    }

    /**
     * Update message to the {@link AlertDialog} if needed. Call it if needed.
     *
     * @return this object for calling methods in chain.
     * @see #setMessage(CharSequence)
     * @see #setMessage(int)
     */
    @NonNull
    protected <T extends Fad7> T updateMessage() {
        // Only AlertDialog shows a message; plain dialogs ignore it.
        if (dialog instanceof AlertDialog && getArguments().containsKey(EXTRA_MESSAGE)) {
            Object message = getArguments().get(EXTRA_MESSAGE);
            // Resource ids are resolved with getString() at update time, which needs the fragment
            // attached.
            if (message instanceof Integer)
                message = getString((Integer) message);
            ((AlertDialog) dialog).setMessage((CharSequence) message);
        }

        return (T) this;
    }

    /**
     * Sets single-choice items.
     *
     * @param resArray                    id of items; see {@link #EXTRA_SINGLE_CHOICE_ITEMS}.
     * @param checkedItem                 checked item by default.
     * @param singleChoiceItemsClickedMsg the {@link Message} that is used for callback of
     *                                    single-choice-items' click listener to the caller.
     * @return this object for calling methods in chain.
     * @see #setSingleChoiceItems(String[], int, Message)
     * @see #setMultiChoiceItems(int, boolean[], Message)
     */
    @NonNull
    public <T extends Fad7> T setSingleChoiceItems(final @ArrayRes int resArray, final int checkedItem,
                                                   final @Nullable Message singleChoiceItemsClickedMsg) {
        // The three single-choice extras are set or removed together, and a 0 resource id clears
        // them all.
        if (resArray != 0) {
            getArguments().putInt(EXTRA_SINGLE_CHOICE_ITEMS, resArray);
            getArguments().putInt(EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM, checkedItem);
            getArguments().putParcelable(EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER,
                    singleChoiceItemsClickedMsg);
        } else
            removeExtras(EXTRA_SINGLE_CHOICE_ITEMS, EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM,
                    EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER);

        return (T) this;
    }

    /**
     * Sets single-choice items.
     *
     * @param items                       items; see {@link #EXTRA_SINGLE_CHOICE_ITEMS}.
     * @param checkedItem                 checked item by default.
     * @param singleChoiceItemsClickedMsg the {@link Message} that is used for callback of
     *                                    single-choice-items' click listener to the caller.
     * @return this object for calling methods in chain.
     * @see #setSingleChoiceItems(int, int, Message)
     * @see #setMultiChoiceItems(String[], boolean[], Message)
     */
    @NonNull
    public <T extends Fad7> T setSingleChoiceItems(final @Nullable String[] items, final int checkedItem,
                                                   final @Nullable Message singleChoiceItemsClickedMsg) {
        // A null or empty array clears all three extras instead of storing an empty list.
        if (items != null && items.length > 0) {
            getArguments().putStringArray(EXTRA_SINGLE_CHOICE_ITEMS, items);
            getArguments().putInt(EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM, checkedItem);
            getArguments().putParcelable(EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER,
                    singleChoiceItemsClickedMsg);
        } else
            removeExtras(EXTRA_SINGLE_CHOICE_ITEMS, EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM,
                    EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER);

        return (T) this;
    }

    /**
     * Sets items.
     *
     * @param resArray          id of items; see {@link #EXTRA_ITEMS}.
     * @param itemsClickedMsg the {@link Message} that is used for callback of items' click
     *                          listener to the caller.
     * @return this object for calling methods in chain.
     * @see #setItems(String[], Message)
     * @see #setMultiChoiceItems(int, boolean[], Message)
     */
    @NonNull
    public <T extends Fad7> T setItems(final @ArrayRes int resArray,
                                       final @Nullable Message itemsClickedMsg) {
        // The items and their listener are set or removed together, and 0 clears both.
        if (resArray != 0) {
            getArguments().putInt(EXTRA_ITEMS, resArray);
            getArguments().putParcelable(EXTRA_ITEMS_CLICK_LISTENER, itemsClickedMsg);
        } else
            removeExtras(EXTRA_ITEMS, EXTRA_ITEMS_CLICK_LISTENER);

        return (T) this;
    }

    /**
     * Sets items.
     *
     * @param items             items; see {@link #EXTRA_ITEMS}.
     * @param itemsClickedMsg the {@link Message} that is used for callback of items' click
     *                          listener to the caller.
     * @return this object for calling methods in chain.
     * @see #setItems(int, Message)
     * @see #setMultiChoiceItems(String[], boolean[], Message)
     */
    @NonNull
    public <T extends Fad7> T setItems(final @Nullable String[] items,
                                       final @Nullable Message itemsClickedMsg) {
        // A null or empty array clears the items and their listener.
        if (items != null && items.length > 0) {
            getArguments().putStringArray(EXTRA_ITEMS, items);
            getArguments().putParcelable(EXTRA_ITEMS_CLICK_LISTENER, itemsClickedMsg);
        } else
            removeExtras(EXTRA_ITEMS, EXTRA_ITEMS_CLICK_LISTENER);

        return (T) this;
    }

    /**
     * Sets multiple-choice items.
     *
     * @param resArray                            id of items; see {@link #EXTRA_MULTI_CHOICE_ITEMS}.
     * @param checkedItems                        checked items; see {@link #EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS}.
     * @param multiItemsClickListenerMsg the {@link Message} that is used for callback of items'
     *                                   click listener to the caller.
     * @return this object for calling methods in chain.
     * @see #setMultiChoiceItems(String[], boolean[], Message)
     * @see #setSingleChoiceItems(int, int, Message)
     */
    @NonNull
    public <T extends Fad7> T setMultiChoiceItems(final @ArrayRes int resArray, final @Nullable boolean[] checkedItems,
                                                  final @Nullable Message multiItemsClickListenerMsg) {
        if (resArray != 0) {
            getArguments().putInt(EXTRA_MULTI_CHOICE_ITEMS, resArray);
            // checkedItems may be null, which leaves every item unchecked. When given, it must be
            // at least as long as the item list.
            getArguments().putSerializable(EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, checkedItems);
            getArguments().putParcelable(EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER,
                    multiItemsClickListenerMsg);
        } else
            removeExtras(EXTRA_MULTI_CHOICE_ITEMS, EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS,
                    EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER);

        return (T) this;
    }

    /**
     * Sets multiple-choice items.
     *
     * @param items                               items; see {@link #EXTRA_MULTI_CHOICE_ITEMS}.
     * @param checkedItems                        checked items; see {@link #EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS}
     * @param multiItemsClickListenerMsg the {@link Message} that is used for callback of items'
     *                                   click listener to the caller.
     * @return this object for calling methods in chain.
     * @see #setMultiChoiceItems(int, boolean[], Message)
     * @see #setSingleChoiceItems(String[], int, Message)
     */
    @NonNull
    public <T extends Fad7> T setMultiChoiceItems(final @Nullable String[] items, final @Nullable boolean[] checkedItems,
                                                  final @Nullable Message multiItemsClickListenerMsg) {
        if (items != null && items.length > 0) {
            getArguments().putStringArray(EXTRA_MULTI_CHOICE_ITEMS, items);
            // Same rules as the resource variant: null checked items mean none checked, and an
            // empty item array clears all three extras.
            getArguments().putSerializable(EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, checkedItems);
            getArguments().putParcelable(EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER,
                    multiItemsClickListenerMsg);
        } else
            removeExtras(EXTRA_MULTI_CHOICE_ITEMS, EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS,
                    EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER);

        return (T) this;
    }

    /**
     * Sets negative button.
     *
     * @param resTitle button's title.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(int, Message)
     * @see #setNeutralButton(int)
     * @see #setPositiveButton(int)
     */
    @NonNull
    public <T extends Fad7> T setNegativeButton(final @StringRes int resTitle) {
        return setNegativeButton(resTitle, (Message) null);
    }

    /**
     * Sets negative button.
     *
     * @param resTitle      button's title; see {@link #EXTRA_NEGATIVE_BUTTON_TITLE}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(int)
     * @see #setNegativeButton(int, boolean, Message)
     * @see #setNeutralButton(int, Message)
     * @see #setPositiveButton(int, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNegativeButton(final @StringRes int resTitle, final @Nullable Message clickListener) {
        return setNegativeButton(resTitle, true, clickListener);
    }

    /**
     * Sets negative button.
     *
     * @param resTitle      button's title, {@code 0} to remove the button; see
     *                      {@link #EXTRA_NEGATIVE_BUTTON_TITLE}.
     * @param enabled       status of the button; see {@link #EXTRA_NEGATIVE_BUTTON_ENABLED}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(int)
     * @see #setNegativeButton(int, Message)
     * @see #setNeutralButton(int, boolean, Message)
     * @see #setPositiveButton(int, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNegativeButton(final @StringRes int resTitle, final boolean enabled,
                                                final @Nullable Message clickListener) {
        // 0 removes the title, enabled state and listener together, so no negative button is
        // created. A button already on a shown dialog stays, since updateNegativeButton() skips an
        // absent title.
        if (resTitle != 0) {
            getArguments().putInt(EXTRA_NEGATIVE_BUTTON_TITLE, resTitle);
            getArguments().putBoolean(EXTRA_NEGATIVE_BUTTON_ENABLED, enabled);
            // Without a listener the key is removed, so a click sends the bare
            // MSG_NEGATIVE_BUTTON_CLICKED instead.
            if (clickListener != null)
                getArguments().putParcelable(EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER, clickListener);
            else
                getArguments().remove(EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER);
        } else
            removeExtras(EXTRA_NEGATIVE_BUTTON_TITLE, EXTRA_NEGATIVE_BUTTON_ENABLED,
                    EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER);

        return updateNegativeButton();
    }

    /**
     * Sets negative button.
     *
     * @param title button's title.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(int)
     * @see #setNeutralButton(CharSequence)
     * @see #setPositiveButton(CharSequence)
     */
    @NonNull
    public <T extends Fad7> T setNegativeButton(final @Nullable CharSequence title) {
        return setNegativeButton(title, (Message) null);
    }

    /**
     * Sets negative button.
     *
     * @param title         button's title; see {@link #EXTRA_NEGATIVE_BUTTON_TITLE}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(CharSequence)
     * @see #setNegativeButton(CharSequence, boolean, Message)
     * @see #setNeutralButton(CharSequence, Message)
     * @see #setPositiveButton(CharSequence, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNegativeButton(final @Nullable CharSequence title,
                                                final @Nullable Message clickListener) {
        return setNegativeButton(title, true, clickListener);
    }

    /**
     * Sets negative button.
     *
     * @param title         button's title; see {@link #EXTRA_NEGATIVE_BUTTON_TITLE}.
     * @param enabled       status of the button; see {@link #EXTRA_NEGATIVE_BUTTON_ENABLED}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(CharSequence, Message)
     * @see #setNeutralButton(CharSequence, boolean, Message)
     * @see #setPositiveButton(CharSequence, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNegativeButton(final @Nullable CharSequence title, final boolean enabled,
                                                final @Nullable Message clickListener) {
        // Unlike the resource variant, a null title still stores the key, so the button extras
        // stay present.
        getArguments().putCharSequence(EXTRA_NEGATIVE_BUTTON_TITLE, title);
        getArguments().putBoolean(EXTRA_NEGATIVE_BUTTON_ENABLED, enabled);
        if (clickListener != null)
            getArguments().putParcelable(EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER, clickListener);
        else
            getArguments().remove(EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER);

        return updateNegativeButton();
    }

    /**
     * Updates negative button. Call it if needed.
     *
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(CharSequence, boolean, Message)
     * @see #setNegativeButton(CharSequence, Message)
     * @see #setNegativeButton(int, boolean, Message)
     * @see #setNegativeButton(int, Message)
     * @see #setNegativeButton(int)
     */
    @NonNull
    protected <T extends Fad7> T updateNegativeButton() {
        if (dialog instanceof AlertDialog && getArguments().containsKey(EXTRA_NEGATIVE_BUTTON_TITLE)) {
            Object title = getArguments().get(EXTRA_NEGATIVE_BUTTON_TITLE);
            // Resource ids are resolved with getString() when the button is applied, which needs
            // the fragment attached.
            if (title instanceof Integer)
                title = getString((Integer) title);
            ((AlertDialog) dialog).setButton(Dialog.BUTTON_NEGATIVE, (CharSequence) title,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A stored listener goes out as a copy with arg1 and arg2 set to 0.
                            // Without one, a message whose what is MSG_NEGATIVE_BUTTON_CLICKED is
                            // sent; either way obj is this fragment. The key is checked at click
                            // time, so a listener set later still applies.
                            if (getArguments().containsKey(EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER))
                                sendMsg(EXTRA_NEGATIVE_BUTTON_CLICK_LISTENER);
                            else
                                sendMsg(MSG_NEGATIVE_BUTTON_CLICKED);
                        }
                    });
        }

        return (T) this;
    }

    /**
     * Sets neutral button.
     *
     * @param resTitle button's title.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(int)
     * @see #setNeutralButton(int, Message)
     * @see #setPositiveButton(int)
     */
    @NonNull
    public <T extends Fad7> T setNeutralButton(final @StringRes int resTitle) {
        return setNeutralButton(resTitle, (Message) null);
    }

    /**
     * Sets neutral button.
     *
     * @param resTitle      button's title; see {@link #EXTRA_NEUTRAL_BUTTON_TITLE}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(int)
     * @see #setNeutralButton(int, boolean, Message)
     * @see #setNegativeButton(int, Message)
     * @see #setPositiveButton(int, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNeutralButton(final @StringRes int resTitle,
                                               final @Nullable Message clickListener) {
        return setNeutralButton(resTitle, true, clickListener);
    }

    /**
     * Sets neutral button.
     *
     * @param resTitle      button's title, {@code 0} to remove the button; see
     *                      {@link #EXTRA_NEUTRAL_BUTTON_TITLE}.
     * @param enabled       status of the button; see {@link #EXTRA_NEUTRAL_BUTTON_ENABLED}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(int)
     * @see #setNeutralButton(int, Message)
     * @see #setNegativeButton(int, boolean, Message)
     * @see #setPositiveButton(int, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNeutralButton(final @StringRes int resTitle, final boolean enabled,
                                               final @Nullable Message clickListener) {
        // 0 removes the title, enabled state and listener together, so no neutral button is
        // created.
        if (resTitle != 0) {
            getArguments().putInt(EXTRA_NEUTRAL_BUTTON_TITLE, resTitle);
            getArguments().putBoolean(EXTRA_NEUTRAL_BUTTON_ENABLED, enabled);
            if (clickListener != null)
                getArguments().putParcelable(EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER, clickListener);
            else
                getArguments().remove(EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER);
        } else
            removeExtras(EXTRA_NEUTRAL_BUTTON_TITLE, EXTRA_NEUTRAL_BUTTON_ENABLED,
                    EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER);

        return updateNeutralButton();
    }

    /**
     * Sets neutral button.
     *
     * @param title button's title.
     * @return this object for calling methods in chain.
     * @see #setNegativeButton(CharSequence)
     * @see #setNeutralButton(CharSequence, Message)
     * @see #setPositiveButton(CharSequence)
     */
    @NonNull
    public <T extends Fad7> T setNeutralButton(final @Nullable CharSequence title) {
        return setNeutralButton(title, (Message) null);
    }

    /**
     * Sets neutral button.
     *
     * @param title         button's title; see {@link #EXTRA_NEUTRAL_BUTTON_TITLE}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(CharSequence)
     * @see #setNeutralButton(CharSequence, boolean, Message)
     * @see #setNegativeButton(CharSequence, Message)
     * @see #setPositiveButton(CharSequence, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNeutralButton(final @Nullable CharSequence title,
                                               final @Nullable Message clickListener) {
        return setNeutralButton(title, true, clickListener);
    }

    /**
     * Sets neutral button.
     *
     * @param title         button's title; see {@link #EXTRA_NEUTRAL_BUTTON_TITLE}.
     * @param enabled       status of the button; see {@link #EXTRA_NEUTRAL_BUTTON_ENABLED}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(CharSequence)
     * @see #setNeutralButton(CharSequence, Message)
     * @see #setNegativeButton(CharSequence, boolean, Message)
     * @see #setPositiveButton(CharSequence, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setNeutralButton(final @Nullable CharSequence title, final boolean enabled,
                                               final @Nullable Message clickListener) {
        // A null title still stores the key, unlike the resource variant.
        getArguments().putCharSequence(EXTRA_NEUTRAL_BUTTON_TITLE, title);
        getArguments().putBoolean(EXTRA_NEUTRAL_BUTTON_ENABLED, enabled);
        if (clickListener != null)
            getArguments().putParcelable(EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER, clickListener);
        else
            getArguments().remove(EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER);

        return updateNeutralButton();
    }

    /**
     * Updates neutral button. Call it if needed.
     *
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(CharSequence, boolean, Message)
     * @see #setNeutralButton(CharSequence, Message)
     * @see #setNeutralButton(CharSequence)
     * @see #setNeutralButton(int, boolean, Message)
     * @see #setNeutralButton(int, Message)
     * @see #setNeutralButton(int)
     */
    @NonNull
    protected <T extends Fad7> T updateNeutralButton() {
        if (dialog instanceof AlertDialog && getArguments().containsKey(EXTRA_NEUTRAL_BUTTON_TITLE)) {
            Object title = getArguments().get(EXTRA_NEUTRAL_BUTTON_TITLE);
            if (title instanceof Integer)
                title = getString((Integer) title);
            ((AlertDialog) dialog).setButton(Dialog.BUTTON_NEUTRAL, (CharSequence) title,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored listener, or MSG_NEUTRAL_BUTTON_CLICKED when none is set,
                            // is chosen at click time.
                            if (getArguments().containsKey(EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER))
                                sendMsg(EXTRA_NEUTRAL_BUTTON_CLICK_LISTENER);
                            else
                                sendMsg(MSG_NEUTRAL_BUTTON_CLICKED);
                        }
                    });
        }

        return (T) this;
    }

    /**
     * Sets positive button.
     *
     * @param resTitle button's title.
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(int)
     * @see #setNegativeButton(int, Message)
     * @see #setPositiveButton(int, Message)
     */
    @NonNull
    public <T extends Fad7> T setPositiveButton(final @StringRes int resTitle) {
        return setPositiveButton(resTitle, (Message) null);
    }

    /**
     * Sets positive button.
     *
     * @param resTitle      button's title; see {@link #EXTRA_POSITIVE_BUTTON_TITLE}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setPositiveButton(int)
     * @see #setPositiveButton(int, boolean, Message)
     * @see #setNegativeButton(int, Message)
     * @see #setNeutralButton(int, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setPositiveButton(final @StringRes int resTitle, final @Nullable Message clickListener) {
        return setPositiveButton(resTitle, true, clickListener);
    }

    /**
     * Sets positive button.
     *
     * @param resTitle      button's title, {@code 0} to remove the button; see
     *                      {@link #EXTRA_POSITIVE_BUTTON_TITLE}.
     * @param enabled       status of the button; see {@link #EXTRA_POSITIVE_BUTTON_ENABLED}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setPositiveButton(int)
     * @see #setPositiveButton(int, Message)
     * @see #setNegativeButton(int, boolean, Message)
     * @see #setNeutralButton(int, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setPositiveButton(final @StringRes int resTitle, final boolean enabled,
                                                final @Nullable Message clickListener) {
        // 0 removes the title, enabled state and listener together, so no positive button is
        // created.
        if (resTitle != 0) {
            getArguments().putInt(EXTRA_POSITIVE_BUTTON_TITLE, resTitle);
            getArguments().putBoolean(EXTRA_POSITIVE_BUTTON_ENABLED, enabled);
            if (clickListener != null)
                getArguments().putParcelable(EXTRA_POSITIVE_BUTTON_CLICK_LISTENER, clickListener);
            else
                getArguments().remove(EXTRA_POSITIVE_BUTTON_CLICK_LISTENER);
        } else
            removeExtras(EXTRA_POSITIVE_BUTTON_TITLE, EXTRA_POSITIVE_BUTTON_ENABLED,
                    EXTRA_POSITIVE_BUTTON_CLICK_LISTENER);

        return updatePositiveButton();
    }

    /**
     * Sets positive button.
     *
     * @param title button's title.
     * @return this object for calling methods in chain.
     * @see #setNeutralButton(CharSequence)
     * @see #setNegativeButton(CharSequence, Message)
     * @see #setPositiveButton(CharSequence, Message)
     */
    @NonNull
    public <T extends Fad7> T setPositiveButton(final @Nullable CharSequence title) {
        return setPositiveButton(title, (Message) null);
    }

    /**
     * Sets positive button.
     *
     * @param title         button's title; see {@link #EXTRA_POSITIVE_BUTTON_TITLE}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setPositiveButton(CharSequence)
     * @see #setPositiveButton(CharSequence, boolean, Message)
     * @see #setNegativeButton(CharSequence, boolean, Message)
     * @see #setNeutralButton(CharSequence, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setPositiveButton(final @Nullable CharSequence title,
                                                final @Nullable Message clickListener) {
        return setPositiveButton(title, true, clickListener);
    }

    /**
     * Sets positive button.
     *
     * @param title         button's title; see {@link #EXTRA_POSITIVE_BUTTON_TITLE}.
     * @param enabled       status of the button; see {@link #EXTRA_POSITIVE_BUTTON_ENABLED}.
     * @param clickListener the listener.
     * @return this object for calling methods in chain.
     * @see #setPositiveButton(CharSequence)
     * @see #setPositiveButton(CharSequence, Message)
     * @see #setNegativeButton(CharSequence, boolean, Message)
     * @see #setNeutralButton(CharSequence, boolean, Message)
     * @see #sendMsg(int)
     */
    @NonNull
    public <T extends Fad7> T setPositiveButton(final @Nullable CharSequence title, final boolean enabled,
                                                final @Nullable Message clickListener) {
        // A null title still stores the key, unlike the resource variant.
        getArguments().putCharSequence(EXTRA_POSITIVE_BUTTON_TITLE, title);
        getArguments().putBoolean(EXTRA_POSITIVE_BUTTON_ENABLED, enabled);
        if (clickListener != null)
            getArguments().putParcelable(EXTRA_POSITIVE_BUTTON_CLICK_LISTENER, clickListener);
        else
            getArguments().remove(EXTRA_POSITIVE_BUTTON_CLICK_LISTENER);

        return updatePositiveButton();
    }

    /**
     * Updates positive button. Call it if needed.
     *
     * @return this object for calling methods in chain.
     * @see #setPositiveButton(CharSequence, boolean, Message)
     * @see #setPositiveButton(CharSequence, Message)
     * @see #setPositiveButton(CharSequence)
     * @see #setPositiveButton(int, boolean, Message)
     * @see #setPositiveButton(int, Message)
     * @see #setPositiveButton(int)
     */
    @NonNull
    protected <T extends Fad7> T updatePositiveButton() {
        if (dialog instanceof AlertDialog && getArguments().containsKey(EXTRA_POSITIVE_BUTTON_TITLE)) {
            Object title = getArguments().get(EXTRA_POSITIVE_BUTTON_TITLE);
            if (title instanceof Integer)
                title = getString((Integer) title);
            ((AlertDialog) dialog).setButton(Dialog.BUTTON_POSITIVE, (CharSequence) title,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored listener, or MSG_POSITIVE_BUTTON_CLICKED when none is
                            // set, is chosen at click time.
                            if (getArguments().containsKey(EXTRA_POSITIVE_BUTTON_CLICK_LISTENER))
                                sendMsg(EXTRA_POSITIVE_BUTTON_CLICK_LISTENER);
                            else
                                sendMsg(MSG_POSITIVE_BUTTON_CLICKED);
                        }
                    });
        }

        return (T) this;
    }

    /**
     * Sets whether this dialog is cancelable or not.
     *
     * @param cancellable <code>true</code> for allowing cancel dialog.
     * @return this object for calling methods in chain.
     * @see #setCancelable(boolean)
     * @see #isCancelable()
     */
    @NonNull
    public <T extends Fad7> T setCancellable(final boolean cancellable) {
        setCancelable(cancellable);
        return (T) this;
    }

    /**
     * Updates the listener for {@link #onConfigurationChanged(Configuration)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_CONFIGURATION_CHANGED_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnConfigurationChangedListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_CONFIGURATION_CHANGED_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_CONFIGURATION_CHANGED_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onAttach(Context)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_ATTACH_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnAttachListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_ATTACH_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_ATTACH_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onDetach()}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_DETACH_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnDetachListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_DETACH_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_DETACH_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onCreate(Bundle)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_CREATE_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnCreateListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_CREATE_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_CREATE_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onCreateDialog(Bundle)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_CREATE_DIALOG_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnCreateDialogListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_CREATE_DIALOG_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_CREATE_DIALOG_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onActivityCreated(Bundle)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_ACTIVITY_CREATED_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnActivityCreatedListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_ACTIVITY_CREATED_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_ACTIVITY_CREATED_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onStart()}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_START_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnStartListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_START_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_START_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onResume()}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_RESUME_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnResumeListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_RESUME_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_RESUME_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onPause()}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_PAUSE_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnPauseListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_PAUSE_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_PAUSE_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onStop()}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_STOP_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnStopListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_STOP_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_STOP_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onDismiss(DialogInterface)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_DISMISS_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnDismissListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_DISMISS_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_DISMISS_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onCancel(DialogInterface)}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_CANCEL_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnCancelListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_CANCEL_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_CANCEL_LISTENER);

        return (T) this;
    }

    /**
     * Updates the listener for {@link #onDestroy()}.
     *
     * @param listener the listener.
     * @return this object for calling methods in chain.
     * @see #EXTRA_ON_DESTROY_LISTENER
     */
    @NonNull
    public <T extends Fad7> T setOnDestroyListener(final @Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_DESTROY_LISTENER, listener);
        else
            getArguments().remove(EXTRA_ON_DESTROY_LISTENER);

        return (T) this;
    }

    /**
     * To set width and height of dialog as percentage of screen size on a large or xlarge device.
     * This setting has no effect on small or normal screens.
     *
     * <p>
     * By default this setting is {@code false}.
     * </p>
     *
     * @param flag set {@code true} to adjust the dialogs looks correctly.
     * @return this object for calling methods in chain.
     * @see ScreenSize
     * @see #EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS
     */
    @NonNull
    public <T extends Fad7> T setUseFixedDialogSizeForLargeScreens(final boolean flag) {
        // Unlike the toolbar flags, false is stored here; this key is not in ALERT_DIALOG_EXTRAS,
        // so its presence does not change the dialog type.
        getArguments().putBoolean(EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS, flag);

        return (T) this;
    }

    /**
     * Gets tag for {@link FragmentManager} based on {@link #CLASSNAME classname} combined with
     * {@link #getUid() uid}.
     *
     * @return tag of this object for {@link FragmentManager}.
     */
    @NonNull
    protected final String buildTagForFragmentManager() {
        generateNewUidIfNotExists();
        // For example, uid 3 gives "bratania.android.fad7.Fad7:3". CLASSNAME is Fad7's name for
        // subclasses too, so the uid alone makes tags differ.
        return CLASSNAME + ":" + getUid();
    }

    /**
     * Shows the dialog with a tag from {@link #buildTagForFragmentManager()}.
     *
     * @param fragmentManager manager.
     * @return this object for calling methods in chain.
     * @see #show(FragmentManager, String)
     * @see #showAllowingStateLoss(FragmentManager)
     */
    @NonNull
    public <T extends Fad7> T show(@NonNull FragmentManager fragmentManager) {
        // The uid is generated while the tag is built, so getUid() returns a real value after this
        // call.
        show(fragmentManager, buildTagForFragmentManager());
        return (T) this;
    }

    /**
     * Shows the dialog with a tag from {@link #buildTagForFragmentManager()}, committing the
     * transaction with state loss allowed.
     *
     * @param fragmentManager manager.
     * @return this object for calling methods in chain.
     * @see #show(FragmentManager, String)
     * @see #show(FragmentManager)
     */
    @NonNull
    public <T extends Fad7> T showAllowingStateLoss(@NonNull FragmentManager fragmentManager) {
        // commitAllowingStateLoss() lets this run after the activity has saved its state, where a
        // plain commit would throw. The dialog may then be lost if the activity is restored.
        fragmentManager.beginTransaction().add(this, buildTagForFragmentManager()).commitAllowingStateLoss();
        return (T) this;
    }

    /**
     * Deletes extra from {@link Bundle}.
     *
     * @param extraKeys keys of extras.
     * @return this object for calling methods in chain.
     */
    @NonNull
    public <T extends Fad7> T removeExtras(final @NonNull String... extraKeys) {
        // Keys that are absent are ignored.
        Bundle args = getArguments();
        for (String key : extraKeys)
            args.remove(key);

        return (T) this;
    }

    /**
     * Gets a {@link Button} of dialog. This method calls {@link AlertDialog#getButton(int)} method;
     * therefore, if {@link #dialog} is not instance of {@link AlertDialog}, it will return
     * {@code null}.
     *
     * @param whichButton which button you want (ex.: {@link AlertDialog#BUTTON_POSITIVE}.
     * @return the button requested, or <code>null</code> if {@link #dialog} not available or not an
     * instance of {@link AlertDialog}.
     * @see AlertDialog#getButton(int)
     */
    @Nullable
    public Button getButton(int whichButton) {
        // Also null before onCreateDialog() and for plain dialogs.
        if (!(dialog instanceof AlertDialog))
            return null;
        return ((AlertDialog) dialog).getButton(whichButton);
    }

    /**
     * Gets toolbar instance, if any.
     *
     * @return toolbar instance or {@code null} if not present.
     */
    @Nullable
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sent after super.onAttach(), so the host activity is known while providers are resolved.
        sendMsg(EXTRA_ON_ATTACH_LISTENER);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sendMsg(EXTRA_ON_DETACH_LISTENER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GI3 receiver is registered before the create message goes out.
        checkToRegisterGi3Receiver();
        sendMsg(EXTRA_ON_CREATE_LISTENER);
    }

    /**
     * Sometimes we want to create new the builder of the dialog with different context (outside
     * getContext()), hence, in this case, return the context you want through this method.
     *
     * @return user-defined context for building the builder of the dialog.
     * @see #getThemeForDialogBuilder()
     */
    @NonNull
    protected Context getContextForDialogBuilder() {
        // Whatever context is returned here is also the context of the inflater passed to
        // onCreateView() for the AlertDialog content.
        return getContext();
    }

    /**
     * Sometimes we want to create new the builder of the dialog with different theme, hence, in
     * this case, return the theme you want through this method.
     *
     * @return user-theme for the builder of the dialog, or {@code 0} for default.
     * @see #getContextForDialogBuilder()
     */
    @StyleRes
    protected int getThemeForDialogBuilder() {
        // 0 selects the builder constructor without a theme.
        return 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sent before the dialog is built, so at that moment the dialog field still holds the
        // previous dialog or null.
        sendMsg(EXTRA_ON_CREATE_DIALOG_LISTENER);

        // A fragment that does not show as a dialog still gets an AlertDialog when any
        // ALERT_DIALOG_EXTRAS key is present. Only with none of them does it fall back to the
        // plain dialog from super, on which only the title is applied. When it shows as a dialog,
        // an AlertDialog is always built.
        if (!getShowsDialog()) {
            boolean useAlertDialog = false;
            // Only the presence of a key counts, not its value, so a stored false, 0 or null still
            // selects the AlertDialog. The setters that remove their key on 0 or false keep the
            // plain dialog reachable.
            for (String s : ALERT_DIALOG_EXTRAS)
                if (getArguments().containsKey(s)) {
                    useAlertDialog = true;
                    break;
                }

            if (!useAlertDialog) {
                // A plain dialog gets only the title; icon, message and buttons need an
                // AlertDialog.
                dialog = super.onCreateDialog(savedInstanceState);
                updateTitle();
                return dialog;
            }
        }

        AlertDialog.Builder builder;
        int dialogTheme = getThemeForDialogBuilder();
        if (dialogTheme != 0)
            builder = new AlertDialog.Builder(getContextForDialogBuilder(), dialogTheme);
        else
            builder = new AlertDialog.Builder(getContextForDialogBuilder());

        // The toolbar is inflated before create() so that the toolbar field is already set when
        // updateIcon() and updateTitle() run below. Those calls then write into the toolbar
        // instead of the dialog's own title and icon.
        if (getArguments().getBoolean(EXTRA_USE_TOOLBAR_FOR_TITLE, false))
            builder.setCustomTitle(inflateToolbar());

        Object singleChoiceItems = getArguments().get(EXTRA_SINGLE_CHOICE_ITEMS);
        if (singleChoiceItems != null) {
            if (singleChoiceItems instanceof Integer)
                singleChoiceItems = getResources().getStringArray((Integer) singleChoiceItems);
            // -1 means no item is checked initially.
            int checkedItem = getArguments().getInt(EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM, -1);
            builder.setSingleChoiceItems((String[]) singleChoiceItems, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is written back into the IN_OUT extra before notifying, so a
                    // recreated dialog opens with the last selection checked. The index also goes
                    // out as arg1.
                    getArguments().putInt(EXTRA_SINGLE_CHOICE_ITEMS_CHECKED_ITEM, which);
                    sendMsg(EXTRA_SINGLE_CHOICE_ITEMS_CLICK_LISTENER, which);
                }
            });
        }

        Object items = getArguments().get(EXTRA_ITEMS);
        if (items != null) {
            if (items instanceof Integer)
                items = getResources().getStringArray((Integer) items);
            builder.setItems((String[]) items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clicked index is kept in the arguments as well as sent as arg1, so it
                    // can still be read after the dialog is gone.
                    getArguments().putInt(EXTRA_ITEMS_CLICKED_ITEM_INDEX, which);
                    sendMsg(EXTRA_ITEMS_CLICK_LISTENER, which);
                }
            });
        }

        Object multiItems = getArguments().get(EXTRA_MULTI_CHOICE_ITEMS);
        if (multiItems != null) {
            if (multiItems instanceof Integer)
                multiItems = getResources().getStringArray((Integer) multiItems);
            // The item count is captured as a final local so the click listener can allocate a
            // checked array of the right size when none was stored. For example, 4 items give new
            // boolean[4], all unchecked.
            final int itemCount = ((String[]) multiItems).length;
            boolean[] checkedItems = (boolean[]) getArguments().getSerializable(EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS);
            builder.setMultiChoiceItems((String[]) multiItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // The checked array is read again from the arguments on every click rather
                    // than kept from creation. The IN_OUT extra therefore always holds the latest
                    // state, and a recreated fragment reopens with it.
                    boolean[] checkedItems = (boolean[]) getArguments().getSerializable(EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS);
                    if (checkedItems == null)
                        checkedItems = new boolean[itemCount];
                    // The array is indexed by the clicked position, so a caller-supplied checked
                    // array shorter than the item list throws ArrayIndexOutOfBoundsException here.
                    checkedItems[which] = isChecked;
                    getArguments().putSerializable(EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, checkedItems);
                    Message msg = getArguments().getParcelable(EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER);
                    if (msg != null) {
                        // In the copy, arg1 is the clicked index and arg2 is 1 for checked or 0
                        // for unchecked; the data bundle carries the whole array. With no listener
                        // stored, the state is still saved but nothing is sent.
                        msg = Message.obtain(msg);
                        msg.arg1 = which;
                        msg.arg2 = isChecked ? 1 : 0;
                        msg.getData().putSerializable(EXTRA_MULTI_CHOICE_ITEMS_CHECKED_ITEMS, checkedItems);
                        sendMsg(msg);
                    }
                }
            });
        }

        // The inflater is kept in a static list only while onCreateView() runs. This lets
        // isUsedForAlertDialog() tell this call, which fills the AlertDialog's content, apart from
        // other calls to onCreateView(). The finally block removes it even when onCreateView()
        // throws, so the list never keeps an inflater or its context.
        LayoutInflater layoutInflaterForBuildingAlertDialog = newLayoutInflaterForBuildingAlertDialog(builder.getContext());
        try {
            // container is null because the view is handed to the builder with setView(), not
            // attached to a parent here.
            View contentView = onCreateView(layoutInflaterForBuildingAlertDialog,
                    null, savedInstanceState);
            if (contentView != null) {
                // onViewCreated() is called here so the content view is set up before it goes into
                // the builder. When onCreateView() returns null, both this call and setView() are
                // skipped and the dialog has no custom content.
                onViewCreated(contentView, savedInstanceState);
                builder.setView(contentView);
            }
        } finally {
            removeLayoutInflaterForBuildingAlertDialog(layoutInflaterForBuildingAlertDialog);
        }

        dialog = builder.create();

        // These must run after create(), because each update method does nothing until dialog is
        // an AlertDialog. Set* calls made before the dialog exists only store values in the
        // arguments, and those values are applied here.
        updateIcon() //
                .updateTitle() // The toolbar is loaded above so we do this.
                .updateMessage() //
                .updateNegativeButton() //
                .updateNeutralButton() //
                .updatePositiveButton(); //

        if (getArguments().getBoolean(EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS, false))
            adjustDialogSizeForLargeScreens(dialog);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The orientation at creation is the reference that onConfigurationChanged() compares
        // against.
        screenOrientation = getResources().getConfiguration().orientation;
        sendMsg(EXTRA_ON_ACTIVITY_CREATED_LISTENER);
    }

    @Override
    public void onStart() {
        super.onStart();
        sendMsg(EXTRA_ON_START_LISTENER);

        // This runs after super.onStart() because AlertDialog buttons exist only once the dialog
        // has been shown, which DialogFragment does in onStart(). Before that, getButton() yields
        // null and every stored state would be skipped.
        updateInitialButtonsState();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendMsg(EXTRA_ON_RESUME_LISTENER);
    }

    @Override
    public void onPause() {
        super.onPause();
        sendMsg(EXTRA_ON_PAUSE_LISTENER);
    }

    @Override
    public void onStop() {
        super.onStop();
        sendMsg(EXTRA_ON_STOP_LISTENER);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The dialog is resized only when the flag is set and the orientation really changed;
        // other configuration changes keep its size. getDialog() is null when the fragment does
        // not show as a dialog.
        if (getArguments().getBoolean(EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS, false))
            if (newConfig.orientation != screenOrientation) {
                screenOrientation = newConfig.orientation;
                Dialog dialog = getDialog();
                if (dialog != null)
                    adjustDialogSizeForLargeScreens(dialog);
            }

        sendMsg(EXTRA_ON_CONFIGURATION_CHANGED_LISTENER);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sendMsg(EXTRA_ON_DISMISS_LISTENER);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        sendMsg(EXTRA_ON_CANCEL_LISTENER);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy() and before the destroy message,
        // while getContext() still returns the host.
        checkToUnregisterGi3Receiver();
        super.onDestroy();
        sendMsg(EXTRA_ON_DESTROY_LISTENER);
    }

    /**
     * Also passes the hint to the child fragments.
     */
    @SuppressWarnings({"deprecation"})
    @Override
    public void setUserVisibleHint(boolean hint) {
        super.setUserVisibleHint(hint);
        // Child fragments are updated only once this fragment is added or resumed; before that,
        // only its own hint is stored.
        if (isAdded() || isResumed()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null) {
                List<Fragment> fragments = childFragmentManager.getFragments();
                if (fragments != null)
                    for (Fragment f : fragments)
                        f.setUserVisibleHint(hint);
            }
        }
    }

    /*
     * Returns the hint of the top-most parent fragment, if any.
     *
     * @see android.support.v4.app.Fragment#getUserVisibleHint()
     */
    @SuppressWarnings({"deprecation"})
    @Override
    public boolean getUserVisibleHint() {
        Fragment parentFragment;
        Fragment f;
        // Walks up to the outermost parent; for example, with A holding B holding this fragment,
        // A's hint is returned. Without any parent, this fragment's own hint is used.
        for (parentFragment = getParentFragment(); parentFragment != null; parentFragment = f) {
            f = parentFragment.getParentFragment();
            if (f == null)
                break;
        }
        return parentFragment != null ? parentFragment.getUserVisibleHint() : super.getUserVisibleHint();
    }

    /**
     * Also passes the menu visibility to the child fragments.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // As with the user-visible hint, children are updated only once this fragment is added or
        // resumed.
        if (isAdded() || isResumed()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null) {
                List<Fragment> fragments = childFragmentManager.getFragments();
                if (fragments != null)
                    for (Fragment f : fragments)
                        f.setMenuVisibility(visible);
            }
        }
    }

    /**
     * To do something on back-pressed. Override this method if needed.
     *
     * @return {@code true} if you consume it.
     */
    public boolean onBackPressed() {
        // By default a back press is not consumed.
        return false;
    }

    /**
     * Inflates {@link Toolbar}. Feel free to override it. Default implementation:
     * <pre><code>boolean useActionBarStyle = getArguments().getBoolean(EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR, false);
     * int resToolbarLayout = getArguments().getInt(EXTRA_TOOLBAR_LAYOUT, R.layout.fad7_f5f48ccd__toolbar);
     * View[] views = Themes.inflateToolbar(getContext(), resToolbarLayout, R.id.fad7_f5f48ccd__toolbar, useActionBarStyle);
     * toolbar = (Toolbar) views[1];
     * int menu = getArguments().getInt(EXTRA_TOOLBAR_MENU, 0);
     * if (menu != 0) {
     *     toolbar.inflateMenu(menu);
     *     toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
     *         &#064;Override
     *         public boolean onMenuItemClick(MenuItem item) {
     *             sendMsg(MSG_TOOLBAR_MENU_ITEM_CLICKED, item.getItemId());
     *             return true;
     *         }
     *     });
     * }
     * return views[0];
     * </code></pre>
     *
     * @return inflated {@link Toolbar} view.
     * @see #EXTRA_TOOLBAR_LAYOUT
     * @see #EXTRA_TOOLBAR_MENU
     * @see #EXTRA_USE_TOOLBAR_FOR_TITLE
     * @see #EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR
     * @see #MSG_TOOLBAR_MENU_ITEM_CLICKED
     */
    @NonNull
    protected View inflateToolbar() {
        boolean useActionBarStyle = getArguments().getBoolean(EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR, false);
        int resToolbarLayout = getArguments().getInt(EXTRA_TOOLBAR_LAYOUT, R.layout.fad7_f5f48ccd__toolbar);
        View[] views = Themes.inflateToolbar(getContext(), resToolbarLayout, R.id.fad7_f5f48ccd__toolbar, useActionBarStyle);
        // views[0] is the view handed to setCustomTitle() and views[1] the Toolbar inside it. The
        // field is kept so updateIcon() and updateTitle() write into the toolbar.
        toolbar = (Toolbar) views[1];
        int menu = getArguments().getInt(EXTRA_TOOLBAR_MENU, 0);
        if (menu != 0) {
            toolbar.inflateMenu(menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // arg1 carries the menu item id, and returning true marks the click as
                    // handled.
                    sendMsg(MSG_TOOLBAR_MENU_ITEM_CLICKED, item.getItemId());
                    return true;
                }
            });
        }

        return views[0];
    }

    /**
     * Update default enabled-states of buttons.
     *
     * @return this object for chaining.
     * @see #EXTRA_NEGATIVE_BUTTON_ENABLED
     * @see #EXTRA_NEUTRAL_BUTTON_ENABLED
     * @see #EXTRA_POSITIVE_BUTTON_ENABLED
     */
    @NonNull
    protected <T extends Fad7> T updateInitialButtonsState() {
        // Plain dialogs have no buttons, so nothing is applied and the flag is left unset.
        if (dialog instanceof AlertDialog)
            if (!getArguments().getBoolean(EXTRA_UPDATED_INITIAL_BUTTONS_STATES, false)) {
                String[] extras = new String[]{//
                        EXTRA_NEGATIVE_BUTTON_ENABLED, //
                        EXTRA_NEUTRAL_BUTTON_ENABLED, //
                        EXTRA_POSITIVE_BUTTON_ENABLED//
                };
                int[] buttonIds = new int[]{//
                        Dialog.BUTTON_NEGATIVE, //
                        Dialog.BUTTON_NEUTRAL, //
                        Dialog.BUTTON_POSITIVE//
                };

                // extras and buttonIds are parallel arrays: index i pairs an enabled extra with
                // its button, so both must keep the same order.
                for (int i = 0; i < extras.length; i++)
                    if (getArguments().containsKey(extras[i])) {
                        Button button = getButton(buttonIds[i]);
                        if (button != null)
                            button.setEnabled(getArguments().getBoolean(extras[i]));
                    }

                // The flag is kept in the arguments, so later onStart() calls skip this block,
                // including calls after the fragment is recreated. The flag is set even when no
                // button was found.
                getArguments().putBoolean(EXTRA_UPDATED_INITIAL_BUTTONS_STATES, true);
            }

        return (T) this;
    }

    /**
     * Clones a {@link Message} of a {@link #getArguments() key of listener}. Based on
     * {@link Bundles#cloneMessage(Bundle, String)}.
     *
     * @param extraKeyOfListener see {@link #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER} for example.
     * @return the cloned {@link Message} or {@code null} if not present.
     */
    @Nullable
    protected final Message cloneMessage(final @NonNull String extraKeyOfListener) {
        // Returns null when the key holds no Message.
        return Bundles.cloneMessage(getArguments(), extraKeyOfListener);
    }

    /**
     * Tries to get {@link #getArguments() listener from arguments} and send it if found.
     *
     * @param extraKeyOfListener the extra which contains the listener; more details
     *                           {@link #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER here}.
     * @return this object for calling methods in chain-way.
     * @see #getMessengersFromProviders()
     * @see #getArguments()
     * @see #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final @Nullable String extraKeyOfListener) {
        // arg1 and arg2 default to 0 through this chain.
        return sendMsg(extraKeyOfListener, 0/* arg1 */);
    }

    /**
     * Tries to get {@link #getArguments() listener from arguments} and send it if found.
     *
     * @param extraKeyOfListener the extra which contains the listener; more details
     *                           {@link #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER here}.
     * @param arg1               value for {@link Message#arg1}.
     * @return this object for calling methods in chain-way.
     * @see #getMessengersFromProviders()
     * @see #getArguments()
     * @see #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final @Nullable String extraKeyOfListener, final int arg1) {
        return sendMsg(extraKeyOfListener, arg1, 0/* arg2 */);
    }

    /**
     * Tries to get {@link #getArguments() listener from arguments} and send it if found.
     *
     * @param extraKeyOfListener the extra which contains the listener; more details
     *                           {@link #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER here}.
     * @param arg1               value for {@link Message#arg1}.
     * @param arg2               value for {@link Message#arg2}.
     * @return this object for calling methods in chain-way.
     * @see #getMessengersFromProviders()
     * @see #getArguments()
     * @see #EXTRA_MULTI_CHOICE_ITEMS_CLICK_LISTENER
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final @Nullable String extraKeyOfListener, final int arg1,
                                         final int arg2) {
        Fad7 fad = this;

        Message message = getArguments().getParcelable(extraKeyOfListener);
        if (message != null) {
            // The stored listener is copied before arg1 and arg2 are written, so the Message kept
            // in the arguments stays a reusable template. When the key is missing, nothing is sent
            // at all.
            message = Message.obtain(message);
            message.arg1 = arg1;
            message.arg2 = arg2;
            fad = fad.sendMsg(message);
        }

        return (T) fad;
    }

    /**
     * Sends message.
     *
     * @param msg the message id.
     * @return this object for chaining.
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final int msg) {
        return sendMsg(msg, 0/* arg1 */);
    }

    /**
     * Sends message.
     *
     * @param msg  the message id.
     * @param arg1 value for {@link Message#arg1}.
     * @return this object for chaining.
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final int msg, final int arg1) {
        return sendMsg(msg, arg1, 0/* arg2 */);
    }


    /**
     * Sends message.
     *
     * @param msg  the message id.
     * @param arg1 value for {@link Message#arg1}.
     * @param arg2 value for {@link Message#arg2}.
     * @return this object for chaining.
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final int msg, final int arg1, final int arg2) {
        // The message has no target handler; it only carries what, arg1 and arg2 to the
        // messengers.
        return sendMsg(Message.obtain(null, msg, arg1, arg2));
    }

    /**
     * Sends a message. Extensible classes can override this method for their own behaviors.
     * <p>
     * Default implementation: get a {@link #getMessengersFromProviders() list of messengers}, and
     * send the message to all of them.
     * </p>
     * <p>
     * <b>Note:</b> this method always set {@link Message#obj} to the current object.
     * </p>
     *
     * @param msg the message to be sent.
     * @return this object for calling methods in chain-way.
     */
    @NonNull
    protected <T extends Fad7> T sendMsg(final @NonNull Message msg) {
        // Providers are resolved again on every send, from the ids in the arguments. Fragments
        // that were recreated or re-added since the last send are found by tag or id again.
        Collection<Messenger> messengers = getMessengersFromProviders();
        if (messengers == null || messengers.isEmpty())
            return (T) this;

        // Each messenger gets its own copy of finalMsg, because a Message that is already queued
        // cannot be queued again. Sending one instance to two messengers in this process would
        // fail on the second send.
        Message finalMsg = Message.obtain(msg);
        // obj is set on the copy, never on the caller's msg. A listener Message stored in the
        // arguments therefore stays unchanged after any number of sends.
        finalMsg.obj = this;

        for (Messenger m : messengers)
            try {
                // A RemoteException from one messenger is only logged, so the remaining messengers
                // still receive the message.
                m.send(Message.obtain(finalMsg));
            } catch (RemoteException e) {
                Log.e("FAD7_F5F48CCD_40.5.1", e.getMessage(), e);
            }

        return (T) this;
    }

    /**
     * Gets all {@link Messenger} from {@link MessengerProvider}.
     *
     * @return a list of {@link Messenger messengers}, or {@code null} if there is none.
     * @see #EXTRA_MESSENGER_PROVIDER_IDS
     * @see #addMessengerProviders(Bundle, MessengerProvider[])
     */
    @Nullable
    protected Collection<Messenger> getMessengersFromProviders() {
        @SuppressWarnings({"unchecked"})
        HashSet<String> ids
                = (HashSet<String>) getArguments().getSerializable(EXTRA_MESSENGER_PROVIDER_IDS);
        // A missing or empty id set yields null rather than an empty list. sendMsg() then returns
        // without sending anything.
        if (ids == null || ids.isEmpty())
            return null;

        List<Messenger> result = new ArrayList<>();

        for (String id : ids) {
            if (MESSENGER_PROVIDER_AS_PARENT_ACTIVITY.equals(id)) {
                // The parent activity counts only if it implements MessengerProvider, otherwise
                // the id is skipped silently. The same holds for SELF when this object does not
                // implement MessengerProvider.
                if (getActivity() instanceof MessengerProvider)
                    result.add(((MessengerProvider) getActivity()).getMessenger(this));
                continue;
            }

            if (MESSENGER_PROVIDER_AS_SELF.equals(id)) {
                if (this instanceof MessengerProvider)
                    result.add(((MessengerProvider) this).getMessenger(this));
                continue;
            }

            // Managers are searched in this order: the one holding this fragment, its child
            // manager, then the host activity's support manager. Duplicates are dropped so no
            // manager is searched twice, and the list is rebuilt for every id.
            List<FragmentManager> fragmentManagers = new ArrayList<>();
            FragmentManager fm = getFragmentManager();
            if (fm != null)
                fragmentManagers.add(fm);
            fm = getChildFragmentManager();
            if (fm != null && !fragmentManagers.contains(fm))
                fragmentManagers.add(fm);
            if (getActivity() != null) {
                fm = getActivity().getSupportFragmentManager();
                if (fm != null && !fragmentManagers.contains(fm))
                    fragmentManagers.add(fm);
            }
            Object fragmentTagOrId;
            Integer fragmentId;
            String fragmentTag;
            // For example, "FRAGMENT_TAG:blah-tag" yields tag "blah-tag" and "FRAGMENT_ID:1234"
            // yields id 1234. Only the tag case sets fragmentTagOrId, so a null value below means
            // an id lookup.
            if (id.startsWith(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG)) {
                fragmentTag = id.substring(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG.length());
                fragmentTagOrId = fragmentTag;
                fragmentId = null;
            } else if (id.startsWith(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID)) {
                // A non-numeric id part throws NumberFormatException, and an id with neither
                // prefix throws IllegalArgumentException. Either exception propagates out of
                // sendMsg() and the lifecycle callback that called it.
                fragmentId = Integer.parseInt(id.substring(MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID.length()));
                fragmentTag = null;
                fragmentTagOrId = null;
            } else
                throw new IllegalArgumentException(MSG_ERROR_INVALID_MESSENGER_PROVIDER + ": " + id);

            boolean found = false;
            for (FragmentManager manager : fragmentManagers) {
                Fragment fragment = null;
                if (fragmentTagOrId != null)
                    fragment = manager.findFragmentByTag(fragmentTag);
                else if (fragmentId != null)
                    fragment = manager.findFragmentById(fragmentId);
                else
                    continue;

                if (fragment == null)
                    continue;

                if (fragment instanceof MessengerProvider<?>) {
                    result.add(((MessengerProvider) fragment).getMessenger(this));
                    found = true;
                }

                // The search stops at the first manager that knows the fragment, even when that
                // fragment is not a MessengerProvider. found then stays false and the platform
                // fragment managers are tried next.
                break;
            }

            if (!found) {
                // This passes the tag String or the Integer id, whichever was parsed.
                // findMessengerFromOsFragmentManagers() tells them apart by type.
                Messenger messenger = findMessengerFromOsFragmentManagers(fragmentTagOrId != null ? fragmentTagOrId : fragmentId);
                if (messenger != null)
                    result.add(messenger);
            }
        }

        // A provider that does not care about this Fad7 gives no messenger.
        result.removeAll(Collections.singleton(null));
        // Null, not an empty list, means "no messengers" to callers, matching the early return
        // above.
        if (result.isEmpty())
            result = null;

        return result;
    }

    /**
     * Finds a {@link Messenger} from native fragment managers ({@link android.app.FragmentManager}
     * of android OS, not {@link FragmentManager} of support library).
     *
     * @param fragmentTagOrId tag (of {@link String type}) or id (of {@link Integer type}) of the
     *                        {@link android.app.Fragment} we need to find.
     * @return a {@link Messenger} or {@code null} if not found.
     * @throws IllegalArgumentException if {@code fragmentTagOrId} is neither {@link Integer} nor
     *                                  {@link String}.
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_TAG
     * @see #MESSENGER_PROVIDER_PREFIX_ID_FRAGMENT_ID
     */
    @Api(level = Build.VERSION_CODES.HONEYCOMB, required = false)
    @Nullable
    protected Messenger findMessengerFromOsFragmentManagers(@NonNull Object fragmentTagOrId) {
        // Platform fragments exist only from API 11, so nothing can be found below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return null;

        android.app.Fragment fragment;

        // Only the host activity's platform manager is searched. Without an activity the list
        // stays empty and null is returned.
        List<android.app.FragmentManager> fragmentManagers = new ArrayList<>();
        if (getActivity() != null) {
            android.app.FragmentManager fm = getActivity().getFragmentManager();
            if (fm != null && !fragmentManagers.contains(fm))
                fragmentManagers.add(fm);
        }

        for (android.app.FragmentManager fm : fragmentManagers) {
            // Any type other than String or Integer throws IllegalArgumentException. That can only
            // happen when a manager exists to be searched.
            if (fragmentTagOrId instanceof String)
                fragment = fm.findFragmentByTag((String) fragmentTagOrId);
            else if (fragmentTagOrId instanceof Integer)
                fragment = fm.findFragmentById((Integer) fragmentTagOrId);
            else
                throw new IllegalArgumentException(MSG_ERROR_INVALID_MESSENGER_PROVIDER + ": "
                        + fragmentTagOrId);

            if (fragment == null)
                continue;

            // The first manager holding the fragment decides the result. A fragment that is not a
            // MessengerProvider gives null, without trying further managers.
            return fragment instanceof MessengerProvider ? ((MessengerProvider) fragment)
                    .getMessenger(this) : null;
        }

        return null;
    }

    /**
     * Set the result that your activity will return to its caller. This is literally calling
     * {@link Activity#setResult(int, Intent)} with the hosting activity.
     *
     * @param resultCode  the result code to propagate back to the originating activity, often
     *                    {@link Activity#RESULT_CANCELED} or {@link Activity#RESULT_OK}.
     * @param resultData  the data to propagate back to the originating activity.
     * @return this object for calling methods in chain-way.
     */
    @NonNull
    protected <T extends Fad7> T setActivityResult(int resultCode, final @Nullable Intent resultData) {
        // getActivity() must be non-null, so this needs an attached fragment.
        getActivity().setResult(resultCode, resultData);
        return (T) this;
    }

    /**
     * Same as {@link #setActivityResult(int, Intent)} but applies no data.
     *
     * @param resultCode the result code to propagate back to the originating activity, often
     *                   {@link Activity#RESULT_CANCELED} or {@link Activity#RESULT_OK}.
     * @return this object for calling methods in chain-way.
     */
    @NonNull
    protected <T extends Fad7> T setActivityResult(int resultCode) {
        return setActivityResult(resultCode, null);
    }

    /**
     * Call {@link Activity#isFinishing()} on parent activity.
     *
     * @return {@code true} if activity is finishing or {@code false} otherwise.
     */
    protected boolean isActivityFinishing() {
        // Needs an attached fragment, like the other activity helpers.
        return getActivity().isFinishing();
    }

    /**
     * This is literally calling {@link Activity#finish()} on parent activity.
     *
     * @return this object for calling methods in chain-way.
     */
    @NonNull
    protected <T extends Fad7> T finishActivity() {
        getActivity().finish();
        return (T) this;
    }

    /**
     * Finish with specific result.
     *
     * @param resultCode result.
     * @param resultData result data.
     * @return this object for calling methods in chain-way.
     * @see #finishActivity()
     * @see #setActivityResult(int, Intent)
     */
    @NonNull
    protected <T extends Fad7> T finishActivity(int resultCode, final @Nullable Intent resultData) {
        // The result is set before finish(), so it reaches the caller.
        return setActivityResult(resultCode, resultData).finishActivity();
    }

    /**
     * Finish with specific result.
     *
     * @param resultCode result.
     * @return this object for calling methods in chain-way.
     * @see #finishActivity()
     * @see #setActivityResult(int)
     */
    @NonNull
    protected <T extends Fad7> T finishActivity(int resultCode) {
        return finishActivity(resultCode, null);
    }

    /**
     * Gets value of boolean type by given id.
     *
     * @param id identifier.
     * @return a {@code boolean} value or {@code false} if the implementation does not know about
     * the id or type.
     */
    public boolean getBooleanValue(final int id) {
        // These getters return defaults for every id; subclasses override them to expose values.
        return false;
    }

    /**
     * Gets value of double type by given id.
     *
     * @param id identifier.
     * @return a {@code double} value or {@code 0} if the implementation does not know about the id
     * or type.
     */
    public double getDoubleValue(final int id) {
        return 0;
    }

    /**
     * Gets value of float type by given id.
     *
     * @param id identifier.
     * @return a {@code float} value or {@code 0} if the implementation does not know about the id
     * or type.
     */
    public float getFloatValue(final int id) {
        return 0;
    }

    /**
     * Gets value of int type by given id.
     *
     * @param id identifier.
     * @return a {@code integer} value or {@code 0} if the implementation does not know about the id
     * or type.
     */
    public int getIntValue(final int id) {
        return 0;
    }

    /**
     * Gets value of long type by given id.
     *
     * @param id identifier.
     * @return a {@code long} value or {@code 0} if the implementation does not know about the id
     * or type.
     */
    public long getLongValue(final int id) {
        return 0;
    }

    /**
     * Gets value of {@link CharSequence} type by given id.
     *
     * @param id identifier.
     * @return a {@link CharSequence} value or {@code null} if the implementation does not know
     * about the id or type.
     */
    @Nullable
    public CharSequence getCharSequenceValue(final int id) {
        return null;
    }

    /**
     * Gets value of {@link String} type by given id.
     *
     * @param id identifier.
     * @return a {@link String} value or {@code null} if the implementation does not know about the
     * id or type.
     */
    @Nullable
    public String getStringValue(final int id) {
        return null;
    }

    /**
     * Gets value of {@link Serializable} type by given id.
     *
     * @param id identifier.
     * @param <T> guest type.
     * @return a {@link Serializable} value or {@code null} if the implementation does not know
     * about the id or type.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Serializable> T getSerializableValue(final int id) {
        return null;
    }

    /**
     * Gets value of {@link Parcelable} type by given id.
     *
     * @param id identifier.
     * @param <T> guest type.
     * @return a {@link Parcelable} value or {@code null} if the implementation does not know  about
     * the id or type.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Parcelable> T getParcelableValue(final int id) {
        return null;
    }

    /**
     * Gets {@link AppCompatActivity} from parent activity if it's an instance of
     * {@link AppCompatActivity}, otherwise it returns {@code null}.
     *
     * @return host {@link AppCompatActivity} or {@code null}.
     */
    @Nullable
    protected AppCompatActivity getAppCompatActivity() {
        return getActivity() instanceof AppCompatActivity ? (AppCompatActivity) getActivity() : null;
    }

    /**
     * Gets {@link ActivityWithFragments parent activity} safely by calling
     * {@link #getActivity()} and then casting it to {@link ActivityWithFragments}.
     *
     * @return activity which extends {@link ActivityWithFragments}, or {@code null} if the cast
     * couldn't success.
     * @see ActivityWithFragments
     * @see #getAppCompatActivity()
     * @see #getApplication()
     * @see #getContext()
     */
    @Nullable
    protected ActivityWithFragments getAwf() {
        return getActivity() instanceof ActivityWithFragments ? (ActivityWithFragments) getActivity() : null;
    }

    /**
     * Helps to use this method without casting types.
     *
     * @return {@link Application host application}.
     * @see #getAppCompatActivity()
     * @see #getAwf()
     */
    @SuppressWarnings({"unchecked"})
    @Nullable
    protected final <T extends Application> T getApplication() {
        Activity activity = getActivity();
        // Returns null when detached; the cast to T is unchecked.
        return activity == null ? null : (T) activity.getApplication();
    }

    /**
     * Checks if should use <b>GI3</b>. If you return a non-null value, the receiver will be
     * registered automatically and {@link #onReceiveGi3Broadcast(BroadcastReceiver, Intent, String, Uri)}
     * will be called on broadcasts.
     *
     * @return filter for getting <b>GI3</b> broadcast or {@code null} if this class does not use
     * <b>GI3</b>. By default, it returns {@code null}.
     * @see #onReceiveGi3Broadcast(BroadcastReceiver, Intent, String, Uri)
     */
    @Nullable
    protected IntentFilter shouldUseGi3() {
        // do nothing
        return null;
    }

    /**
     * Intended method to receive <b>GI3</b>'s broadcast that matches the filter returned from
     * {@link #shouldUseGi3()}.
     *
     * @param receiver the broadcast receiver.
     * @param intent   intent received.
     * @param action   the intent's action.
     * @param data     the intent's data.
     * @see #shouldUseGi3()
     */
    protected void onReceiveGi3Broadcast(final @NonNull BroadcastReceiver receiver, final @NonNull Intent intent,
                                         final @Nullable String action, final @Nullable Uri data) {
    }

    /**
     * Checks if should register the {@link BroadcastReceiver receiver for GI3}.
     *
     * @see #shouldUseGi3()
     * @see #checkToUnregisterGi3Receiver()
     */
    protected void checkToRegisterGi3Receiver() {
        IntentFilter gi3Filter = shouldUseGi3();
        // A null filter means no receiver is registered at all.
        if (gi3Filter == null)
            return;

        // A receiver from an earlier call is dropped first, so at most one is registered at a
        // time.
        checkToUnregisterGi3Receiver();

        gi3Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveGi3Broadcast(this, intent, intent.getAction(),
                        intent.getData());
            }
        };

        try {
            // A failed registration is only logged, so onCreate() continues. gi3Receiver stays
            // set, so unregistering is still attempted later and any error there is logged too.
            Gi3.registerReceiver(getContext(), gi3Receiver, gi3Filter);
        } catch (Throwable t) {
            Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
        }
    }

    /**
     * Checks if should unregister the {@link BroadcastReceiver receiver for GI3}.
     *
     * @see #shouldUseGi3()
     * @see #checkToRegisterGi3Receiver()
     */
    protected void checkToUnregisterGi3Receiver() {
        BroadcastReceiver receiver = gi3Receiver;
        // The field is cleared before unregistering, so a second call does nothing even when the
        // first one threw.
        gi3Receiver = null;

        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Throwable t) {
                Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
            }
        }
    }

    /**
     * See more {@link #setUseFixedDialogSizeForLargeScreens(boolean)}.
     *
     * @param dialog the dialog.
     * @see ScreenSize
     * @see #setUseFixedDialogSizeForLargeScreens(boolean)
     */
    public static void adjustDialogSizeForLargeScreens(final @NonNull Dialog dialog) {
        adjustDialogSizeForLargeScreens(dialog.getWindow());
    }

    public static void adjustDialogSizeForLargeScreens(final @NonNull Window dialogWindow) {
        // Windows that do not float are left with their current layout.
        if (!dialogWindow.isFloating())
            return;

        // Only LARGE and XLARGE screens are resized; every other size keeps the window's layout.
        ScreenSize screenSize = ScreenSize.getCurrent(dialogWindow.getContext());
        switch (screenSize) {
            case LARGE:
            case XLARGE:
                DisplayMetrics metrics = dialogWindow.getContext().getResources().getDisplayMetrics();
                // A square screen counts as landscape, since the test is strict.
                boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // *= with a float narrows back to int, truncating. For a LARGE portrait screen of
                // 800x1280, width 800 * 0.9 = 720 and height 1280 * 0.6 = 768. Landscape 1280x800
                // gives width 1280 * 0.6 = 768 and height 800 * 0.9 = 720.
                width *= (isPortrait ? screenSize.fixedWidthMinor : screenSize.fixedWidthMajor);
                height *= (isPortrait ? screenSize.fixedHeightMajor : screenSize.fixedHeightMinor);
                dialogWindow.setLayout(width, height);
                break;
        }
    }// adjustDialogSizeForLargeScreens()

    public enum ScreenSize {
        /**
         * The factor 1 for SMALL, NORMAL and UNDEFINED is never read by
         * adjustDialogSizeForLargeScreens(), which resizes only LARGE and XLARGE.
         */
        SMALL(1, 1, 1, 1), //
        NORMAL(1, 1, 1, 1), //
        /**
         * The arguments are heightMajor, heightMinor, widthMajor, widthMinor in that order. For
         * XLARGE portrait 1200x1920, this gives width 1200 * 0.7 = 840 and height 1920 * 0.6 =
         * 1152.
         */
        LARGE(0.6f, 0.9f, 0.6f, 0.9f), //
        XLARGE(0.6f, 0.9f, 0.5f, 0.7f), //
        UNDEFINED(1, 1, 1, 1), //
        ;

        /**
         * For portrait
         */
        public final float fixedHeightMajor;
        /**
         * For landscape
         */
        public final float fixedHeightMinor;
        /**
         * For landscape
         */
        public final float fixedWidthMajor;
        /**
         * For portrait
         */
        public final float fixedWidthMinor;

        ScreenSize(float fixedHeightMajor, float fixedHeightMinor, float fixedWidthMajor,
                   float fixedWidthMinor) {
            this.fixedHeightMajor = fixedHeightMajor;
            this.fixedHeightMinor = fixedHeightMinor;
            this.fixedWidthMajor = fixedWidthMajor;
            this.fixedWidthMinor = fixedWidthMinor;
        }

        @NonNull
        public static ScreenSize getCurrent(final @NonNull Context context) {
            ScreenSize result;
            // Only the size bits of screenLayout are kept; the other layout flags share the same
            // int.
            int screenSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    result = SMALL;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    result = NORMAL;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    result = LARGE;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    result = XLARGE;
                    break;
                // Any other value, including the undefined size, maps to UNDEFINED.
                default:
                    result = UNDEFINED;
            }

            return result;
        }

        /**
         * True exactly for the two sizes that adjustDialogSizeForLargeScreens() resizes.
         */
        public static boolean isLargeScreen(final @NonNull Context context) {
            boolean result = false;
            switch (getCurrent(context)) {
                case LARGE:
                case XLARGE:
                    result = true;
                    break;
            }

            return result;
        }
    }// enum ScreenSize
}
