/*
 * Drives AppActivity end to end under Robolectric. Each test starts a fresh activity, feeds it
 * game messages and runs the main looper. It then checks dialogs, toasts, files, intents, views
 * and what went back to the game. Some tests swap in a local HTTP server or a paused AsyncTask
 * executor so background fetches finish at a known point.
 */
package com.telnevio.games.fashion.makeup.salon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The host starts AppActivity and the test plays the C++ game: messages go in through
 * AndroidNDKHelper.RecieveCppMessage and come back through ShadowAndroidNDKHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	static final String PACKAGE = "com.telnevio.games.fashion.makeup.salon";
	/**
	 * The image the savePhoto and setWallpaper tests expect to find, under the app's internal
	 * files folder.
	 */
	static final File GAME_PNG = new File("/data/data/" + PACKAGE + "/files/GalleryImageName.png");
	/**
	 * Where saved photos are looked for; savedPhotos only counts baby_*.jpg files in it.
	 */
	static final File PHOTO_FOLDER = new File("/mnt/sdcard/FashionMakeupSalon");

	/**
	 * sent is static, so entries would otherwise leak from one test into the next.
	 */
	@Before
	public void clearSent() {
		ShadowAndroidNDKHelper.sent.clear();
	}

	static AppActivity start() {
		// setup() takes the activity through create, start and resume, so onCreate has registered
		// the receiver.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * params is spliced in raw, so it must already be JSON text such as "{}".
	 */
	static void send(String name, String params) {
		AndroidNDKHelper.RecieveCppMessage("{\"calling_method_name\":\"" + name
				+ "\",\"calling_method_params\":" + params + "}");
		// Runs the queued handler message, so the receiver's method has finished when send
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static Bitmap writeGamePng() throws Exception {
		// A small, fixed 6x4 size lets the wallpaper test compare dimensions.
		Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		// A fresh Robolectric file system may lack the files folder.
		GAME_PNG.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(GAME_PNG)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	static File[] savedPhotos() {
		// listFiles gives null when the folder does not exist, hence the empty-array fallback
		// below.
		File[] photos = PHOTO_FOLDER.listFiles((dir, name) -> name.startsWith("baby_") && name.endsWith(".jpg"));
		return photos == null ? new File[0] : photos;
	}

	@Test
	public void startSetsAppContextAndRegistersTheReceiver() {
		AppActivity activity = start();
		assertSame(activity, AppActivity.app_context);
		assertTrue(AppsConsts.FB_TEXT.endsWith("id=" + PACKAGE));
	}

	@Test
	public void bridgeRunsHandlerOnUiThreadAndRepliesInJsonForm() throws Exception {
		start();
		AndroidNDKHelper.RecieveCppMessage("{\"calling_method_name\":\"myOwnFun\",\"calling_method_params\":{}}");
		// Nothing is shown before idle, which proves the call is posted to the main looper rather
		// than run inline.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(latestDialog().isShowing());

		AndroidNDKHelper.SendMessageWithParameters("m", new JSONObject().put("a", 1));
		// With null params the params key is left out, giving the second expected string.
		AndroidNDKHelper.SendMessageWithParameters("n", null);
		assertEquals(Arrays.asList("{\"calling_method_name\":\"m\",\"calling_method_params\":{\"a\":1}}",
				"{\"calling_method_name\":\"n\"}"), ShadowAndroidNDKHelper.sent);
	}

	@Test
	public void savePhotoWritesJpegWhenMountedAndToastsWhenNot() throws Exception {
		writeGamePng();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		send("savePhoto", "{}");
		File[] photos = savedPhotos();
		try {
			assertEquals(1, photos.length);
			// A JPEG file starts with the bytes FF D8, so this checks the format, not just the
			// name.
			byte[] head = Files.readAllBytes(photos[0].toPath());
			assertEquals((byte) 0xFF, head[0]);
			assertEquals((byte) 0xD8, head[1]);
			assertEquals("Image has been saved successfully in your device SD card",
					ShadowToast.getTextOfLatestToast());
		} finally {
			// Deleting in finally keeps the unmounted half below, and later runs, from seeing
			// leftover photos.
			for (File photo : photos)
				photo.delete();
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// A new activity, so the unmounted state is in force when savePhoto runs.
		start();
		send("savePhoto", "{}");
		// Removed before the assertions, so a failing check does not leave the image behind.
		GAME_PNG.delete();
		assertEquals("SD Card not found.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, savedPhotos().length);
	}

	@Test
	public void setWallpaperUsesTheGameImage() throws Exception {
		Bitmap image = writeGamePng();
		AppActivity activity = start();
		send("setWallpaper", "{}");
		GAME_PNG.delete();
		// Only width and height are compared, not pixels.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(image.getWidth(), wallpaper.getWidth());
		assertEquals(image.getHeight(), wallpaper.getHeight());
	}

	@Test
	public void loadMoreAppViewsTheGivenUri() {
		AppActivity activity = start();
		send("loadMoreApp", "{\"bundleid\":\"market://details?id=other.game\"}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=other.game", intent.getDataString());
	}

	static AdView loadBanner(AppActivity activity) {
		send("loadAdMobBanner", "{}");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes loadAdMobBanner appends the banner as the last child of the content frame.
		return (AdView) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void bannerKeepsScreenOnAndReportsItsHeightOnce() {
		AppActivity activity = start();
		AdView banner = loadBanner(activity);
		assertTrue(banner.isAttachedToWindow());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The stub AdView is at least 50 dp high. That height goes back as a string under
		// bundleid, and the one-element list shows it is reported once.
		assertTrue(banner.getHeight() > 0);
		assertEquals(Arrays.asList("{\"calling_method_name\":\"returnFromBanner\",\"calling_method_params\":{\"bundleid\":\""
				+ banner.getHeight() + "\"}}"), ShadowAndroidNDKHelper.sent);
	}

	@Test
	public void hideAdThenShowAd() {
		AdView banner = loadBanner(start());
		send("hideAd", "{}");
		// INVISIBLE, not GONE, so the banner keeps its space while hidden.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertFalse(banner.isEnabled());
		send("showAd", "{}");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.isEnabled());
	}

	@Test
	public void restartAlertSendsCallbackOnYesOnly() {
		start();
		send("restartAlert", "{}");
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button must send nothing to the game.
		assertTrue(ShadowAndroidNDKHelper.sent.isEmpty());
		send("restartAlert", "{}");
		assertEquals("Replay", shadowOf(latestDialog()).getTitle());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the posted click handling run before the sent list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The callback carries no params, so that key is absent.
		assertEquals(Arrays.asList("{\"calling_method_name\":\"restartAlertCallBack\"}"), ShadowAndroidNDKHelper.sent);
	}

	@Test
	public void interstitialShowsForLoadAndForLoadAdmobInterOnly() {
		start();
		send("showAD", "{\"bundleid\":\"loadADMob\"}");
		send("showAD", "{\"bundleid\":\"other\"}");
		// Neither of the first two values shows a dialog; ShadowDialog's shown list counts every
		// dialog ever shown.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		send("showAD", "{\"bundleid\":\"LOADADMOBINTER\"}");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		send("loadAdMobInterstitial", "{}");
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The stub AdMob interstitial's dialog, from the second trigger.
		assertEquals("AdMob interstitial ad", shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void myOwnFunShowsAlertThatOkCloses() {
		start();
		send("myOwnFun", "{}");
		AlertDialog dialog = latestDialog();
		assertEquals("Alert", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Lets the dismiss take effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void promotionDialogsComeFromTheirFeeds() throws Exception {
		// Port 0 lets the system pick a free port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Entries are split by '#' and fields by '|', read as title, message and package id, going
		// by the assertions below.
		serve(server, "/start", "Start One|Play it|start.one#Start Two|Play it too|start.two");
		serve(server, "/end", "End One|Try it|end.one");
		server.start();
		String feeds = "http://127.0.0.1:" + server.getAddress().getPort();
		// Set before AppsConsts is touched, since its FB_TEXT reads this context.
		AppActivity.app_context = RuntimeEnvironment.getApplication();
		// The URLs must be set before the activity starts so its fetch reaches the local server.
		AppsConsts.START_GAMES_URL = feeds + "/start";
		AppsConsts.END_GAMES_URL = feeds + "/end";
		try {
			AppActivity activity = startWithFeeds();
			send("getStartApps", "{}");
			// Either start entry may be shown, so the expected package follows the title that
			// appeared.
			String title = shadowOf(latestDialog()).getTitle().toString();
			latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("market://details?id=" + (title.equals("Start One") ? "start.one" : "start.two"),
					shadowOf(activity).getNextStartedActivity().getDataString());

			send("getEndApps", "{}");
			assertEquals("End One", shadowOf(latestDialog()).getTitle());
			latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("market://details?id=end.one", shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			// stop(0) closes at once; the second half below then runs with no server.
			server.stop(0);
		}

		int shown = ShadowDialog.getShownDialogs().size();
		AppActivity activity = startWithFeeds();
		send("getStartApps", "{}");
		send("getEndApps", "{}");
		NDKReciever reciever = new NDKReciever(activity);
		// Malformed feeds: one with only two fields, one whose third field is empty.
		reciever.allStartGames = "Only Two|Fields";
		reciever.allEndGames = "Title|Message|";
		reciever.getStartApps(null);
		reciever.getEndApps(null);
		// Neither the failed fetches nor the malformed feeds, even with null arguments, may show a
		// dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	static void serve(HttpServer server, String path, String feed) {
		server.createContext(path, exchange -> {
			// feed.length() equals the byte count only because these feeds are ASCII.
			exchange.sendResponseHeaders(200, feed.length());
			exchange.getResponseBody().write(feed.getBytes());
			exchange.close();
		});
	}

	static AppActivity startWithFeeds() {
		// Holds AsyncTask work until runAll, so the fetch finishes before this returns. idle then
		// delivers its main-thread results.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		AppActivity activity = start();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void isConnectingToInternetFollowsTheNetworks() {
		AppActivity activity = start();
		assertTrue(NDKReciever.isConnectingToInternet(activity));
		// Turning the default network off must flip the check to false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		assertFalse(NDKReciever.isConnectingToInternet(activity));
	}

	@Test
	public void hezAppClassStartsHeyzapAndShowsItsInterstitial() {
		HezAppClass activity = Robolectric.buildActivity(HezAppClass.class).setup().get();
		// Must come before showHeyzapInterstitial, since the stub only shows its dialog once a
		// publisher id is stored.
		activity.initHeyzap();
		assertEquals("YOUR_HEYZAP_PUBLISHER_ID", HeyzapAds.publisherId);
		activity.showHeyzapInterstitial();
		assertEquals("Heyzap interstitial ad", shadowOf(latestDialog()).getMessage());
	}
}
