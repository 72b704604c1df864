/*
 * Holds a reflected method together with the JSON parameters to call it with.
 */
package com.telnevio.games.fashion.makeup.salon;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class NDKMessage {
	public Method methodToCall;
	public JSONObject methodParams;
}
