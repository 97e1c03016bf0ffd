package com.lanvenex.utils.http;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * What HttpTask.exec reports: the response of a 200 or 206 answer, or an error code (the HTTP status, or 1 socket,
 * 2 timeout, 3 I/O, 4 protocol, 5 other, 6 bad URL, 7 class cast).
 */
public interface HttpTaskListener {

	void onReceiveResponseData(int cmdType, HashMap funName2cmdTypeMap, HttpResponse response, HttpTask task);

	void onDealHttpError(int cmdType, HashMap funName2cmdTypeMap, int errCode, String msg, HttpTask task);
}
