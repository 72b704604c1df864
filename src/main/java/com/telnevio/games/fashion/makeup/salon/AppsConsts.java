/*
 * Holds constants and settings shared by the app: ad unit IDs, the promotion feed URLs, the JSON
 * key and values that message handlers compare against, the storage folder name and unlock keys.
 * FB_TEXT is not a compile-time constant, so it is built when the class initializes, and it reads
 * AppActivity.app_context at that point. That context must therefore be set before the first read
 * of a non-constant field such as ENABLE_LOG.
 */
package com.telnevio.games.fashion.makeup.salon;

public class AppsConsts {

	public static final String AD_MOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	public static final String AD_MOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	// Feeds of "title|message|package" entries joined by '#' for getStartApps and getEndApps.
	public static String START_GAMES_URL = "YOUR_START_GAMES_URL";
	public static String END_GAMES_URL = "YOUR_END_GAMES_URL";

	public static boolean ENABLE_LOG = true;

	public static boolean TEST_PURCHASE = false;
	
	/**
	 * Key under which incoming JSON parameters carry their single string argument;
	 * sendInAppMsgToCpp writes the same literal key for outgoing messages.
	 */
	public static final String BUNDLE_ID = "bundleid";

	public static final String LOAD_ADMOB_INTER = "loadAdmobInter";

	public static final String LOAD_ADMOB = "loadADMob";

	public static final String PROJECT_NAME = "FashionMakeupSalon";

	public final static String kUnlockBeards = "beardsalon_unlock_beards";
	public final static String kUnlockMoches = "beardsalon_unlock_moches";
	public final static String kUnlockKochi = "beardsalon_unlock_kochi";
	public final static String kUnlockShirts = "beardsalon_unlock_shirts";
	public final static String kUnlockGlasses = "beardsalon_unlock_glasses";

	public static AppActivity contxt;

	public static final String FB_TEXT = "Hey Folks, try out our new game Plane Wash. Wash the dirt from the plane and make it shine by using the tools available. Isn't it exciting? So what are you waiting for, download it now for free and enjoy!!"
			+ "Hurry Download Now https://play.google.com/store/apps/details?id="
			+ AppActivity.app_context.getPackageName();
}
