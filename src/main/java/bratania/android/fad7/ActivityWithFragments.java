package bratania.android.fad7;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bratania.android.fad7.utils.Themes;
import bratania.android.fad7.utils.Views;
import bratania.android.gi3.Gi3;
import bratania.android.res.Ru;
import bratania.android.res.intents.ActivityBuilder;
import bratania.android.underdogs.Api;
import bratania.android.underdogs.CallSuper;
import bratania.android.underdogs.DrawableRes;
import bratania.android.underdogs.IdRes;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base {@link Activity} with fragments.
 * <p>
 * The arguments will have any meaning just if you're calling {@link #loadFragments()} (or it's called automatically by
 * {@link ActivityWithFragments} on {@link #onCreate(Bundle)}) See {@link #loadFragments()} for more detail.
 * </p>
 */
public class ActivityWithFragments extends AppCompatActivity implements MessengerProvider<Fad7>
{
    /**
     * Interface, provide permissions handler to {@link ActivityWithFragments}.
     */
    public interface PermissionsHandler
    {
        /**
         * Gets the permissions that you want to grant.
         * 
         * @return the permission identifiers that specific in android manifest files.
         */
        @Nullable
        String[] getPermissions();

        /**
         * Gets users the details of the permissions.
         * 
         * @return a string for user to read details of the permissions.
         */
        @Nullable
        CharSequence getPermissionsDetailsMessage();

        /**
         * Gets the explaining message when user denies the permission requests.
         * 
         * @return a string for user to read details of the denial.
         */
        @Nullable
        CharSequence getUserDenialExplainingMessage();

        /**
         * Called when the specified <tt>permissions</tt> are approved.
         */
        void onPermissionsApproved();

        /**
         * Said the {@link ActivityWithFragments} to finish when the permissions request are not approved (up to user, for
         * example answering <code>Cancel</code> on permission request).
         * 
         * @return {@code true} or {@code false}.
         */
        boolean shouldFinishWhenRequestingPermissionsNotApproved();
    }

    /**
     * First task ID free for subclasses; smaller IDs are used internally.
     */
    public static final int FIRST_TASK_ID = 99;
    /**
     * First request code free for subclasses; smaller codes are used internally.
     */
    public static final int FIRST_REQUEST_CODE = 99;

    /**
     * Every extra key is prefixed with this class name, so the keys do not clash with other extras
     * in the same intent.
     */
    private static final String CLASSNAME = ActivityWithFragments.class.getName();

    /** Task of the permissions details dialog. */
    private static final int TASK_REQUEST_PERMISSIONS = FIRST_TASK_ID - 1;

    /** Task of the dialog explaining the user's denial of the permissions. */
    private static final int TASK_SHOW_PERMISSIONS_USER_DENIAL_EXPLAINING_MESSAGE = FIRST_TASK_ID - 2;

    /** Request code of the permissions request. */
    private static final int REQ_REQUEST_PERMISSIONS = FIRST_REQUEST_CODE - 1;

    /** Key for meta-data for theme. */
    public static final String METADATA_DEFAULT_THEME = "defaultTheme";

    /**
     * Extra arg: <b><u><font color="red">Use <tt>private</tt> access</font></u></b>. The information of fragments. See
     * {@link FragmentInfo}.
     */
    public static final String EXTRA_FRAGMENT_INFO_LIST = CLASSNAME + ".FRAGMENT_INFO_LIST";

    /** Padding. See {@link Padding}. */
    public static final String EXTRA_PADDING = CLASSNAME + ".PADDING";

    @Param(dataTypes = boolean.class, type = Param.Type.INPUT)
    public static final String EXTRA_SET_HOME_AS_UP = CLASSNAME + ".SET_HOME_AS_UP";

    @Param(dataTypes = int.class, type = Param.Type.INPUT)
    public static final String EXTRA_HOME_AS_UP_ICON = CLASSNAME + ".HOME_AS_UP_ICON";

    /**
     * You can use this param in case you have your own layout. If not set, we will use our layout with only 1
     * {@link FrameLayout} whose id is {@link R.id.fad7_f5f48ccd__fragment}.
     */
    @Param(dataTypes = int.class, type = Param.Type.INPUT)
    public static final String EXTRA_LAYOUT_ID = CLASSNAME + ".LAYOUT_ID";

    /**
     * If true (default is {@code false}), uses {@link R.id.fad7_f5f48ccd__toolbar} as {@link ActionBar}.
     */
    @Param(dataTypes = boolean.class, type = Param.Type.INPUT)
    public static final String EXTRA_USE_TOOLBAR_AS_ACTION_BAR = CLASSNAME + ".USE_TOOLBAR_AS_ACTION_BAR";

    /**
     * The layout of {@link Toolbar}. Default is {@code R.layout.fad7_f5f48ccd__toolbar}.
     */
    @Param(dataTypes = int.class, type = Param.Type.INPUT)
    public static final String EXTRA_TOOLBAR_LAYOUT = CLASSNAME + ".TOOLBAR_LAYOUT";

    /**
     * If true (default is {@code true}), the {@link Toolbar} uses {@code actionBarStyle}. Otherwise, it uses
     * {@code toolbarStyle}. Just have meaning when {@link #EXTRA_USE_TOOLBAR_AS_ACTION_BAR} is true.
     */
    @Param(dataTypes = boolean.class, type = Param.Type.INPUT)
    public static final String EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR = CLASSNAME
            + ".USE_ACTION_BAR_STYLE_FOR_TOOLBAR";

    /**
     * Default is {@code false}. If true, the root view will be set to
     * {@code getLayoutInflater().inflate(R.layout.fad7_f5f48ccd__activity__with_fragments, null}, and
     * {@link #setContentView(View)} will be called with {@link ViewGroup.LayoutParams} set to
     * {@link ViewGroup.LayoutParams#MATCH_PARENT} and {@link ViewGroup.LayoutParams#WRAP_CONTENT}.
     */
    @Param(dataTypes = boolean.class, type = Param.Type.INPUT)
    public static final String EXTRA_USE_WRAP_CONTENT_HEIGHT = CLASSNAME + ".USE_WRAP_CONTENT_HEIGHT";

    /**
     * If true (default is {@code false}), calls
     * {@link Fad7#adjustDialogSizeForLargeScreens(android.view.Window)} on {@link #onCreate(Bundle)}, and on
     * {@link #onConfigurationChanged(Configuration)} in case the screen's orientation is changed.
     */
    @Param(dataTypes = boolean.class, type = Param.Type.INPUT)
    public static final String EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS = CLASSNAME
            + ".USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS";

    /**
     * Default paddings of the fragments inside the activity.
     */
    public enum Padding
    {
        /** All sides. */
        ALL,
        /** Top and bottom only. */
        VERTICAL,
        /** Left and right only. */
        HORIZONTAL,
        /** None. */
        NONE
    }

    /**
     * Non-null only between registering and unregistering.
     */
    private BroadcastReceiver gi3Receiver;

    private PermissionsHandler permissionsHandler;

    /** Marks that the permissions handler has already been checked. */
    private static final String EXTRA_CHECKED_PERMISSIONS_HANDLER = CLASSNAME + ".CHECKED_PERMISSIONS_HANDLER";

    @Nullable
    private ActionMode actionMode;

    /**
     * Set by the permission result callback and consumed in the next onResume.
     */
    private boolean showPermissionsUserDenialExplainingMessageFlag = false;

    /**
     * Set while building the root view, so that the {@code setContentView(...)} overloads pass straight through to the
     * super implementations instead of recursing.
     * 
     * @see #setContentView(int)
     * @see #setContentView(View)
     * @see #setContentView(View, ViewGroup.LayoutParams)
     */
    private boolean buildingRootView = false;

    private RelativeLayout rootView;
    /**
     * Null when no toolbar is used. setContentView then clears the whole root view instead of
     * keeping the toolbar.
     */
    private ViewGroup toolbarContainer;

    private int screenOrientation;

    /**
     * Default constructor.
     */
    public ActivityWithFragments()
    {
        super();
    }

    /**
     * Creates an instance of {@link IntentBuilder} initiated with the given intent and context.
     * <p>
     * The typical use:
     * 
     * <pre>
     * ...
     * public class MyActivity extends ActivityWithFragments
     * {
     *     ...
     *     public static class IntentBuilder extends ActivityWithFragments.IntentBuilder
     *     {
     *         public IntentBuilder(Context context, Intent source)
     *         {
     *             super(context, source);
     *         }
     * 
     *         ...
     *     }
     * 
     *     public final IntentBuilder assignIntentBuilder()
     *     {
     *         return assignIntentBuilder(this, getIntent());
     *     }
     *     ...
     * }
     * ...
     * </pre>
     * 
     * </p>
     * 
     * @param context the context to build the intent when using
     *            {@link bratania.android.fad7.ActivityWithFragments.IntentBuilder#build()}.
     * @param intent The intent to build an intent.
     * @return an instance of {@link IntentBuilder} with intent and context.
     */
    @NonNull
    public static <T extends IntentBuilder> T assignIntentBuilder(@NonNull Context context, @NonNull Intent intent)
    {
        // The returned object is always of class IntentBuilder itself, whatever T the caller
        // names. The cast to T is unchecked.
        return (T) new IntentBuilder(context, intent);
    }

    /**
     * Creates an instance of {@link IntentBuilder} initiated with the activity's intent and context.
     * <p>
     * The typical use:
     * 
     * <pre>
     * ...
     * public class MyActivity extends ActivityWithFragments
     * {
     *     ...
     *     public static class IntentBuilder extends ActivityWithFragments.IntentBuilder
     *     {
     *         public IntentBuilder(Context context, Intent source)
     *         {
     *             super(context, source);
     *         }
     * 
     *         ...
     *     }
     * 
     *     public final IntentBuilder assignIntentBuilder()
     *     {
     *         return (IntentBuilder) super.assignIntentBuilder();
     *     }
     *     ...
     * }
     * ...
     * </pre>
     * 
     * </p>
     * 
     * @return an instance of {@link IntentBuilder} with intent and context.
     * @see #assignIntentBuilder(Context, Intent)
     */
    @NonNull
    protected <T extends IntentBuilder> T assignIntentBuilder()
    {
        return assignIntentBuilder(this, getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme and extra styles must be applied before super.onCreate and before any view is
        // inflated. A theme passed in the intent takes precedence over the manifest meta-data
        // theme.
        if (getIntent().hasExtra(ActivityBuilder.EXTRA_THEME)) {
            // A theme extra that is not an int gives 0.
            setTheme(getIntent().getIntExtra(ActivityBuilder.EXTRA_THEME, 0));
        } else {
            try {
                final ActivityInfo actInf =
                        getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                if (actInf.metaData != null && actInf.metaData.containsKey(METADATA_DEFAULT_THEME))
                    setTheme(actInf.metaData.getInt(METADATA_DEFAULT_THEME));
            } catch (PackageManager.NameNotFoundException e) {
                // If the activity info cannot be read, the error is logged and the theme is left
                // as it was.
                Log.e("FAD7_F5F48CCD_40.5.1", e.getMessage(), e);
            }
        }

        // Styles are applied with force set to true, so later entries override earlier ones.
        // EXTRA_ATTR_STYLES is applied after EXTRA_STYLES and wins when both set the same
        // attribute.
        if (getIntent().hasExtra(ActivityBuilder.EXTRA_STYLES)) {
            final ArrayList<Integer> styleResIds =
                    getIntent().getIntegerArrayListExtra(ActivityBuilder.EXTRA_STYLES);
            final Resources.Theme tmpTheme = getTheme();
            for (Integer style : styleResIds)
                tmpTheme.applyStyle(style, true);
        }
        if (getIntent().hasExtra(ActivityBuilder.EXTRA_ATTR_STYLES)) {
            final ArrayList<Integer> attrStyleResIds =
                    getIntent().getIntegerArrayListExtra(ActivityBuilder.EXTRA_ATTR_STYLES);
            final Resources.Theme tmpTheme = getTheme();
            // Each entry goes through Ru.resolveResourceId before it is applied. EXTRA_STYLES
            // entries above are applied directly.
            for (Integer attrResId : attrStyleResIds)
                tmpTheme.applyStyle(Ru.resolveResourceId(this, attrResId), true);
        }

        super.onCreate(savedInstanceState);

        setContentView(getIntent().getIntExtra(EXTRA_LAYOUT_ID, R.layout.fad7_f5f48ccd__activity__with_fragments));
        // On recreation the fragment manager restores the fragments it already had. Loading them
        // again here would add a second copy of each.
        if (savedInstanceState == null) loadFragments();

        if (getIntent().hasExtra(ActivityBuilder.EXTRA_TITLE)) {
            // The title may be a string resource ID or a CharSequence. Values of any other type
            // are ignored.
            final Object title = getIntent().getExtras().get(ActivityBuilder.EXTRA_TITLE);
            if (title instanceof Integer)
                setTitle((Integer) title);
            else if (title instanceof CharSequence) setTitle((CharSequence) title);
        }

        // Setting this arg must be after calling setContentView()
        if (getIntent().getBooleanExtra(EXTRA_SET_HOME_AS_UP, false)) {
            // The support action bar can be null when the theme has no action bar and no toolbar
            // was installed. In that case the home-as-up extras are ignored.
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Without the icon extra the default up indicator stays.
                if (getIntent().hasExtra(EXTRA_HOME_AS_UP_ICON))
                    actionBar.setHomeAsUpIndicator(getIntent().getIntExtra(EXTRA_HOME_AS_UP_ICON, 0));
            }
        }// END of EXTRA_SET_HOME_AS_UP

        checkToRegisterGi3Receiver();

        // The orientation is stored so that onConfigurationChanged adjusts the dialog size only
        // when the orientation really changes.
        screenOrientation = getResources().getConfiguration().orientation;
        if (getIntent().getBooleanExtra(EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS, false))
            Fad7.adjustDialogSizeForLargeScreens(getWindow());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes the activity handles itself. For others, the
        // activity is recreated and onCreate handles the sizing.
        if (getIntent().getBooleanExtra(EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS, false)
                && newConfig.orientation != screenOrientation) {
            screenOrientation = newConfig.orientation;
            Fad7.adjustDialogSizeForLargeScreens(getWindow());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Called on every start, but handlePermissionsHandler(false) does real work only once per
        // intent.
        handlePermissionsHandler(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The denial message is shown from onResume, not from onRequestPermissionsResult. The flag
        // carries the outcome over, so the dialog is committed once the activity is resumed.
        if (showPermissionsUserDenialExplainingMessageFlag) {
            showPermissionsUserDenialExplainingMessageFlag = false;
            showPermissionsUserDenialExplainingMessage();
        }
    }

    private List<Runnable> fragmentTasks;

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        // Queued tasks run once, in the order they were added, and the list is then dropped.
        if (fragmentTasks != null) {
            for (Runnable t : fragmentTasks)
                t.run();
            fragmentTasks = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // When home-as-up was not requested, this case falls through to default so the
            // superclass handles the home item.
            case android.R.id.home:
                if (getIntent().getBooleanExtra(EXTRA_SET_HOME_AS_UP, false)) {
                    // Up behaves like back here and does not navigate to a parent activity.
                    onBackPressed();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the internal request code is handled here. Subclasses use codes from
        // FIRST_REQUEST_CODE upward.
        switch (requestCode) {
            case REQ_REQUEST_PERMISSIONS:
                // An empty result counts as a denial. A single non-granted entry also makes the
                // whole request a denial.
                boolean granted = grantResults.length > 0;
                for (int g : grantResults) {
                    if (g != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {// Permissions approved
                    final PermissionsHandler permissionsHandler = getPermissionsHandler();
                    if (permissionsHandler != null) permissionsHandler.onPermissionsApproved();
                } else {// Permissions are not approved
                    showPermissionsUserDenialExplainingMessageFlag = true;
                }
                break;
        }// END switch
    }

    /**
     * Places the content inside the root view built by {@link #buildRootView()}.
     * 
     * @param layoutResID
     */
    @CallSuper
    @Override
    public void setContentView(int layoutResID)
    {
        // While buildRootView is running, calls go straight to the super implementation. Without
        // this check, building the root view would call back into this method and recurse.
        if (buildingRootView) {
            super.setContentView(layoutResID);
            return;
        }

        View view = null;
        // With the default layout and exactly one fragment aimed at the default container, a bare
        // FrameLayout with that ID is used as content. It still goes through setContentView(View),
        // so the root view is built, its children other than the toolbar container are dropped,
        // and the FrameLayout takes their place. In every other case the root view is built with
        // the default layout, view stays null and nothing more is added.
        if (layoutResID == R.layout.fad7_f5f48ccd__activity__with_fragments) {
            final ArrayList<FragmentInfo> fragmentInfoList =
                    getIntent().getParcelableArrayListExtra(EXTRA_FRAGMENT_INFO_LIST);

            // Optimize
            if (fragmentInfoList != null && fragmentInfoList.size() == 1
                    && fragmentInfoList.get(0).id == R.id.fad7_f5f48ccd__fragment) {
                view = new FrameLayout(this);
                view.setId(R.id.fad7_f5f48ccd__fragment);

            } else {// Has something else <--> view == null
                buildRootView();
            }
        } else {
            // getRootView builds the root view first if needed. The layout is inflated against it
            // for layout params but not attached; attaching happens in setContentView(View).
            view = getLayoutInflater().inflate(layoutResID, getRootView(), false);
        }

        // After buildRootView the view is null and the content is already set, so nothing else is
        // added.
        if (view != null) setContentView(view);
    }

    @CallSuper
    @Override
    public void setContentView(View view)
    {
        if (buildingRootView) {
            super.setContentView(view);
        } else {
            // Width is always MATCH_PARENT. Height is WRAP_CONTENT only when
            // EXTRA_USE_WRAP_CONTENT_HEIGHT is true.
            setContentView(view,
                           new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      getIntent().getBooleanExtra(EXTRA_USE_WRAP_CONTENT_HEIGHT, false)
                                                              ? ViewGroup.LayoutParams.WRAP_CONTENT
                                                              : ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @CallSuper
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        if (buildingRootView) {
            super.setContentView(view, params);
        } else {
            final RelativeLayout rootView = getRootView();
            // Width and height are copied from params into RelativeLayout params, so the BELOW
            // rule can be added.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
            if (toolbarContainer != null) {
                layoutParams.addRule(RelativeLayout.BELOW, toolbarContainer.getId());
                // Removes everything except the toolbar container
                for (int i = 0; rootView.getChildCount() != 1; ++i) {
                    if (rootView.getChildAt(i) == toolbarContainer) continue;
                    rootView.removeViewAt(i);
                    --i;
                }
            } else {
                // With no toolbar container, the new content replaces every child of the root
                // view.
                rootView.removeAllViews();
            }
            rootView.addView(view, layoutParams);

            // Padding is applied to the content view, not to the root. NONE has no case, so the
            // view keeps its own padding.
            if (getIntent().hasExtra(EXTRA_PADDING)) {
                final ActivityWithFragments.Padding padding =
                        (ActivityWithFragments.Padding) getIntent().getSerializableExtra(EXTRA_PADDING);
                final int horizontalMargin =
                        getResources().getDimensionPixelSize(R.dimen.fad7_f5f48ccd__activity_horizontal_margin);
                final int verticalMargin =
                        getResources().getDimensionPixelSize(R.dimen.fad7_f5f48ccd__activity_vertical_margin);

                switch (padding) {
                    case ALL:
                        view.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
                        break;
                    case VERTICAL:
                        view.setPadding(0, verticalMargin, 0, verticalMargin);
                        break;
                    case HORIZONTAL:
                        view.setPadding(horizontalMargin, 0, horizontalMargin, 0);
                        break;
                }
            }// END of EXTRA_PADDING
        }
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode)
    {
        super.onSupportActionModeStarted(mode);
        // Tracked so that getSupportActionMode and finishSupportActionMode can reach the running
        // mode. It is cleared when the mode finishes.
        this.actionMode = mode;
    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode mode)
    {
        super.onSupportActionModeFinished(mode);
        this.actionMode = null;
    }

    /**
     * Gets current action mode (if any).
     * 
     * @return an existing instance of {@link ActionMode}, or {@code null}.
     */
    @Nullable
    protected ActionMode getSupportActionMode()
    {
        return actionMode;
    }

    /**
     * Finishes the current action mode (if any).
     */
    protected void finishSupportActionMode()
    {
        final ActionMode am = getSupportActionMode();
        if (am != null) am.finish();
    }

    @Override
    protected void onDestroy()
    {
        // The receiver is unregistered before super.onDestroy.
        checkToUnregisterGi3Receiver();
        super.onDestroy();
    }

    @Override
    @Nullable
    public Messenger getMessenger(@NonNull Fad7 fad7)
    {
        // Only the two internal permission tasks get a messenger; every other task ID gets null.
        // With the default getPermissionsHandler, both tasks start only when a handler is set, and
        // setPermissionsHandler stores one only on M and later. That matches fad7Messenger being
        // null below M.
        switch (fad7.getTaskId()) {
            case TASK_REQUEST_PERMISSIONS:
            case TASK_SHOW_PERMISSIONS_USER_DENIAL_EXPLAINING_MESSAGE:
                return fad7Messenger;
            default:
                return null;
        }
    }

    @NonNull
    protected Context getContext()
    {
        return this;
    }

    /**
     * Builds the root view for this activity, if it has not been built yet.
     */
    protected final void buildRootView()
    {
        if (rootView == null) {
            synchronized (getClass()) {
                buildingRootView = true;

                // The layout is inflated with no parent, so its root layout params would be lost.
                // Width MATCH_PARENT and height WRAP_CONTENT are passed explicitly instead.
                if (getIntent().getBooleanExtra(EXTRA_USE_WRAP_CONTENT_HEIGHT, false))
                    setContentView(getLayoutInflater().inflate(R.layout.fad7_f5f48ccd__activity__with_fragments, null),
                                   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.WRAP_CONTENT));
                else setContentView(R.layout.fad7_f5f48ccd__activity__with_fragments);

                // The default layout must contain a view with this ID. Content and the toolbar
                // container are both added to it.
                rootView = Views.findById(this, R.id.fad7_f5f48ccd__root);

                if (getIntent().getBooleanExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, false)) {
                    toolbarContainer = new FrameLayout(this);
                    toolbarContainer.setId(R.id.fad7_f5f48ccd__toolbar_container);

                    final RelativeLayout.LayoutParams toolbarContainerLayoutParams
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The toolbar container sits at the top. Content added later through
                    // setContentView(View, LayoutParams) is placed below it.
                    toolbarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rootView.addView(toolbarContainer, toolbarContainerLayoutParams);

                    final int toolbarLayoutRes =
                            getIntent().getIntExtra(EXTRA_TOOLBAR_LAYOUT, R.layout.fad7_f5f48ccd__toolbar);
                    final boolean toolbarUseActionBarStyle =
                            getIntent().getBooleanExtra(EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR, true);
                    // From the returned array, index 0 is the view put into the container and
                    // index 1 is used as the Toolbar.
                    final View[] toolbarViews =
                            Themes.inflateToolbar(this, toolbarLayoutRes, R.id.fad7_f5f48ccd__toolbar,
                                                  toolbarUseActionBarStyle);
                    toolbarContainer.addView(toolbarViews[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                         ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The toolbar becomes the support action bar here, during the first
                    // setContentView. That is why the home-as-up setup in onCreate must come after
                    // setContentView.
                    setSupportActionBar((Toolbar) toolbarViews[1]);
                } else {
                    toolbarContainer = null;
                }// END of EXTRA_USE_TOOLBAR_AS_ACTION_BAR

                buildingRootView = false;
            }
        }
    }

    @NonNull
    protected RelativeLayout getRootView()
    {
        // The root view is built lazily on first use and reused after that.
        if (rootView == null) buildRootView();
        return rootView;
    }

    /**
     * Loads fragments from arguments. This method is called automatically on {@link #onCreate(Bundle)} when there is
     * no saved instance state.
     * <p>
     * It will use the arguments {@link #EXTRA_FRAGMENT_INFO_LIST} to create/load fragments. Each fragment is added to
     * the container whose ID is {@link FragmentInfo#id}.
     * </p>
     */
    protected void loadFragments()
    {
        final ArrayList<FragmentInfo> fragmentInfoList =
                getIntent().getParcelableArrayListExtra(EXTRA_FRAGMENT_INFO_LIST);

        // All fragments are added in one transaction, in list order, each to the container with
        // its own ID. A null or empty list commits nothing.
        if (fragmentInfoList != null && !fragmentInfoList.isEmpty()) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (FragmentInfo fi : fragmentInfoList)
                ft.add(fi.id, fi.newFragment());
            ft.commit();
        }
    }

    @Nullable
    protected PermissionsHandler getPermissionsHandler()
    {
        return permissionsHandler;
    }

    @Api(level = Build.VERSION_CODES.M, required = false)
    protected void setPermissionsHandler(@Nullable PermissionsHandler permissionsHandler)
    {
        // Below M the handler is not stored, so getPermissionsHandler keeps returning null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this.permissionsHandler = permissionsHandler;
    }

    /**
     * Does nothing below API 23.
     * 
     * @param force {@code false} not to force, otherwise to force.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Api(level = Build.VERSION_CODES.M, required = false)
    protected void handlePermissionsHandler(boolean force)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // The check runs once per intent, because the marker is stored in the activity's intent.
        // It is set before any early return, so even a run where everything was already granted
        // counts. Passing force skips the marker.
        if (!getIntent().getBooleanExtra(EXTRA_CHECKED_PERMISSIONS_HANDLER, false) || force) {
            getIntent().putExtra(EXTRA_CHECKED_PERMISSIONS_HANDLER, true);

            final PermissionsHandler permissionsHandler = getPermissionsHandler();
            if (permissionsHandler != null) {
                final String[] permissions = permissionsHandler.getPermissions();
                if (permissions != null && permissions.length != 0) {
                    boolean done = true;
                    for (String p : permissions)
                        if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                            done = false;
                            break;
                        }
                    // When everything is already granted, the handler is told right away and no
                    // request or dialog is shown.
                    if (done) {
                        permissionsHandler.onPermissionsApproved();
                        return;
                    }

                    final CharSequence permissionsDetailsMessage = permissionsHandler.getPermissionsDetailsMessage();
                    // The details dialog is shown only when the handler gives a non-empty message
                    // and at least one permission wants a rationale. Otherwise the system request
                    // goes out directly.
                    if (!TextUtils.isEmpty(permissionsDetailsMessage)) {
                        done = false;
                        for (String p : permissions)
                            if (shouldShowRequestPermissionRationale(p)) {
                                done = true;
                                break;
                            }
                        if (done) {
                            // The dialog's buttons come back through fad7Messenger, which
                            // getMessenger hands out for this task ID. Positive asks for the
                            // permissions; any other outcome shows the denial message.
                            new Fad7(TASK_REQUEST_PERMISSIONS, this)//
                                    .setTitle(R.string.fad7_f5f48ccd__text__permissions_details)//
                                    .setMessage(permissionsDetailsMessage)//
                                    .setPositiveButton(android.R.string.ok)//
                                    .setNegativeButton(android.R.string.cancel)//
                                    .setCancellable(false)//
                                    .show(getSupportFragmentManager());
                            return;
                        }// END if (done)
                    }// END if (!TextUtils.isEmpty(permissionsDetailsMessage))

                    requestPermissions(permissions, REQ_REQUEST_PERMISSIONS);
                }// END if (permissions != null && permissions.length != 0)
            }// END if (permissionsHandler != null)
        }// END if (!getIntent().getBooleanExtra(EXTRA_CHECKED_PERMISSIONS_HANDLER, false))
    }

    /**
     * Same {@link #handlePermissionsHandler(boolean)}, but it sets the {@link PermissionsHandler} instance first, then
     * handles it.
     * <p>
     * When you need to change/set a permissions handler from a parent activity, use this method instead.
     * </p>
     * <p>
     * Does nothing below API 23.
     * </p>
     * 
     * @return {@code true} if API level is {@code >= M} and the {@code permissionsHandler.getPermissions()} are not all
     *         approved.
     */
    @Api(level = Build.VERSION_CODES.M, required = false)
    public boolean handlePermissionsHandler(@NonNull PermissionsHandler permissionsHandler)
    {
        // Returns true only when at least one permission is not yet granted; only then is the
        // handler installed and a forced check run. When everything is already granted, nothing is
        // installed and onPermissionsApproved is not called. A null permissions array also gives
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        boolean done = false;
        final String[] permissions = permissionsHandler.getPermissions();
        if (permissions != null) for (String p : permissions)
            if (checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                done = true;
                break;
            }
        if (done) {
            setPermissionsHandler(permissionsHandler);
            handlePermissionsHandler(true);
        }

        return done;
    }

    /**
     * Shows the explaining message when user has denied the permission requests.
     */
    protected void showPermissionsUserDenialExplainingMessage()
    {
        final PermissionsHandler permissionsHandler = getPermissionsHandler();

        if (permissionsHandler != null) {
            final CharSequence message = permissionsHandler.getUserDenialExplainingMessage();
            // With no denial message there is nothing to show. The activity is finished right away
            // if the handler asks for it; otherwise nothing happens.
            if (TextUtils.isEmpty(message)) {
                if (permissionsHandler.shouldFinishWhenRequestingPermissionsNotApproved()) {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            } else {
                // Only a cancel button is offered. Its click reaches fad7Messenger, which may
                // finish the activity.
                new Fad7(TASK_SHOW_PERMISSIONS_USER_DENIAL_EXPLAINING_MESSAGE, this)//
                        .setMessage(message)//
                        .setNegativeButton(android.R.string.cancel)//
                        .setCancellable(false)
                        .show(getSupportFragmentManager());
            }
        }
    }

    // *************************************************************************
    // GI3 SUPPORT
    // *************************************************************************

    /**
     * You should override this method to returns an instance of {@link IntentFilter}, then override
     * {@link #onReceiveGi3Broadcast(BroadcastReceiver, Intent, String, Uri)}.
     * 
     * @return {@code null} if you don't use {@code GI3}, otherwise returns an instance of {@link IntentFilter}.
     * @see #onReceiveGi3Broadcast(BroadcastReceiver, Intent, String, Uri)
     */
    @Nullable
    protected IntentFilter shouldUseGi3()
    {
        return null;
    }

    /**
     * See {@link Gi3}. Override this method to receive GI3's broadcast.
     * 
     * @param receiver the receiver
     * @param intent the broadcast intent.
     * @param action the action of the broadcast.
     * @param data {@link Intent#getData()}
     * @see #shouldUseGi3()
     */
    protected void onReceiveGi3Broadcast(@NonNull BroadcastReceiver receiver,
            @NonNull Intent intent,
            @Nullable String action,
            @Nullable Uri data)
    {}

    /**
     * Checks to register GI3 listener.
     * 
     * @see #shouldUseGi3()
     * @see #checkToUnregisterGi3Receiver()
     */
    protected void checkToRegisterGi3Receiver()
    {
        final IntentFilter gi3Filter = shouldUseGi3();
        if (gi3Filter != null) {
            // Any receiver from an earlier call is unregistered first, so repeated calls do not
            // leave two receivers registered.
            checkToUnregisterGi3Receiver();

            gi3Receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // The anonymous receiver passes itself as the receiver argument.
                    onReceiveGi3Broadcast(this, intent, intent.getAction(), intent.getData());
                }
            };
            try {
                Gi3.registerReceiver(this, gi3Receiver, gi3Filter);
            } catch (Throwable t) {
                Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
            }
        }
    }

    /**
     * Checks to unregister GI3 listener.
     * 
     * @see #checkToRegisterGi3Receiver()
     */
    protected void checkToUnregisterGi3Receiver()
    {
        // The field is cleared before unregistering, so a second call does nothing even if
        // unregisterReceiver throws.
        final BroadcastReceiver tmpGi3Receiver = gi3Receiver;
        gi3Receiver = null;

        if (tmpGi3Receiver != null) {
            try {
                unregisterReceiver(tmpGi3Receiver);
            } catch (Throwable t) {
                Log.e("FAD7_F5F48CCD_40.5.1", t.getMessage(), t);
            }
        }
    }

    // *************************************************************************
    // MESSENGER SUPPORT
    // *************************************************************************

    /**
     * Get all messengers. See {@link IntentBuilder#getMessengers(Intent)}.
     * 
     * @return a copy of the messengers if found, or {@code null}.
     * @see IntentBuilder#getMessengers(Intent)
     */
    @Nullable
    protected Collection<Messenger> getMessengers()
    {
        final ArrayList<Messenger> messengers = IntentBuilder.getMessengers(getIntent());
        // ArrayList.clone is shallow. Callers can change the returned collection without touching
        // the list in the intent, but the Messenger objects themselves are shared.
        return messengers == null ? null : (Collection) messengers.clone();
    }

    /**
     * See {@link IntentBuilder#addMessengers(Intent, Messenger...)}.
     * 
     * @see IntentBuilder#addMessengers(Intent,Messenger...)
     */
    public void addMessengers(@NonNull Messenger... messengers)
    {
        IntentBuilder.addMessengers(getIntent(), messengers);
    }

    /**
     * See {@link IntentBuilder#removeMessengers(Intent, Messenger...)}.
     * 
     * @see IntentBuilder#removeMessengers(Intent,Messenger...)
     */
    public void removeMessengers(@NonNull Messenger... messengers)
    {
        IntentBuilder.removeMessengers(getIntent(), messengers);
    }

    /**
     * See {@link IntentBuilder#clearMessengers(Intent)}.
     * 
     * @see IntentBuilder#clearMessengers(Intent)
     */
    protected void clearMessengers()
    {
        IntentBuilder.clearMessengers(getIntent());
    }

    /**
     * Sends a copy of the specified message to all the messengers, with {@code obj} set to this activity.
     * 
     * @see IntentBuilder#getMessengers(Intent)
     */
    @NonNull
    protected void sendMessageToMessengers(@NonNull Message msg)
    {
        final Collection<Messenger> messengers = getMessengers();
        if (messengers != null) {
            // The caller's message is left untouched. The shared copy carries this activity in
            // obj. Each messenger gets its own fresh copy, because a single Message instance can
            // be queued only once.
            final Message finalMsg = Message.obtain(msg);
            finalMsg.obj = this;
            for (Messenger m : messengers) {
                try {
                    m.send(Message.obtain(finalMsg));
                } catch (RemoteException e) {
                    Log.e("FAD7_F5F48CCD_40.5.1", e.getMessage(), e);
                }
            }
        }// END if (messengers != null)
    }

    /**
     * Sends a <b>simple message</b> via {@link Messenger}s.
     * 
     * @param msgId the message ID.
     * @see #sendMessageToMessengers(Message)
     */
    @NonNull
    protected void sendSimpleMessageToMessengers(int msgId)
    {
        sendSimpleMessageToMessengers(msgId, 0);
    }

    /**
     * Sends a <b>simple message</b> via {@link Messenger}s.
     * 
     * @param msgId the message ID.
     * @param arg1 the argument 1.
     * @see #sendMessageToMessengers(Message)
     */
    @NonNull
    protected void sendSimpleMessageToMessengers(int msgId, int arg1)
    {
        sendSimpleMessageToMessengers(msgId, arg1, 0);
    }

    /**
     * Sends a <b>simple message</b> via {@link Messenger}s.
     * 
     * @param msgId the message ID.
     * @param arg1 the argument 1.
     * @param arg2 the argument 2.
     * @see #sendMessageToMessengers(Message)
     */
    @NonNull
    protected void sendSimpleMessageToMessengers(int msgId, int arg1, int arg2)
    {
        final Message msg = Message.obtain(null, msgId);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        sendMessageToMessengers(msg);
    }

    /**
     * Adds {@code runnable}s that are run once on the next {@link #onResumeFragments()}, after the fragments are
     * resumed.
     * 
     * @param runnable the task.
     */
    public void addFragmentTasks(@NonNull Runnable... runnable)
    {
        // The list is created lazily; its tasks run at the next onResumeFragments.
        if (fragmentTasks == null) fragmentTasks = new ArrayList<>();

        for (Runnable r : runnable)
            fragmentTasks.add(r);
    }

    /**
     * Created at instance initialization, before the constructor body runs. Below M it is null,
     * and getMessenger returns that null for the permission tasks.
     */
    private final Messenger fad7Messenger = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            ? null
            : new Messenger(new Fad7Handler()
    {
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void handleMessage(@NonNull Fad7 fad7, int taskId, @NonNull Message msg)
        {
            super.handleMessage(fad7, taskId, msg);
            switch (taskId) {
                // Closing the denial dialog finishes the activity with RESULT_CANCELED only if the
                // handler asks for it.
                case TASK_SHOW_PERMISSIONS_USER_DENIAL_EXPLAINING_MESSAGE:
                    final PermissionsHandler permissionsHandler = getPermissionsHandler();
                    if (permissionsHandler != null
                            && permissionsHandler.shouldFinishWhenRequestingPermissionsNotApproved()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    break;
                case TASK_REQUEST_PERMISSIONS:
                    // Any message other than the positive click, such as cancel, is treated as
                    // refusal and shows the denial message.
                    switch (msg.what) {
                        case Fad7.MSG_POSITIVE_BUTTON_CLICKED:
                            // This dialog is only started from handlePermissionsHandler while a
                            // permissions handler is set.
                            requestPermissions(getPermissionsHandler().getPermissions(), REQ_REQUEST_PERMISSIONS);
                            break;
                        default:
                            showPermissionsUserDenialExplainingMessage();
                    }
                    break;
            }
        }
    });

    /**
     * Creates launching intent for {@link ActivityWithFragments}. <br>
     * Sample:
     * 
     * <pre>
     * new ActivityWithFragments.IntentBuilder(context)
     *         .setFragment(MainFragment.class)
     *         .setHomeAsUp()
     *         .start();
     * </pre>
     * 
     * </p>
     */
    public static class IntentBuilder extends bratania.android.res.intents.ActivityBuilder
    {
        /**
         * Constructs a new builder for {@link ActivityWithFragments}.
         * 
         * @param context the context for building the intent.
         * @param source the source intent.
         * @see #assignIntentBuilder(Context, Intent)
         */
        public IntentBuilder(@NonNull Context context, @NonNull Intent source)
        {
            super(context, source);
        }

        /**
         * Constructs a new builder for {@link ActivityWithFragments}.
         * 
         * @param context the context for building the intent.
         * @param cls the activity class; if {@code null}, {@link ActivityWithFragments} is used.
         */
        public IntentBuilder(@NonNull Context context, @NonNull Class<? extends ActivityWithFragments> cls)
        {
            // A null class falls back to ActivityWithFragments.
            this(context,
                 new Intent(context,
                            cls == null ? ActivityWithFragments.class : cls));
        }

        /**
         * Constructs a new instance.
         * 
         * @param context the context for building the intent.
         */
        public IntentBuilder(@NonNull Context context)
        {
            // The cast picks the Class overload for the null argument instead of the Intent one.
            this(context, (Class<? extends ActivityWithFragments>) null);
        }

        @NonNull
        @Override
        public PendingIntent buildPendingIntent(int requestCode, int flags,
                @Api(level = Build.VERSION_CODES.JELLY_BEAN, required = false)
                @Nullable Bundle activityOptions)
        {
            return buildActivityPendingIntent(requestCode, flags, activityOptions);
        }

        @NonNull
        @Override
        public PendingIntent buildPendingIntent(int requestCode, int flags)
        {
            return buildPendingIntent(requestCode, flags, null);
        }

        /**
         * Launches the intent via {@link Fragment#startActivityForResult(Intent, int)}.
         * 
         * @param fragment the fragment to start from.
         * @param requestCode the request code.
         */
        public void startForResult(@NonNull Fragment fragment, int requestCode)
        {
            // Started from the fragment, so the result is delivered to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(build(), requestCode);
        }

        /**
         * @param fragmentInfoList the extra argument {@link ActivityWithFragments#EXTRA_FRAGMENT_INFO_LIST}. If it's
         *            empty, I will remove this param from intent.
         */
        @NonNull
        public <T extends IntentBuilder> T setFragments(@Nullable Collection<FragmentInfo> fragmentInfoList)
        {
            final ArrayList<FragmentInfo> arrayList;
            // An ArrayList argument is used directly. Any other collection is copied into a new
            // ArrayList first.
            if (fragmentInfoList instanceof ArrayList)
                arrayList = ((ArrayList<FragmentInfo>) fragmentInfoList);
            else if (fragmentInfoList != null) {
                arrayList = new ArrayList<>();
                arrayList.addAll(fragmentInfoList);
            } else arrayList = null;

            // A null or empty list removes the extra, so loadFragments adds nothing.
            if (arrayList == null || arrayList.isEmpty())
                getIntent().removeExtra(EXTRA_FRAGMENT_INFO_LIST);
            else getIntent().putParcelableArrayListExtra(EXTRA_FRAGMENT_INFO_LIST, arrayList);
            return (T) this;
        }

        /**
         * See {@link #setFragments(Collection)}
         */
        @NonNull
        public <T extends IntentBuilder> T setFragments(@NonNull FragmentInfo... fragmentInfoList)
        {
            final ArrayList<FragmentInfo> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, fragmentInfoList);
            return setFragments(arrayList);
        }

        /**
         * Sets a single fragment info, replacing any previous ones.
         */
        @NonNull
        public <T extends IntentBuilder> T setFragment(@NonNull Class<? extends Fragment> fragmentClass,
                @IdRes int fragmentContainerId,
                @Nullable Bundle extra)
        {
            return setFragments(new FragmentInfo(fragmentClass, fragmentContainerId, extra));
        }

        @NonNull
        public <T extends IntentBuilder> T setFragment(@NonNull Class<? extends Fragment> fragmentClass,
                @IdRes int fragmentContainerId)
        {
            return setFragment(fragmentClass, fragmentContainerId, null);
        }

        /**
         * Sets fragment info. The fragment will be added to {@link R.id.fad7_f5f48ccd__fragment}.
         */
        @NonNull
        public <T extends IntentBuilder> T setFragment(@NonNull Class<? extends Fragment> fragmentClass,
                @Nullable Bundle extra)
        {
            return setFragment(fragmentClass, R.id.fad7_f5f48ccd__fragment, extra);
        }

        @NonNull
        public <T extends IntentBuilder> T setFragment(@NonNull Class<? extends Fragment> fragmentClass)
        {
            return setFragment(fragmentClass, null);
        }

        /**
         * Sets the extra arg {@link ActivityWithFragments#EXTRA_PADDING}.
         */
        @NonNull
        public <T extends IntentBuilder> T setPadding(@Nullable Padding padding)
        {
            // Null removes the extra, so no padding is applied.
            if (padding != null)
                getIntent().putExtra(EXTRA_PADDING, padding);
            else getIntent().removeExtra(EXTRA_PADDING);
            return (T) this;
        }

        @NonNull
        public <T extends IntentBuilder> T setHomeAsUp(boolean enabled)
        {
            getIntent().putExtra(EXTRA_SET_HOME_AS_UP, enabled);
            return (T) this;
        }

        /**
         * Same as {@code setHomeAsUp(true)}.
         * 
         * @see #setHomeAsUp(boolean)
         */
        @NonNull
        public <T extends IntentBuilder> T setHomeAsUp()
        {
            return setHomeAsUp(true);
        }

        @NonNull
        public <T extends IntentBuilder> T setHomeAsUpIcon(@DrawableRes int iconRes)
        {
            // Zero removes the extra, so the default up indicator is kept.
            if (iconRes != 0)
                getIntent().putExtra(EXTRA_HOME_AS_UP_ICON, iconRes);
            else getIntent().removeExtra(EXTRA_HOME_AS_UP_ICON);
            return (T) this;
        }

        @NonNull
        public <T extends IntentBuilder> T setLayoutId(@LayoutRes int layoutRes)
        {
            // Zero removes the extra, so the default layout is used.
            if (layoutRes != 0)
                getIntent().putExtra(EXTRA_LAYOUT_ID, layoutRes);
            else getIntent().removeExtra(EXTRA_LAYOUT_ID);
            return (T) this;
        }

        /**
         * See {@link #EXTRA_USE_TOOLBAR_AS_ACTION_BAR}.
         */
        @NonNull
        public <T extends IntentBuilder> T setUseToolbarAsActionBar(boolean useToolbarAsActionBar)
        {
            getIntent().putExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, useToolbarAsActionBar);
            // Enabling the toolbar also turns on the action bar style. Disabling it leaves that
            // extra as it was.
            return useToolbarAsActionBar ? setUseActionBarStyleForToolbar() : (T) this;
        }

        /**
         * Same as {@code setUseToolbarAsActionBar(true)}.
         * 
         * @see #setUseToolbarAsActionBar(boolean)
         */
        @NonNull
        public <T extends IntentBuilder> T setUseToolbarAsActionBar()
        {
            return setUseToolbarAsActionBar(true);
        }

        /**
         * See {@link #EXTRA_TOOLBAR_LAYOUT}.
         */
        @NonNull
        public <T extends IntentBuilder> T setToolbarLayout(@LayoutRes int toolbarLayout)
        {
            // Zero removes the extra, so the default toolbar layout is used.
            if (toolbarLayout != 0)
                getIntent().putExtra(EXTRA_TOOLBAR_LAYOUT, toolbarLayout);
            else getIntent().removeExtra(EXTRA_TOOLBAR_LAYOUT);
            return (T) this;
        }

        /**
         * See {@link #EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR}.
         */
        @NonNull
        public <T extends IntentBuilder> T setUseActionBarStyleForToolbar(
                boolean useActionBarStyleForToolbar)
        {
            getIntent().putExtra(EXTRA_USE_ACTION_BAR_STYLE_FOR_TOOLBAR, useActionBarStyleForToolbar);
            return (T) this;
        }

        /**
         * Same as {@code setUseActionBarStyleForToolbar(true)}.
         * 
         * @see #setUseActionBarStyleForToolbar(boolean)
         */
        @NonNull
        public <T extends IntentBuilder> T setUseActionBarStyleForToolbar()
        {
            return setUseActionBarStyleForToolbar(true);
        }

        /**
         * See {@link #EXTRA_USE_WRAP_CONTENT_HEIGHT}.
         */
        @NonNull
        public <T extends IntentBuilder> T setUseWrapContentHeight(boolean useWrapContentHeight)
        {
            getIntent().putExtra(EXTRA_USE_WRAP_CONTENT_HEIGHT, useWrapContentHeight);
            return (T) this;
        }

        /**
         * Same as {@code setUseWrapContentHeight(true)}.
         * 
         * @see #setUseWrapContentHeight(boolean)
         */
        @NonNull
        public <T extends IntentBuilder> T setUseWrapContentHeight()
        {
            return setUseWrapContentHeight(true);
        }

        /**
         * See {@link #EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS}.
         */
        @NonNull
        public <T extends IntentBuilder> T setUseFixedDialogSizeForLargeScreens(boolean flag)
        {
            getIntent().putExtra(EXTRA_USE_FIXED_DIALOG_SIZE_FOR_LARGE_SCREENS, flag);
            return (T) this;
        }

        /**
         * Same as {@code setUseFixedDialogSizeForLargeScreens(true)}.
         * 
         * @see #setUseFixedDialogSizeForLargeScreens(boolean)
         */
        @NonNull
        public <T extends IntentBuilder> T setUseFixedDialogSizeForLargeScreens()
        {
            return setUseFixedDialogSizeForLargeScreens(true);
        }

        /**
         * Appends the given infos to the current fragments' infos, then calls {@link #setFragments(Collection)}.
         */
        @NonNull
        public <T extends IntentBuilder> T addFragments(@NonNull Collection<FragmentInfo> fragmentInfoList)
        {
            // The new infos are appended to the list already in the intent, which is then stored
            // again through setFragments.
            ArrayList<FragmentInfo> arrayList = getIntent().getParcelableArrayListExtra(EXTRA_FRAGMENT_INFO_LIST);
            if (arrayList == null) arrayList = new ArrayList<>();
            arrayList.addAll(fragmentInfoList);
            return setFragments(arrayList);
        }

        @NonNull
        public <T extends IntentBuilder> T addFragments(@NonNull FragmentInfo... fragmentInfoList)
        {
            final List<FragmentInfo> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, fragmentInfoList);
            return addFragments(arrayList);
        }

        /**
         * Adds fragment info to the activity intent.
         * 
         * @param fragmentClass the fragment class.
         * @param fragmentContainerId the resource ID of the fragment container.
         * @param extra the extra arguments that you want to pass to the fragment.
         * @see #setFragments(Collection)
         */
        @NonNull
        public <T extends IntentBuilder> T addFragment(@NonNull Class<? extends Fragment> fragmentClass,
                @IdRes int fragmentContainerId,
                @Nullable Bundle extra)
        {
            return addFragments(new FragmentInfo(fragmentClass, fragmentContainerId, extra));
        }

        /**
         * Same as {@code addFragment(fragmentClass, fragmentContainerId, null)}.
         * 
         * @param fragmentClass the fragment class.
         * @param fragmentContainerId the resource ID of the fragment container.
         * @see #addFragment(Class, int, Bundle)
         */
        @NonNull
        public <T extends IntentBuilder> T addFragment(@NonNull Class<? extends Fragment> fragmentClass,
                @IdRes int fragmentContainerId)
        {
            return addFragment(fragmentClass, fragmentContainerId, null);
        }
    }

    /**
     * Logic helps putting {@link Fragment}'s information and building {@link Fragment} dynamically without knowing the
     * exact information of the fragment type.
     * 
     * @param <T> must be {@link Fragment} or its extender.
     */
    public static class FragmentInfo<T extends Fragment> implements Parcelable
    {
        /**
         * The fragment class.
         */
        @NonNull
        public final Class<? extends T> cls;

        /**
         * The fragment container ID, passed to
         * {@link android.support.v4.app.FragmentTransaction#add(int, Fragment)} at {@link #loadFragments()}.
         */
        @IdRes
        public final int id;

        /**
         * Extra information that you used {@link Fragment#setArguments(Bundle)} to set to the {@link Fragment}.
         */
        @Nullable
        public final Bundle args;

        /**
         * Constructor with all details.
         *
         * @param cls       the fragment class.
         * @param id        see {@link #id}
         * @param args      Extra arguments that you use {@link Fragment#setArguments(Bundle)} to set.
         */
        public FragmentInfo(@NonNull Class<? extends T> cls,
                @IdRes int id,
                @Nullable Bundle args)
        {
            this.cls = cls;
            this.id = id;
            this.args = args;
        }

        /**
         * See {@link #FragmentInfo(Class, int, Bundle)}. Same as {@code FragmentInfo(cls, id, null)}.
         *
         * @param cls       the fragment class.
         * @param id        see {@link #id}
         */
        public FragmentInfo(@NonNull Class<? extends T> cls,
                @IdRes int id)
        {
            this(cls, id, null);
        }

        /**
         * See {@link #FragmentInfo(Class, int, Bundle)}. Container ID is 0.
         *
         * @param cls       the fragment class.
         * @param args      Extra arguments that you use {@link Fragment#setArguments(Bundle)} to set.
         */
        public FragmentInfo(@NonNull Class<? extends T> cls,
                @Nullable Bundle args)
        {
            // Container ID 0 is passed straight to FragmentTransaction.add by loadFragments.
            this(cls, 0, args);
        }

        /**
         * See {@link #FragmentInfo(Class, Bundle)}. Container ID is 0.
         *
         * @param cls       the fragment class.
         */
        public FragmentInfo(@NonNull Class<? extends T> cls)
        {
            this(cls, 0);
        }

        /**
         * Initializes and returns {@link #cls} instance based on {@link #args}.
         *
         * @return {@link #cls} instance.
         */
        @NonNull
        public T newFragment()
        {
            final Fragment fragment;
            try {
                // newInstance needs an accessible no-argument constructor. Failures are rethrown
                // unchecked, so loadFragments fails with them during onCreate.
                fragment = cls.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            // The arguments are merged into any Bundle the fragment's constructor already set.
            // Keys from args replace keys of the same name.
            if (args != null) {
                final Bundle fragmentArgs = fragment.getArguments();
                if (fragmentArgs == null)
                    fragment.setArguments(args);
                else fragmentArgs.putAll(args);
            }

            return (T) fragment;
        }

        /** {@inheritDoc} */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /** {@inheritDoc} */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The write order (class, ID, arguments) must match the read order in
            // FragmentInfo(Parcel).
            dest.writeSerializable(cls);
            dest.writeInt(id);
            dest.writeBundle(args);
        }

        protected FragmentInfo(Parcel in)
        {
            // Reads in the same order as writeToParcel.
            this.cls = (Class<? extends T>) in.readSerializable();
            this.id = in.readInt();
            this.args = in.readBundle();
        }

        public static final Parcelable.Creator<FragmentInfo> CREATOR =
                new Parcelable.Creator<FragmentInfo>()
                {
                    @Override
                    public FragmentInfo createFromParcel(Parcel source)
                    {
                        return new FragmentInfo(source);
                    }

                    @Override
                    public FragmentInfo[] newArray(int size)
                    {
                        return new FragmentInfo[size];
                    }
                };
    }// END inner class
}
