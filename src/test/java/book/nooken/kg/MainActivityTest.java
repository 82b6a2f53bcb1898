/*
 * Drives MainActivity under Robolectric and checks it through views, started intents, stored
 * preferences and the log lines written by the viewer, ads and messaging classes. Preferences and
 * logs carry over between activities within one test, so a later start sees what an earlier one
 * stored, and night reads only the newest viewer line.
 */
package book.nooken.kg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import book.nooken.kg.utils.Constants;
import book.nooken.kg.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kg.nooken.book.toolor.kulaganda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Extras are filled by position, so start("T", "B") sets only title and body, no arguments set
     * none, and more than four throw ArrayIndexOutOfBoundsException.
     */
    private static MainActivity start(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String[] names = {"title", "body", "url_source", "url_cta_text"};
        for (int i = 0; i < extras.length; i++) {
            intent.putExtra(names[i], extras[i]);
        }
        // setup takes the activity through create, start, post-create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the drawer without animation, runs the action and lets the drawer settle. */
    private static DrawerLayout withOpenDrawer(MainActivity activity, Runnable action) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        action.run();
        // A closing drawer slides; a second of looper time plus a hand call to computeScroll, as
        // nothing draws here, lets it settle so isDrawerOpen gives the final state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        return drawer;
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Whether the reader's last load rendered at night. */
    private static boolean night() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PDFView");
        // Each viewer load logs one line ending in night true or night false, so after a restart
        // the last line is the restarted activity's; with no PDFView line at all, get(-1) throws.
        return logs.get(logs.size() - 1).msg.endsWith("night true");
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void startOpensTheBookOnTheStoredPageByDay() {
        MainActivity activity = start();

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // Page 0 shows nothing was stored, since getInt reads 0 for a missing key; the viewer
        // counts five page objects in the asset.
        assertTrue(logged("PDFView", "toolor_kulaganda.pdf: 5 pages, page 0"));
        assertFalse(night());
    }

    @Test
    public void contentsEntryShowsItsPageAndOpensPageMinusOne() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.book_content_recycle_view);
        assertEquals(4, list.getChildCount());
        View entry = list.getChildAt(2);
        assertEquals("Chapter 2", ((TextView) entry.findViewById(R.id.content_title)).getText().toString());
        assertEquals("4", ((TextView) entry.findViewById(R.id.content_page_number)).getText().toString());

        assertFalse(withOpenDrawer(activity, entry::performClick).isDrawerOpen(Gravity.START));
        // The row prints 4 yet the click opens page 3: printed numbers start at 1 and the viewer
        // counts from 0.
        assertEquals(3, activity.page);
    }

    @Test
    public void backClosesTheOpenDrawerThenFinishes() {
        MainActivity activity = start();
        // With the drawer open, back only closes it and the activity stays; the second back, with
        // it closed, finishes the activity.
        assertFalse(withOpenDrawer(activity, activity::onBackPressed).isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationItemClosesTheDrawer() {
        MainActivity activity = start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // An item with id 1 is added so there is something to select; only the drawer closing is
        // checked.
        menu.add(0, 1, 0, "item");

        assertFalse(withOpenDrawer(activity, () -> menu.performIdentifierAction(1, 0)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void optionsMenuFollowsTheStoredNightMode() {
        assertEquals("Night mode", menu(start()).findItem(R.id.action_mode).getTitle().toString());
        Utils.putInt(RuntimeEnvironment.getApplication(), Constants.KEY_NIGHT_MODE, 1);
        assertEquals("Day mode", menu(start()).findItem(R.id.action_mode).getTitle().toString());
    }

    @Test
    public void settingsItemOpensTheAppSettings() {
        MainActivity activity = start();
        menu(activity).performIdentifierAction(R.id.action_settings, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:kg.nooken.book.toolor.kulaganda", started.getDataString());
    }

    @Test
    public void shareItemSharesTheNameAndUrl() {
        MainActivity activity = start();
        menu(activity).performIdentifierAction(R.id.action_share, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // createChooser wraps the send intent in EXTRA_INTENT, so the content is checked on the
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_full_name) + "\n" + activity.getString(R.string.app_url),
            send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nightModeItemFlipsTheModeBothWaysAndRestarts() {
        MainActivity activity = start();
        // Mode 1 then 0: each click flips the stored value and finishes, and the restart reuses
        // the very same Intent object, from which the loop builds the next activity.
        for (int mode : new int[]{1, 0}) {
            menu(activity).performIdentifierAction(R.id.action_mode, 0);
            assertEquals(mode, Utils.getInt(activity, Constants.KEY_NIGHT_MODE));
            assertTrue(activity.isFinishing());
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertSame(activity.getIntent(), restart);

            activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            // night reads the restarted activity's viewer line, so it is true only after the flip
            // to 1.
            assertEquals(mode == 1, night());
        }
    }

    @Test
    public void lastPageIsStoredOnDestroyUnlessItIsZero() {
        for (int page : new int[]{3, 0}) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Page 3 is stored on destroy and page 0 is skipped, so the stored 3 survives and both
            // starts open page 3.
            controller.get().showPage(page);
            controller.destroy();
            assertEquals(3, start().page);
        }
    }

    @Test
    public void adsStartWithBannerAndInterstitialOnlyAfterTheFirstStart() {
        // Each is a first start: the draw would hit one in three of them.
        for (int i = 0; i < 12; i++) {
            // Setting the count back to 0 before each start keeps every one a first start.
            Utils.putInt(RuntimeEnvironment.getApplication(), Constants.KEY_START_COUNT, 0);
            start();
            // A hit would log between 3.4 s and 3.6 s after start, as the second loop pins, so
            // four seconds cover it before the next start.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        }
        assertTrue(logged("Ads", "MobileAds started with ca-app-pub-3940256099942544~3347511713"));
        assertTrue(logged("Ads", "banner requested"));
        assertFalse(logged("Ads", "interstitial"));

        // The draw hits one start in three: 40 misses in a row happen about once in 10^7 runs.
        for (int i = 0; i < 40 && !logged("Ads", "interstitial"); i++) {
            start();
            // Nothing may appear by 3.4 s; the next 200 ms must hold any hit, and the loop
            // condition stops at the first one.
            ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
            assertFalse(logged("Ads", "interstitial"));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // The request and the show come from one hit, since InterstitialAd.loadAd calls onAdLoaded
        // within the same call.
        assertTrue(logged("Ads", "interstitial requested for ca-app-pub-3940256099942544/1033173712"));
        assertTrue(logged("Ads", "interstitial shown"));
    }

    @Test
    public void messageExtrasShowANonCancelableDialogWithAnOpenButton() {
        MainActivity activity = start("Title", "Body", "https://example.com/a", "Read");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(logged("FirebaseMessaging", "subscribed to topic trigger"));
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        // Not cancelable: back or a touch outside can't dismiss it, only its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Close", button(dialog, AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Read", button(dialog, AlertDialog.BUTTON_POSITIVE));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
    }

    @Test
    public void dialogButtonsFollowTheExtrasAndNeedTitleAndBody() {
        start("Title", "Body", "https://example.com/a");
        assertEquals("Open", button(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE));

        start("Title", "Body");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close", button(dialog, AlertDialog.BUTTON_POSITIVE));
        // Without a url the only visible button is the positive one, reading Close, while the
        // negative is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // reset clears the remembered latest dialog, so the null below proves the title-only start
        // opened none rather than reading an earlier one.
        ShadowAlertDialog.reset();
        start("Title");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
