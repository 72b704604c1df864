/*
 * Routes JSON messages between the native game and one Java receiver object. RecieveCppMessage
 * parses a message and finds the receiver's method by reflection. It then queues the call on the
 * main-looper Handler that SetNDKReciever builds, so SetNDKReciever must run first or both static
 * fields are still null. SendMessageWithParameters builds the outgoing JSON and passes it to the
 * native call.
 */
package com.telnevio.games.fashion.makeup.salon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge to the C++ game. The game calls RecieveCppMessage through JNI; the receiver's public
 * method of that name, taking one JSONObject, then runs on the UI thread. Messages to the game
 * go out through the native CPPNativeCallHandler.
 */
public class AndroidNDKHelper {
	private static final String CALLING_METHOD_NAME = "calling_method_name";
	private static final String CALLING_METHOD_PARAMS = "calling_method_params";

	/**
	 * Replaced on every SetNDKReciever call, so only the most recent receiver gets messages.
	 */
	private static Object callHandler;
	private static Handler NDKHelperHandler;

	private static native void CPPNativeCallHandler(String json);

	public static void SetNDKReciever(Object callReciever) {
		callHandler = callReciever;
		NDKHelperHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				NDKMessage message = (NDKMessage) msg.obj;
				try {
					// Failures, including exceptions thrown inside the receiver's method, are only
					// printed, and the game gets no reply.
					message.methodToCall.invoke(callHandler, message.methodParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public static void RecieveCppMessage(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			NDKMessage message = new NDKMessage();
			// getMethod sees public methods only. A missing name, or one with no JSONObject
			// overload, throws; the catch prints it and the message is dropped.
			message.methodToCall = callHandler.getClass().getMethod(
					obj.getString(CALLING_METHOD_NAME), JSONObject.class);
			// Gives null when the key is absent or not an object, so the method is then invoked
			// with null.
			message.methodParams = obj.optJSONObject(CALLING_METHOD_PARAMS);
			NDKHelperHandler.sendMessage(NDKHelperHandler.obtainMessage(0, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * params may be null; the key is then left out.
	 */
	public static void SendMessageWithParameters(String methodName, JSONObject params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(CALLING_METHOD_NAME, methodName);
			obj.put(CALLING_METHOD_PARAMS, params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CPPNativeCallHandler(obj.toString());
	}
}
