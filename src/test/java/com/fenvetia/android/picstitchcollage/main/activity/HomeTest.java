/*
 * Tests the home screen MainActivity and the screens it opens. Each test runs a local HTTP server:
 * /apps answers with a three-app JSON list, /page with an HTML page, and any other path with an
 * empty JSON array. The exit dialog's app list and the cross-promotion list both load from it.
 * setUp lets the download already queued on the serial executor finish, then diverts every later
 * AsyncTask into tasks, so a test decides when downloads run by calling runTasks. launch resolves
 * the launcher intent to MainActivity and starts it.
 */
package com.fenvetia.android.picstitchcollage.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytalia.customexitdialog.CustomDialog;
import com.cytalia.customexitdialog.ExitManager;
import com.cytalia.customexitdialog.IExitManager;
import com.cytalia.interstitialad.SCPInterstitialAdActivity;
import com.cytalia.interstitialad.SCPInterstitialAdLoader;
import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.picstitchcollage.PhotoApp;
import com.fenvetia.android.picstitchcollage.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The third entry uses this app's own package, which both lists leave out, so two rows remain.
     */
    static final String APPS = "[{\"appName\":\"Alpha\",\"applink\":\"com.a\"},{\"appName\":\"Beta\",\"applink\":\"com.b\"},"
            + "{\"appName\":\"Self\",\"applink\":\"com.fenvetia.android.picstitchcollage\"}]";
    HttpServer server;
    String url;
    /** AsyncTasks wait here until a test runs them: none reaches the placeholder URLs. */
    final List<Runnable> tasks = new ArrayList<>();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; url is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /empty falls through to the last case, so it answers "[]".
            byte[] body = (path.equals("/apps") ? APPS : path.equals("/page") ? "<html>Sign in</html>" : "[]").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // PhotoApp's own start-up download (placeholder URL) runs first; its answer must not land mid-test.
        CountDownLatch started = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in order, so when this task counts down, every task queued
        // before it has finished; the 60-second limit bounds a hung download.
        AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        assertTrue(started.await(60, TimeUnit.SECONDS));
        // Delivers the finished task's main-thread callback now, before tasks start being held
        // back.
        idle();
        // From here on, each AsyncTask's work is appended to tasks instead of running.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Resets static state: a null appDetails means no list has loaded, and the manager points
        // at this test's server.
        ExitManager.appDetails = null;
        ExitManager.mManager = manager(url + "/apps");
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, dropping any open exchange.
        server.stop(0);
    }

    static IExitManager manager(String configUrl) {
        // Gives the config URL plus the dialog texts the tests compare against.
        return new IExitManager() {
            public String getConfigUrl() { return configUrl; }
            public Application getContext() { return RuntimeEnvironment.getApplication(); }
            public String getTitle() { return "Leave?"; }
            public String getCancelText() { return "Stay"; }
            public String getConfirmText() { return "Go"; }
        };
    }

    /**
     * Runs held tasks first in, first out, including any queued while the loop runs, then idles so
     * their results reach the main thread.
     */
    void runTasks() {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Activity types stay out of signatures: surefire's own class loader does not hold the support library. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T launch() {
        // Also asserts that the manifest launcher is MainActivity, so the tests go through the
        // real entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        return (T) Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static RecyclerView list(Dialog dialog) {
        // The RecyclerView of apps inside the exit dialog.
        return dialog.findViewById(R.id.mainRecyclerView);
    }

    @Test
    public void openAppShowsHomeAndPhotoAppDownloadsTheExitList() {
        MainActivity home = launch();
        // isShown is true only if the view and all its ancestors are visible.
        for (int id : new int[]{R.id.editFunction, R.id.takePhoto, R.id.collage, R.id.action_item_setting, R.id.pro_version, R.id.crosspromoad})
            assertTrue(home.findViewById(id).isShown());
        // Drops whatever launch queued, so only the download from app.onCreate is counted.
        tasks.clear();
        app.onCreate();
        // onCreate installs PhotoApp's own exit manager and queues exactly one download.
        assertSame(PhotoApp.exitManager, ExitManager.mManager);
        assertEquals(1, tasks.size());
        // The manager is repointed before the held task runs, so the download goes to the test
        // server.
        ExitManager.mManager = manager(url + "/apps");
        runTasks();
        // The running app is left out of its own list.
        assertEquals(2, ExitManager.appDetails.size());
        // The list keeps the server's order: Alpha first, Beta second.
        assertEquals("Beta", ExitManager.appDetails.get(1).appName);
    }

    @Test
    public void exitWithLoadedListCancelStaysOkFinishes() {
        // The list is loaded before launch, so back press shows the filled dialog at once.
        new ExitManager.GetAppContent().execute();
        runTasks();
        MainActivity home = launch();
        home.onBackPressed();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave?", dialog.mTitleText.getText().toString());
        assertEquals(2, list(dialog).getAdapter().getItemCount());
        // With no store app, a tapped app opens nothing.
        shadowOf(app).checkActivities(true);
        idle();
        list(dialog).getChildAt(0).performClick();
        assertTrue(dialog.isShowing());
        dialog.mCancelText.performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; a second back press and OK finish home.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((CustomDialog) ShadowDialog.getLatestDialog()).mOkText.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitWithoutListLoadsItThenShowsIt() {
        MainActivity home = launch();
        tasks.clear();
        home.onBackPressed();
        // Back press shows a dialog at once even with no list loaded; running the held download
        // then fills the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        runTasks();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, list(dialog).getAdapter().getItemCount());
        assertEquals("Go", dialog.mOkText.getText().toString());
        dialog.mOkText.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void answersThatAreNoListLeaveCrossPromoAndExitListEmpty() {
        MainActivity home = launch();
        tasks.clear();
        // The loader points at the HTML page, so after the download the cross-promotion tap finds
        // no list and starts nothing.
        home.interstitialAd.mAdLoader = new SCPInterstitialAdLoader(home, url + "/page");
        runTasks();
        home.findViewById(R.id.crosspromoad).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        ExitManager.mManager = manager(url + "/page");
        new ExitManager.GetAppContent().execute();
        runTasks();
        // An answer that is not a JSON list leaves appDetails null.
        assertNull(ExitManager.appDetails);
        home.onBackPressed();
        runTasks();
        // The exit dialog still opens after such an answer, with an empty list.
        assertEquals(0, list(ShadowDialog.getLatestDialog()).getAdapter().getItemCount());
    }

    @Test
    public void premiumExitAsksYesNoAndCrossPromoOpensNothing() {
        // Storing true under the SKU's key in the preference file makes the next launch run as
        // premium.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).edit()
                .putBoolean(app.getString(R.string.iap_item_sku), true).commit();
        MainActivity home = launch();
        assertTrue(MainActivity.isPremium);
        // A premium launch creates no interstitial, and back press asks with a plain yes/no
        // AlertDialog instead of the app list.
        assertNull(home.interstitialAd);
        home.findViewById(R.id.crosspromoad).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative dismisses and keeps home open; positive, on the second back press, finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    /** The cross-promotion list loaded from the URL handed in: a row opens its store page, close finishes. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T crossPromo(Activity home, String path) {
        // The first tap comes before the list loads and starts nothing; after runTasks a second
        // tap opens SCPInterstitialAdActivity, which is built from that intent.
        tasks.clear();
        ((MainActivity) home).interstitialAd.mAdLoader = new SCPInterstitialAdLoader(home, url + path);
        home.findViewById(R.id.crosspromoad).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        runTasks();
        home.findViewById(R.id.crosspromoad).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SCPInterstitialAdActivity.class.getName(), started.getComponent().getClassName());
        return (T) Robolectric.buildActivity(SCPInterstitialAdActivity.class, started).setup().get();
    }

    @Test
    public void crossPromoListsAppsOpensStoreAndCloses() {
        MainActivity home = launch();
        SCPInterstitialAdActivity ad = crossPromo(home, "/apps");
        RecyclerView rows = ad.findViewById(R.id.adRecyclerView);
        // Two rows, since the app's own entry is left out here as well.
        assertEquals(2, rows.getChildCount());
        assertEquals("Alpha", ((TextView) rows.getChildAt(0).findViewById(R.id.adName)).getText().toString());
        rows.getChildAt(1).performClick();
        // A row opens its store page through a market: details Uri for its package.
        assertEquals("market://details?id=com.b", shadowOf(home).getNextStartedActivity().getDataString());
        // With activity checks on and no store app installed, the row tap starts nothing; checks
        // are turned off again afterwards.
        shadowOf(app).checkActivities(true);
        rows.getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app).checkActivities(false);
        ad.findViewById(R.id.adClose).performClick();
        assertTrue(ad.isFinishing());

        SCPInterstitialAdActivity empty = crossPromo(home, "/empty");
        // The "[]" answer for /empty gives zero rows.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.adRecyclerView)).getChildCount());
    }

    @Test
    public void upgradeUnavailableTellsUserAndStaysFree() throws Exception {
        MainActivity home = launch();
        home.findViewById(R.id.pro_version).performClick();
        // The launched billing client supplies no item details, so the tap shows the unavailable
        // toast and nothing else.
        assertEquals(app.getString(R.string.upgrade_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(home.getPremiumStatus());

        // Where the item's details arrive, the click starts their purchase flow.
        List<Activity> launched = new ArrayList<>();
        SkuDetails details = new SkuDetails("{\"productId\":\"" + app.getString(R.string.iap_item_sku) + "\"}");
        // This subclass answers every details query with OK and the one SKU. It records the
        // activity passed to launchBillingFlow, then delegates.
        home.billingClient = new BillingClient() {
            @Override
            public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
                listener.onSkuDetailsResponse(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(details));
            }

            @Override
            public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                launched.add(activity);
                return super.launchBillingFlow(activity, params);
            }
        };
        home.findViewById(R.id.pro_version).performClick();
        // The second click started exactly one purchase flow, from home.
        assertEquals(Collections.singletonList(home), launched);
        // The toast count is still one, so the second click showed no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        // Starting the flow alone does not make the user premium.
        assertFalse(home.getPremiumStatus());
    }

    @Test
    public void settingsOpensAndUpReturns() {
        MainActivity home = launch();
        home.findViewById(R.id.action_item_setting).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cameraAsksPermissionThenCapturesAndOpensEditor() {
        MainActivity home = launch();
        home.findViewById(R.id.takePhoto).performClick();
        // Without CAMERA granted, the tap only asks for that permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The tap started the permission request alone.
        shadowOf(home).getNextStartedActivity();
        // The first pop clears whatever the request itself started; null on the second pop shows
        // that no capture was started.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.takePhoto).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a FileProvider Uri under the app's authority, not to a file Uri.
        assertEquals("com.fenvetia.android.picstitchcollage.provider", output.getAuthority());
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditor.class.getName(), edit.getComponent().getClassName());
        // The editor gets the captured file's path as a plain string extra.
        assertEquals(home.cameraHelper.photoPath, edit.getStringExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void pickerNeedsStorageThenOpensForOneOrNinePhotos() {
        MainActivity home = launch();
        home.findViewById(R.id.editFunction).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).getNextStartedActivity();
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // mode is static, so it is set here; the edit button leaves it at 0 and the collage button
        // later sets it to 1.
        MainActivity.mode = 0;
        home.findViewById(R.id.editFunction).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The edit button picks one photo; the collage button picks nine.
        assertEquals(1, pick.getIntExtra("MAX_COUNT", 0));
        assertEquals(0, MainActivity.mode);
        // A photo whose provider gives no file path reaches the editor as its Uri.
        android.net.Uri picked = android.net.Uri.parse("content://com.example.none/1");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("intent_path", new ArrayList<>(Collections.singletonList(picked))));
        // A content Uri with no file path reaches the editor unchanged, as the intent's data.
        assertEquals(picked, shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.collage).performClick();
        assertEquals(9, shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("MAX_COUNT", 0));
        assertEquals(1, MainActivity.mode);
    }

    @Test
    public void ratingShowsWhenLaunchesAndDaysAreMetAndKeepsTheAnswer() {
        // First launch; the launch count starts here.
        launch();
        // Two launches counted, but not yet two days since the first.
        assertNull(((MainActivity) launch()).getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog"));
        // Backdating the first-launch timestamp by three days (3 x 86,400,000 ms) meets the day
        // condition on the next launch.
        app.getSharedPreferences("awesome_app_rate", 0).edit()
                .putLong("timestamp", System.currentTimeMillis() - 3 * 86400000L).commit();
        MainActivity home = launch();
        idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative answer, the do-not-show flag is stored, and a later launch shows no
        // dialog even though the launch and day conditions still hold.
        idle();
        assertTrue(app.getSharedPreferences("awesome_app_rate", 0).getBoolean("dialog_do_not_show_again", false));
        assertNull(((MainActivity) launch()).getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog"));
    }
}
