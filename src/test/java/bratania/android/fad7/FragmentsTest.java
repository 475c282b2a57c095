/*
 * Adds each fad7 fragment or widget to Fad7Test's host and drives it directly. Web pages are
 * driven through the WebViewClient and WebChromeClient that the shadow kept, recycler fragments
 * through their layout managers, and the pager and loading widgets through plain views built in
 * code. Started intents are read from the host's shadow, and messages to the host's handler need
 * the main looper run first. Columns captures its RecyclerView in onViewCreated, so span counts
 * can be read whether it sits in an activity, a dialog or a floating activity.
 */
package bratania.android.fad7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.R;
import bratania.android.fad7.fragments.RecyclerViewFragment;
import bratania.android.fad7.fragments.WebViewFragment;
import bratania.android.fad7.fragments.WideRecyclerViewFragment;
import bratania.android.fad7.widgets.LoadingView;
import bratania.android.fad7.widgets.ViewPagerIndicator;
import bratania.android.fad7.widgets.ViewPagerTitleIndicator;
import bratania.android.res.intents.ActivityBuilder;

/**
 * J12: the fragments ({@link WebViewFragment}, {@link RecyclerViewFragment}, {@link WideRecyclerViewFragment}) and
 * the widgets ({@link LoadingView}, {@link ViewPagerIndicator}, {@link ViewPagerTitleIndicator}) of fad7, in an
 * {@link ActivityWithFragments}.
 */
@RunWith(RobolectricTestRunner.class)
public final class FragmentsTest {

    /** Keeps the view it is given, as the subclasses of {@link RecyclerViewFragment} get it. */
    public static class Columns extends WideRecyclerViewFragment {
        /**
         * Set in onViewCreated; it stays null until the fragment's view exists.
         */
        RecyclerView view;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The parent's setup runs first, and only then is the view captured for the test.
            super.onViewCreated(view, savedInstanceState);
            this.view = (RecyclerView) view;
        }
    }

    private static <T extends Fragment> T add(Fad7Test.Host host, T fragment) {
        // Added to the host's fragment container and committed now, so the fragment's view and web
        // view exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fad7_f5f48ccd__fragment, fragment).commitNow();
        return fragment;
    }

    private static WebViewClient client(WebViewFragment fragment) {
        // The client that the fragment installed on its web view, taken from the shadow so that
        // its callbacks can be called by hand.
        return shadowOf(fragment.getWebView()).getWebViewClient();
    }

    @Test
    public void mailtoLinkStartsAnEmailToItsAddress() {
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        // An HTML string target is loaded as data; the "%" and "#" must reach the web view
        // unchanged, as the next check shows.
        final WebViewFragment page = add(host, new WebViewFragment().setTarget("<p>Write to us: 100% #1</p>"));
        assertEquals("<p>Write to us: 100% #1</p>", shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().data);

        // Returning true means the fragment handled the link itself and the web view does not load
        // it.
        assertTrue(client(page).shouldOverrideUrlLoading(page.getWebView(), "mailto:support@bratania.example"));
        final Intent email = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:support@bratania.example"), email.getData());
        // The address is also passed as a one-element EXTRA_EMAIL array.
        assertArrayEquals(new String[]{"support@bratania.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void commandUrisGoToTheProvidersAndOtherLinksToTheirApps() {
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        // A Uri target is loaded as a URL; the command URI is one the fragment reports to its
        // providers instead of loading.
        final WebViewFragment page = new WebViewFragment().setTarget(Uri.parse("http://127.0.0.1/privacy"))
                                                          .setCommandUris(Uri.parse("app://close"));
        // Task 7 with the parent activity as provider makes the command message land in the host's
        // recorder.
        page.setTaskId(Fad7Test.Host.TASK).addMessengerProviderAsParentActivity();
        add(host, page);
        final WebView web = page.getWebView();
        assertEquals("http://127.0.0.1/privacy", shadowOf(web).getLastLoadedUrl());

        assertTrue(client(page).shouldOverrideUrlLoading(web, "app://close"));
        // The message is posted, so the looper runs before the check.
        Fad7Test.idle();
        assertEquals("[7:" + WebViewFragment.MSG_COMMAND_URI_CLICKED + ":0]", host.events.toString());
        // A command is only reported; no activity is started for it.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Other schemes open an outside app: web links with ACTION_VIEW, and tel with ACTION_DIAL.
        assertTrue(client(page).shouldOverrideUrlLoading(web, "https://127.0.0.1/more-apps"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        assertTrue(client(page).shouldOverrideUrlLoading(web, "tel:+231555"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(host).getNextStartedActivity().getAction());
        // about:blank is not overridden, so the web view loads it itself.
        assertFalse(client(page).shouldOverrideUrlLoading(web, "about:blank"));
    }

    @Test
    public void progressBarFollowsThePageInTheAccentColor() {
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        final WebViewFragment page = add(host, new WebViewFragment().setTarget("<p/>"));
        final ProgressBar bar = page.getProgressBar();
        // The progress layer is a ClipDrawable around a ColorDrawable whose colour comes from the
        // theme.
        final LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        assertEquals(0xFFFF4081, ((ColorDrawable) ((ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress))
                .getDrawable()).getColor());

        // Page start shows the bar, progress updates move it, and page finish hides it with GONE.
        client(page).onPageStarted(page.getWebView(), "http://127.0.0.1/", null);
        shadowOf(page.getWebView()).getWebChromeClient().onProgressChanged(page.getWebView(), 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        client(page).onPageFinished(page.getWebView(), "http://127.0.0.1/");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void wideRecyclerViewHasOneColumnLessInADialogOrAFloatingActivity() {
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        // A plain RecyclerViewFragment lists its items with a LinearLayoutManager.
        assertEquals(LinearLayoutManager.class, ((RecyclerView) add(host, new RecyclerViewFragment()).getView())
                .getLayoutManager().getClass());
        // The wide variant uses a grid of two spans in an ordinary activity.
        assertEquals(2, ((GridLayoutManager) add(host, new Columns()).view.getLayoutManager()).getSpanCount());

        // Shown as a dialog, it drops to one span, checked after the looper has run the show.
        final Columns dialog = new Columns().show(host.getSupportFragmentManager());
        Fad7Test.idle();
        assertEquals(1, ((GridLayoutManager) dialog.view.getLayoutManager()).getSpanCount());

        // An activity started with a dialog theme in EXTRA_THEME counts as floating and also gets
        // one span.
        final Fad7Test.Host floating = Robolectric.buildActivity(Fad7Test.Host.class,
                new Intent(host, Fad7Test.Host.class).putExtra(ActivityBuilder.EXTRA_THEME, R.style.AlertDialogTheme))
                                                  .setup().get();
        assertEquals(1, ((GridLayoutManager) add(floating, new Columns()).view.getLayoutManager()).getSpanCount());
    }

    @Test
    public void pagerIndicatorsFollowAnAdapterSetAfterLayoutAndAJumpToAPage() {
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        final ViewPager pager = new ViewPager(host);
        pager.setId(R.id.map);
        final ViewPagerIndicator dots = new ViewPagerIndicator(host);
        final ViewPagerTitleIndicator title = new ViewPagerTitleIndicator(host);
        final LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(dots, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        column.addView(title);
        column.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 200);
        host.setContentView(column);
        // Both indicators are bound while the pager has no adapter; the adapter is set only after
        // layout.
        dots.setViewPager(pager);
        title.setViewPager(pager);
        Fad7Test.idle();
        // With no adapter there are no dots, so the indicator measures zero width.
        assertEquals(0, dots.getWidth());

        // Three plain pages, titled "Page 1" to "Page 3"; each view is its own key object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page " + (position + 1);
            }
        });
        Fad7Test.idle();
        assertTrue(dots.getWidth() > 0);
        // The title indicator shows the adapter's title in capitals.
        assertEquals("PAGE 1", title.getText().toString());

        // Passing false skips the scroll animation, so one idle is enough for the title to follow.
        pager.setCurrentItem(2, false);
        Fad7Test.idle();
        assertEquals("PAGE 3", title.getText().toString());
    }

    @Test
    public void loadingViewHidesItsPartnerWhileShown() {
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        final FrameLayout parent = new FrameLayout(host);
        final View list = new View(host);
        list.setId(R.id.map);
        // The loading view and its partner are siblings in one parent, and the partner is named by
        // its id.
        final LoadingView loading = new LoadingView(host);
        parent.addView(list);
        parent.addView(loading);
        loading.setPartnerView(R.id.map);

        // With a maximum of 100 and progress 40, the bar is determinate, and both the partner and
        // the text are hidden.
        loading.showProgressBar(100, 40);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, loading.getTextView().getVisibility());
        assertFalse(loading.getProgressBar().isIndeterminate());
        assertEquals(40, loading.getProgressBar().getProgress());

        // Switching to text hides the bar and shows the text.
        loading.showTextView("No map yet");
        assertEquals(View.GONE, loading.getProgressBar().getVisibility());
        assertEquals(View.VISIBLE, loading.getTextView().getVisibility());

        // hide() sets the loading view to GONE and makes the partner visible again.
        loading.hide();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

}
