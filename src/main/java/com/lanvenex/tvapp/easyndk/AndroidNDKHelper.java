package com.lanvenex.tvapp.easyndk;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The Java half of the engine bridge. The engine sends a message as JSON text
 * {"calling_method_name": name, "calling_method_params": {...}}; it becomes a call, on the main thread, of the
 * receiver's public method of that name taking the params JSONObject (or no argument, where the method takes none).
 */
public class AndroidNDKHelper {
	private static final String TAG = "AndroidNDKHelper";
	private static final String METHOD_NAME = "calling_method_name";
	private static final String METHOD_PARAMS = "calling_method_params";

	private static Object callHandler = null;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void SetNDKReciever(Object receiver) {
		callHandler = receiver;
	}

	/** A message from the engine. */
	public static void ReceiveCppMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			final String name = json.getString(METHOD_NAME);
			final JSONObject params = json.optJSONObject(METHOD_PARAMS);
			handler.post(new Runnable() {
				@Override
				public void run() {
					invoke(name, params);
				}
			});
		} catch (JSONException e) {
			TVCommonLog.e(TAG, "bad engine message: " + message, e);
		}
	}

	private static void invoke(String name, JSONObject params) {
		Object receiver = callHandler;
		if (receiver == null) {
			TVCommonLog.e(TAG, "no receiver for " + name);
			return;
		}
		try {
			Method method;
			try {
				method = receiver.getClass().getMethod(name, JSONObject.class);
				method.invoke(receiver, params == null ? new JSONObject() : params);
			} catch (NoSuchMethodException e) {
				method = receiver.getClass().getMethod(name);
				method.invoke(receiver);
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "engine call " + name + " failed", e);
		}
	}
}
