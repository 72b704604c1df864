/*
 * Handles one request per public method, most of which take a JSONObject of parameters: saving a
 * shared PNG as a photo or setting it as wallpaper, opening links, showing or hiding the AdMob
 * banner, and showing dialogs. Results go back through AndroidNDKHelper, such as the banner height
 * on its first load and the replay confirmation. The constructor starts two background fetches of
 * promotion feeds into volatile fields, which getStartApps and getEndApps read later; until a
 * fetch succeeds, those two methods do nothing. The banner view is created by loadAdMob, and
 * hideAd and showAd act on that view, so loadAdMob must run first.
 */
package com.telnevio.games.fashion.makeup.salon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NDKReciever {
	Handler delayHandler;
	LinearLayout adLayout;
	AppActivity context;
	ImageView adCrossButtonAdMob;
	/**
	 * Banner height in pixels from the latest onAdLoaded; sendBannerStatus sends it as a string.
	 */
	int height = 0;
	/**
	 * Set on the first onAdLoaded, so that later load callbacks update height without notifying
	 * the native side again.
	 */
	boolean loaded = false;

	private boolean isSdCardAvailable;
	private String FilePathTemp;
	private String toastString;

	/**
	 * Written whole on the background task threads and read on the UI thread; volatile makes each
	 * assignment visible across threads. They stay null until a fetch succeeds.
	 */
	volatile String allStartGames, allEndGames;
	ProgressDialog pd;

	/**
	 * Storage state is read once here. savePhoto relies on this flag, and FilePathTemp is set only
	 * when storage was mounted. The promotion feeds are fetched here for getStartApps and getEndApps.
	 */
	public NDKReciever(AppActivity mainActivityRef) {
		context = mainActivityRef;

		isSdCardAvailable = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isSdCardAvailable == true) {
			FilePathTemp = "/mnt/sdcard/" + AppsConsts.PROJECT_NAME;
			Log.d("Paths", "Folder Path: " + FilePathTemp);
			File folderTemp = new File(FilePathTemp);

			// savePhoto writes its JPEGs into this folder; the result of mkdirs is ignored, so an
			// existing folder is fine.
			folderTemp.mkdirs();
		}

		// Both fetches run asynchronously, so getStartApps or getEndApps called before they finish
		// finds null and shows nothing.
		new startGameTask().execute(AppsConsts.START_GAMES_URL);
		new endGameTask().execute(AppsConsts.END_GAMES_URL);
	}

	public void savePhoto(JSONObject prms) {

		// Uses the flag captured at construction; a card mounted or removed later is not
		// rechecked.
		if (isSdCardAvailable) {

			// Source is the PNG in the app's private files directory, the same file that
			// setWallpaper reads.
			String FILE_PATH = "/data/data/" + context.getPackageName()
					+ "/files/GalleryImageName" + ".png";

			Log.d("Paths", "File Path = " + FILE_PATH);
			Bitmap imageBitmap = BitmapFactory.decodeFile(FILE_PATH);

			// Quoted parts are literals, so names look like baby_ + yyyyMMdd_HHmmss + .jpg; with
			// one-second resolution, a second save in the same second replaces the first through
			// the delete below.
			String fname = new SimpleDateFormat("'baby_'yyyyMMdd_HHmmss'.jpg'")
					.format(new Date());

			File file = new File(FilePathTemp, fname);
			if (file.exists())
				file.delete();
			try {
				FileOutputStream out = new FileOutputStream(file);
				// The PNG source is re-encoded as JPEG at quality 90.
				imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();

				Toast.makeText(context,
						"Image has been saved successfully in your device SD card",
						Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			toastString = "SD Card not found.";
			showToast();
		}

	}

	public void setWallpaper(JSONObject prms) {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(context);

		try {

			String FILE_PATH = "/data/data/" + context.getPackageName()
					+ "/files/GalleryImageName" + ".png";

			Log.d("Paths", "File Path2: " + FILE_PATH);
			Bitmap imageBitmap = BitmapFactory.decodeFile(FILE_PATH);

			// setBitmap replaces the system wallpaper; an IOException from it is only logged.
			wallpaperManager.setBitmap(imageBitmap);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows whatever toastString currently holds; any exception from Toast is swallowed, so the
	 * caller is never interrupted.
	 */
	private void showToast() {
		try {

			Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {

		}
	}

	public void loadMoreApp(JSONObject prms) {
		Log.e("Adsssssssss1", "Adsssssssss1");
		String params = null;
		Log.e("Adsssssssss2", "Adsssssssss2");
		try {
			// The bundleid value is parsed as the URI itself, so callers pass a full link rather
			// than a bare package name.
			params = prms.getString(AppsConsts.BUNDLE_ID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("Adsssssssss3", "Adsssssssss3");

		Uri uri = Uri.parse(params);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
		Log.e("Adsssssssss4", "Adsssssssss4");
	}

	// -----------ADMOB----BANNER----------------------
	AdView adMobAdView;

	public void loadAdMob() {
		try {
			Log.e("AdMob", "Inside Admob");
			// Loading the banner also keeps the screen on for this window as a side effect.
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Width is the full display width; the height argument comes from getY(90), i.e. 90
			// units of a 960-high layout.
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
					context.getWindowManager().getDefaultDisplay().getWidth(),
					-(int) getY(90));
			adParams.gravity = Gravity.TOP;
			adMobAdView = new AdView(context);
			// With a smart banner the SDK picks the size to fit the screen, so the real height is
			// known only after loading, which is why onAdLoaded reads it.
			adMobAdView.setAdSize(AdSize.SMART_BANNER);
			adMobAdView.setAdUnitId(AppsConsts.AD_MOB_BANNER_ID);

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(
							AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("HASH_DEVICE_ID").build();

			adMobAdView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {

					// toggle visibility to force a layout pass before reading the height
					int visibility = adMobAdView.getVisibility();
					adMobAdView.setVisibility(View.GONE);
					adMobAdView.setVisibility(visibility);

					height = adMobAdView.getHeight();

					Log.e("ADebugTag", "Value: " + Integer.toString(height));
					// Reports only once; later callbacks still refresh height but send nothing.
					if (loaded == false) {
						loaded = true;
						sendBannerStatus();
					}
				}
			});
			adMobAdView.loadAd(adRequest);
			adMobAdView.setBackgroundColor(Color.BLACK);
			// The black background is immediately overwritten, leaving the banner transparent.
			adMobAdView.setBackgroundColor(Color.TRANSPARENT);

			// addContentView adds the banner as an extra view over the existing content rather
			// than inside a layout of its own.
			context.addContentView(adMobAdView, adParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBannerStatus() {
		Log.e("this thing", "calls CPP");
		// Sends "returnFromBanner" with the height as the bundleid string, e.g. "180".
		sendInAppMsgToCpp("returnFromBanner", Integer.toString(height));
	}

	public void hideAd(JSONObject prms) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Disables as well as hides; INVISIBLE keeps the view's space in the layout,
				// unlike GONE.
				if (adMobAdView.isEnabled()) {
					adMobAdView.setEnabled(false);
				}
				if (adMobAdView.getVisibility() != View.INVISIBLE) {
					adMobAdView.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	public void showAd(JSONObject prms) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!adMobAdView.isEnabled()) {
					adMobAdView.setEnabled(true);
				}
				// Only an INVISIBLE banner is shown again; a GONE one stays GONE.
				if (adMobAdView.getVisibility() == View.INVISIBLE) {
					adMobAdView.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	float y;

	// scales a value given for a 960px-high layout to the actual display height
	public float getY(float value) {
		// Example: value 90 gives y = 9.375 (percent), and on a 1920-pixel-high display this
		// returns 9.375 / 100 * 1920 = 180.
		y = value / 960f * 100f;

		return (y / 100f * context.getWindowManager().getDefaultDisplay()
				.getHeight());
	}

	public void restartAlert(JSONObject prms) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Replay");
		builder.setMessage("Are you sure? You want to replay");
		builder.setCancelable(true);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Only Yes reports back, with null params; No, or cancelling with back
						// (the dialog is cancelable), sends nothing.
						AndroidNDKHelper.SendMessageWithParameters(
								"restartAlertCallBack", null);
						dialog.cancel();
					}
				});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	public static void sendInAppMsgToCpp(String methodName, String paramsToCpp) {

		JSONObject params = new JSONObject();
		try {
			// On a fresh object, accumulate just stores the value, giving e.g. {"bundleid":"180"}
			// under the same key incoming messages use.
			params.accumulate("bundleid", paramsToCpp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters(methodName, params);
	}

	// -----------ADMOB----BANNER----------------------

	public void loadAdMobBanner(JSONObject objParams) {
		loadAdMob();
	}

	public void loadAdMobInterstitial(JSONObject objParams) {
		context.AdMobInterstitial();
	}

	public void myOwnFun(JSONObject objParams) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Alert");
		alertDialog.setMessage("Alert message to be shown");
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	public void showAD(JSONObject objParams) {
		String params = null;
		try {
			params = objParams.getString(AppsConsts.BUNDLE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (AppsConsts.ENABLE_LOG) {
			Log.d(AppsConsts.PROJECT_NAME, "showADCalled--:" + params);
		}
		// Matching ignores case; "loadADMob" only logs here, "loadAdmobInter" shows the
		// interstitial, and any other value does nothing.
		if (params.equalsIgnoreCase(AppsConsts.LOAD_ADMOB)) {
			Log.e("Adsssssssss", "Adsssssssss");
		} else if (params.equalsIgnoreCase(AppsConsts.LOAD_ADMOB_INTER)) {
			context.AdMobInterstitial();
		}

	}

	public static boolean isConnectingToInternet(Context appContext) {

		ConnectivityManager connectivity = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {

			// Returns true at the first network whose state is CONNECTED; a null manager or a null
			// array yields false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}
		return false;
	}

	public void getStartApps(JSONObject objParams) {
		// Does nothing while the feed is null or empty, i.e. before the fetch finishes or after it
		// fails.
		if (allStartGames != null && allStartGames != "" && !allStartGames.isEmpty()) {
			// Example: "A|Try A|com.a#B|Try B|com.b" splits into two entries, and nextInt(2) picks
			// index 0 or 1.
			final String[] games = allStartGames.split("#");
			final int totalGames = games.length;
			Random random = new Random();

			final int randGame = random.nextInt(totalGames);
			if (totalGames > 0) {
				// each entry has the form "title|message|package"
				final String[] selectedGame = games[randGame].split("\\|");
				// The '|' is escaped because split takes a regex; an entry needs at least three
				// fields, each non-empty and not a single space, or no dialog appears.
				if (selectedGame.length > 2 && !selectedGame[0].equals(" ")
						&& !selectedGame[0].isEmpty() && selectedGame[0] != ""
						&& !selectedGame[1].equals(" ")
						&& !selectedGame[1].isEmpty() && selectedGame[1] != ""
						&& !selectedGame[2].equals(" ")
						&& !selectedGame[2].isEmpty() && selectedGame[2] != "") {
					AlertDialog ad = new AlertDialog.Builder(Cocos2dxActivity
							.getContext())
							.setTitle(selectedGame[0])
							.setMessage(selectedGame[1])
							.setNegativeButton("YES",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Uri uri = Uri
													.parse("market://details?id="
															+ selectedGame[2]
																	.trim());

											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											context.startActivity(intent);
										}
									})
							.setPositiveButton("NO",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									}).create();

					ad.show();
					Log.e("Ads", "linked Ads");
				}
			}
		}
	}

	public void getEndApps(JSONObject objParams) {
		// Same selection and dialog as getStartApps, but reading the end-of-game feed.
		if (allEndGames != null && allEndGames != "" && !allEndGames.isEmpty()) {
			final String[] games = allEndGames.split("#");
			final int totalGames = games.length;
			Random random = new Random();

			final int randGame = random.nextInt(totalGames);
			if (totalGames > 0) {
				// each entry has the form "title|message|package"
				final String[] selectedGame = games[randGame].split("\\|");
				if (selectedGame.length > 2 && !selectedGame[0].equals(" ")
						&& !selectedGame[0].isEmpty() && selectedGame[0] != ""
						&& !selectedGame[1].equals(" ")
						&& !selectedGame[1].isEmpty() && selectedGame[1] != ""
						&& !selectedGame[2].equals(" ")
						&& !selectedGame[2].isEmpty() && selectedGame[2] != "") {
					AlertDialog ad = new AlertDialog.Builder(Cocos2dxActivity
							.getContext())
							.setTitle(selectedGame[0])
							.setMessage(selectedGame[1])
							.setNegativeButton("YES",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Uri uri = Uri
													.parse("market://details?id="
															+ selectedGame[2]
																	.trim());

											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											context.startActivity(intent);
										}
									})
							.setPositiveButton("NO",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									}).create();

					ad.show();
					Log.e("Ads", "linked Ads");
				}
			}
		}
	}

	private class startGameTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// Only a read timeout of 2000 ms is set; any failure is logged and leaves
				// allStartGames unchanged.
				con.setReadTimeout(2000);

				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String line = null;
				// Built locally and set once read, so no partial content is ever seen.
				String games = "";

				// Lines are joined without a separator, so line breaks in the feed disappear and
				// only '#' separates entries.
				while ((line = br.readLine()) != null) {
					games += line;
				}
				br.close();
				allStartGames = games;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	private class endGameTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// Same fetch as startGameTask, except that the result is stored in allEndGames,
				// which getEndApps reads.
				con.setReadTimeout(2000);

				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String line = null;
				String games = "";

				while ((line = br.readLine()) != null) {
					games += line;
				}
				br.close();
				allEndGames = games;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}
}
