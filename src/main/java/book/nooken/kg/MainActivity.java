/*
 * Shows a single PDF bundled in the app's assets as a book, with a navigation drawer listing its
 * contents, banner and occasional interstitial ads, and a night reading mode. The stored page and
 * night-mode flag are read in onCreate before the first showPage call. The page listener keeps the
 * page field current while the user reads, and onDestroy writes it back. A notification tap brings
 * title, body and link extras in the launch intent, which showIntentDialog turns into a dialog.
 * Switching night mode stores the new flag and relaunches the activity so that showPage and the
 * options menu pick it up.
 */
package book.nooken.kg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import book.nooken.kg.adapter.BookContentAdapter;
import book.nooken.kg.utils.AdUtils;
import book.nooken.kg.utils.Constants;
import book.nooken.kg.utils.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Random;

import kg.nooken.book.toolor.kulaganda.R;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * pdfView and progressBar are looked up in onCreate before the first showPage call, which uses
     * both of them.
     */
    PDFView pdfView;
    ProgressBar progressBar;
    DrawerLayout drawerLayout;
    /**
     * Zero-based index of the page on screen, updated by the viewer's page-change callback and
     * saved in onDestroy.
     */
    int page = 0;
    /**
     * 1 means night rendering; showPage treats any other value as day, and the menu toggle turns
     * any other value into 1.
     */
    int nightMode = 0;
    CountDownTimer countDownTimer;

    /**
     * Every drawer item only closes the drawer, without looking at which item was picked;
     * returning true tells the NavigationView the selection was handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Reloads the whole asset PDF on every call, starting at startPage. Night rendering is on only
     * when nightMode is exactly 1. The progress bar stays visible until the callback below hides
     * it.
     */
    public void showPage(int startPage) {
        boolean night = nightMode == 1;
        progressBar.setVisibility(View.VISIBLE);
        pdfView.fromAsset("toolor_kulaganda.pdf").enableSwipe(true).nightMode(night).onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                progressBar.setVisibility(View.GONE);
            }
        }).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                // The callback's own parameter is also named page, so the outer field has to be
                // reached through MainActivity.this.
                MainActivity.this.page = page;
            }
        }).spacing(5).defaultPage(startPage).load();
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
            new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);

        // Both values must be loaded before showPage, which uses page as the start page and
        // nightMode for rendering.
        page = Utils.getInt(this, Constants.KEY_PAGE);
        nightMode = Utils.getInt(this, Constants.KEY_NIGHT_MODE);

        showPage(page);

        // Entries come from a string array resource, and tapping one calls back into showPage and
        // closeDrawer on this activity.
        RecyclerView bookContentRecyclerView = findViewById(R.id.book_content_recycle_view);
        String[] bookContent = getResources().getStringArray(R.array.book_contents);
        BookContentAdapter adapter = new BookContentAdapter(this, bookContent);
        bookContentRecyclerView.setAdapter(adapter);
        bookContentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.notifyDataSetChanged();

        AdUtils.loadBanner(this, R.id.admob_view);

        if (Utils.canShowAds(this)) {
            Random random = new Random();
            // Show the interstitial on roughly one launch in three
            if (random.nextInt(3) == 1) {
                // Fires once after 3500 ms unless onDestroy cancels it; the 500 ms ticks do nothing.
                // The interstitial is requested only when ads are allowed and the one-in-three draw
                // succeeds.
                countDownTimer = new CountDownTimer(3500, 500) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        AdUtils.showInterstitial(MainActivity.this, getString(R.string.admob_int));
                    }
                };
                countDownTimer.start();
            }
        }
        Utils.setup(this);

        // Runs after the UI is built, so a dialog from a notification tap appears over the book.
        showIntentDialog();
    }

    /**
     * Reads the extras that MyFirebaseMessagingService puts on its notification intent. A dialog
     * appears only when both title and body are present, and setCancelable(false) stops back or an
     * outside tap from dismissing it.
     */
    public void showIntentDialog() {
        // Subscribes on each call, which means on every creation of the activity.
        FirebaseMessaging.getInstance().subscribeToTopic("trigger");
        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        final String urlSource = intent.getStringExtra("url_source");
        String urlCtaText = intent.getStringExtra("url_cta_text");

        if (title != null && body != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(title);
            builder.setMessage(body);
            builder.setCancelable(false);

            if (urlSource != null) {
                String open = getString(R.string.action_open);
                // The label is url_cta_text when it is given and the action_open string otherwise;
                // tapping the button opens url_source with ACTION_VIEW.
                builder.setPositiveButton(urlCtaText != null ? urlCtaText : open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlSource));
                        startActivity(intent);

                        dialogInterface.cancel();
                    }
                });
                builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
            } else {
                builder.setPositiveButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.show();

            // AlertDialog creates its buttons only in show(), so colouring must come after it.
            // There is no negative button when url_source is absent, hence the null check below.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Utils.getColor(this, R.color.colorPrimaryDark));
            Button negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            if (negButton != null) {
                negButton.setTextColor(Utils.getColor(this, R.color.colorDark));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the stored flag rather than the field. The two agree, because a mode change stores
        // the value and then relaunches the activity.
        if (Utils.getInt(this, Constants.KEY_NIGHT_MODE) == 1) {
            getMenuInflater().inflate(R.menu.main_night, menu);
        } else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer stays null when ads are off or the one-in-three draw failed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Only a nonzero page is written, so index 0 never replaces a stored page.
        if (this.page != 0) {
            Utils.putInt(this, Constants.KEY_PAGE, this.page);
        }
    }

    /**
     * Called by BookContentAdapter after a contents entry is tapped.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Utils.openSettings(this);
            return true;
        } else if (id == R.id.action_share) {
            Utils.share(this, getString(R.string.app_full_name), getString(R.string.app_url));
            return true;
        } else if (id == R.id.action_mode) {
            // The new value comes from the field loaded at creation: 1 becomes 0, and anything
            // else becomes 1.
            if (nightMode == 1) {
                Utils.putInt(this, Constants.KEY_NIGHT_MODE, 0);
            } else {
                Utils.putInt(this, Constants.KEY_NIGHT_MODE, 1);
            }
            // Restart the activity without animation to apply the new mode
            finish();
            overridePendingTransition(0, 0);
            // The relaunch reuses the current intent, including any notification extras it
            // carries.
            startActivity(getIntent());
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
