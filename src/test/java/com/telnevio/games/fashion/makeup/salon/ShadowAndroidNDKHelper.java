/*
 * Stands in for the native CPPNativeCallHandler under Robolectric, so outgoing JSON is kept in
 * call order instead of reaching native code.
 */
package com.telnevio.games.fashion.makeup.salon;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the C++ game's side of the bridge: records what Java sends it.
 */
@Implements(AndroidNDKHelper.class)
public class ShadowAndroidNDKHelper {
	/**
	 * Static and shared across tests; AppActivityTest clears it before each one.
	 */
	static final List<String> sent = new ArrayList<>();

	@Implementation
	protected static void CPPNativeCallHandler(String json) {
		sent.add(json);
	}
}
