/*
 * Runs one HTTP GET or POST request with Apache HttpClient, retries failed attempts and hands the
 * outcome to an HttpTaskListener. Constructors store the URL, method and body, and callers may
 * then add headers, a Context and proxy settings before calling exec, which blocks on the calling
 * thread. Each attempt builds a fresh client, routed through the configured proxy when
 * getNetStatus reports one of three named non-Wi-Fi networks. The listener receives either the
 * response or a numeric error code. The volatile flags let another thread call cancel, which exec
 * checks between steps.
 */
package com.lanvenex.utils.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpTask {

	private static final String TAG = "HttpTask";
	/**
	 * With 3, tryCounts takes the values 0, 1 and 2, and only exceptions on the attempt at 2 reach
	 * the listener.
	 */
	public static final int MAX_TRY_COUNT = 3;
	public static final int HTTP_SOCKETBUFFERSIZE = 4 * 1024;
	public static final int HTTP_CONNECTIONTIMEOUT = 30 * 1000;
	public static final int HTTP_SOTIMEOUT = 30 * 1000;
	public static final int PRIORITY_NORMAL = 0;
	/**
	 * exec compares cmdType, not priority, with this value, so a command type of 1 gets a single
	 * attempt and has its exception reported at once.
	 */
	public static final int PRIORITY_DOWNLOAD_ICON = 1;
	public static final int PRIORITY_DOWNLOAD_FILE = 2;

	/**
	 * Stays -1 unless the int constructor is used, and is passed back in every listener callback
	 * together with funName2cmdTypeMap.
	 */
	protected int cmdType = -1;
	protected HashMap funName2cmdTypeMap = null;
	private byte[] requestData = null;
	private HttpTaskListener listener = null;
	private String network;
	public Handler handler = null;
	public HashMap funName2HandlerMap = null;
	private int mSerialId = 0;
	private int priority = PRIORITY_NORMAL;
	private Context mContext = null;
	/**
	 * exec never resets this counter, so it carries over from one exec call on the same task to
	 * the next.
	 */
	private int tryCounts = 0;
	private boolean is_use_proxy = false;
	/**
	 * Proxy endpoint that createHttpClient applies only for the three network names it checks, and
	 * that setProxy replaces.
	 */
	private String proxy_host = "10.0.0.172";
	private int proxy_port = 80;
	/**
	 * Written by cancel from another thread and read by exec between steps; volatile makes the
	 * write visible without locking.
	 */
	public volatile boolean bNeedStop = false;
	public volatile boolean bNeedStopCauseByPause = false;
	public volatile boolean bHasReceiveData = false;
	public String url = "";
	private boolean bPost = true;
	HttpPost httpPost = null;
	HttpGet httpGet = null;
	/**
	 * Header name to value, filled by addHeader and copied onto the request on every attempt;
	 * putting an existing name again replaces its value.
	 */
	private Map httpHeader = new HashMap();
	protected int dataRangeIndex = -1;
	/**
	 * Stays null when the URL fails to parse, which makes exec report error code 6 instead of
	 * sending.
	 */
	private URI uri = null;

	public HttpTask(String url, boolean bPost, int cmdType, byte[] data, HttpTaskListener listener) {
		this(url, bPost, data, listener);
		this.cmdType = cmdType;
	}

	public HttpTask(String url, boolean bPost, HashMap funName2cmdTypeMap, byte[] data,
	        HttpTaskListener listener) {
		this(url, bPost, data, listener);
		this.funName2cmdTypeMap = funName2cmdTypeMap;
	}

	/**
	 * The URI is parsed once here, and later changes to the public url field do not affect the
	 * request that exec sends.
	 */
	public HttpTask(String url, boolean bPost, byte[] data, HttpTaskListener listener) {
		this.url = url;
		this.bPost = bPost;
		this.requestData = data;
		this.listener = listener;
		try {
			uri = new URI(this.url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new client on each attempt with 30-second connect and read timeouts, a 4 KB socket
	 * buffer and redirects followed.
	 */
	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTIONTIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HTTP_SOTIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, HTTP_SOCKETBUFFERSIZE);
		HttpClientParams.setRedirecting(params, true);
		HttpClient client = new DefaultHttpClient(params);

		// The network name is refreshed only when a Context has been set; without one it stays
		// null and no proxy is used.
		if (null != mContext) {
			network = getNetStatus(mContext);
		}
		if (network != null
		        && (network.equalsIgnoreCase("cmwap")
		                || network.equalsIgnoreCase("3gwap") || network
		                .equalsIgnoreCase("uniwap"))) {
			HttpHost proxy = new HttpHost(proxy_host, proxy_port);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
			        proxy);
		}
		return client;
	}

	/**
	 * Returns "" when the network-state permission is denied, when there is no active network, or
	 * when a non-Wi-Fi network has no extra info. Otherwise it returns "wifi" or the extra info in
	 * lower case, so the callers' case-insensitive comparisons also match.
	 */
	public static String getNetStatus(Context mContext) {
		String ret = "";
		ConnectivityManager cm 		= null;
		NetworkInfo info 			= null; 
		if ((mContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE"))
		        == PackageManager.PERMISSION_DENIED) {
			Log.v(TAG, "httpUrlConnect 3:Cannot request an ad without ACCESS_NETWORK_STATE permissions!  "
			                + "Open manifest.xml and just before the final");
		} else {
			cm = (ConnectivityManager) mContext
			        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			if (info == null) {
				Log.v(TAG, "httpUrlConnect 4:can not connect to network,please check the network configuration");
			} else {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					ret = "wifi";
					Log.v(TAG, "httpUrlConnect 6:ACCESS_NETWORK_STATE:wifi");
				} else {
					String extraInfo = info.getExtraInfo();
					if (extraInfo == null) {
						ret = "";
					} else {
						ret = extraInfo.toLowerCase();
						Log.v(TAG, "httpUrlConnect 8:ACCESS_NETWORK_STATE:" + ret);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Any scheme that starts with "http" passes, so both http and https are accepted; a null URI
	 * or a relative one without a scheme fails.
	 */
	private boolean isUrlAvailable(URI uri) {
		boolean retValue = false;
		if (uri != null && uri.getScheme() != null
		        && uri.getScheme().startsWith("http")) {
			retValue = true;
		}
		return retValue;
	}

	/**
	 * A null or empty name is ignored, but a null value is stored as given.
	 */
	public void addHeader(String header, String val) {
		if (header != null && header.length() > 0) {
			httpHeader.put(header, val);
		}
	}

	/**
	 * Only sets a flag, so a request already inside execute runs until it returns or times out,
	 * and exec stops at its next check.
	 */
	public void cancel() {
		bNeedStop = true;
	}

	/**
	 * Listener callbacks run on this thread. HTTP statuses other than 200 and 206 are reported
	 * once without a retry. Exceptions map to codes 4 (protocol), 1 (socket), 2 (timeout), 3
	 * (other IO), 7 (class cast) and 5 (anything else).
	 */
	public void exec() {
		HttpClient client = null;
		HttpResponse response = null;

		bHasReceiveData = false;

		// A cancelled task returns silently here; only an uncancelled task with a bad URI gets
		// code 6.
		if (!bNeedStop && isUrlAvailable(uri)) {
			int statusCode = -1;
			while (tryCounts < MAX_TRY_COUNT) {
				try {
					client = createHttpClient();
					// Checked before the request is built, so a cancel that arrives during client
					// setup sends nothing.
					if (bNeedStop) {
						client.getConnectionManager().shutdown();
						client = null;
						return;
					}
					if (bPost) {
						httpPost = new HttpPost();
						httpPost.setURI(uri);
						if (requestData != null && requestData.length > 0) {
							httpPost.setEntity(new ByteArrayEntity(requestData));
						}
					} else {
						httpGet = new HttpGet();
						httpGet.setURI(uri);
					}

					if (httpHeader.size() > 0) {
						for (Iterator iterator = httpHeader.keySet()
						        .iterator(); iterator.hasNext();) {
							String key = (String) iterator.next();
							if (bPost) {
								httpPost.addHeader(key,
								        (String) httpHeader.get(key));
							} else {
								httpGet.addHeader(key,
								        (String) httpHeader.get(key));
							}
						}
					}
					HttpContext localContext = new BasicHttpContext();
					if (bPost) {
						response = client.execute(httpPost, localContext);
					} else {
						response = client.execute(httpGet, localContext);
					}
					// Nothing is delivered if the task was cancelled while execute was waiting,
					// even when the server answered.
					if (bNeedStop) {
						client.getConnectionManager().shutdown();
						client = null;
						return;
					}
					statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
						Header header = null;
						Header headerArray[] = response.getHeaders("Content-Type");
						if (null != headerArray) {
							for (int i = 0; i < headerArray.length; i++) {
								if (headerArray[i].getName().equalsIgnoreCase("Content-Type")) {
									header = headerArray[i];
									break;
								}
							}
						}
						Log.v(TAG, "contentType:" + header);
						// The body type is checked only on Wi-Fi. A text Content-Type there
						// throws, the throw lands in the Throwable catch, and after the tries are
						// used up the listener gets code 5.
						if (header != null && "wifi".equals(network)) {
							if (header.getValue().startsWith("text")) {
								throw new Exception("Content-Type Error" + header.getValue());
							}
						} else {
							Log.v(TAG, "no content-type");
						}
					} else {
						// Aborting releases the connection before the client shuts down; the break
						// ends the loop, so statuses such as 404 or 500 are never retried.
						if (bPost) {
							httpPost.abort();
						} else {
							httpGet.abort();
						}
						if(null != client){
							client.getConnectionManager().shutdown();
							client = null;
						}
						response = null;
						if (null != listener) {
							listener.onDealHttpError(cmdType,
							        funName2cmdTypeMap, statusCode, "", this);
						}
						break;
					}
					if (bNeedStop) {
						client.getConnectionManager().shutdown();
						client = null;
						return;
					}
					// The client shuts down right after this callback returns, so the listener
					// must read the response body within the call.
					if (null != listener) {
						listener.onReceiveResponseData(cmdType, funName2cmdTypeMap, response, this);
					}
					if (null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
					break;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e(TAG, "HttpTask.exec(), ClientProtocolException : "+ e.toString());
					// Errors are reported on the last attempt, or at once when no retry follows
					if (null != listener
					        && (tryCounts >= MAX_TRY_COUNT - 1
					        || cmdType == PRIORITY_DOWNLOAD_ICON)) {
						// For example, an ordinary command failing three times calls this only
						// once, on the attempt where tryCounts is 2.
						listener.onDealHttpError(cmdType,
						        funName2cmdTypeMap, 4, e.toString(), this);
					}
					if(null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
				} catch (SocketException e) {
					Log.e(TAG, "HttpTask.exec(), SocketException : "+ e.toString());
					e.printStackTrace();
					if (null != listener
					        && (tryCounts >= MAX_TRY_COUNT - 1
					        || cmdType == PRIORITY_DOWNLOAD_ICON)) {
						listener.onDealHttpError(cmdType,
						        funName2cmdTypeMap, 1, e.toString(), this);
					}
					if(null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
				} catch (SocketTimeoutException e) {
					Log.e(TAG, "HttpTask.exec(), SocketTimeoutException : "+ e.toString());
					e.printStackTrace();
					if (null != listener
					        && (tryCounts >= MAX_TRY_COUNT - 1
					        || cmdType == PRIORITY_DOWNLOAD_ICON)) {
						listener.onDealHttpError(cmdType,
						        funName2cmdTypeMap, 2, e.toString(), this);
					}
					if(null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
				} catch (IOException e) {
					Log.e(TAG, "HttpTask.exec(), IOException : "+ e.toString());
					e.printStackTrace();
					if (null != listener
					        && (tryCounts >= MAX_TRY_COUNT - 1
					        || cmdType == PRIORITY_DOWNLOAD_ICON)) {
						listener.onDealHttpError(cmdType,
						        funName2cmdTypeMap, 3, e.toString(), this);
					}
					if(null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
				} catch (ClassCastException e) {
					Log.e(TAG, "HttpTask.exec(), ClassCastException : "+ e.toString());
					e.printStackTrace();
					if (null != listener
					        && (tryCounts >= MAX_TRY_COUNT - 1
					        || cmdType == PRIORITY_DOWNLOAD_ICON)) {
						listener.onDealHttpError(cmdType,
						        funName2cmdTypeMap, 7, e.toString(), this);
					}
					if(null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
				} catch (Throwable e) {
					Log.e(TAG, "HttpTask.exec(), Throwable : "+ e.toString());
					e.printStackTrace();
					if (null != listener
					        && (tryCounts >= MAX_TRY_COUNT - 1
					        || cmdType == PRIORITY_DOWNLOAD_ICON)) {
						listener.onDealHttpError(cmdType,
						        funName2cmdTypeMap, 5, e.toString(), this);
					}
					if(null != client) {
						client.getConnectionManager().shutdown();
						client = null;
					}
					response = null;
				} finally {
					// Paths that finish normally set client to null first, so this shutdown covers
					// only a client that was left open.
					if (null != client) {
						client.getConnectionManager().shutdown();
					}
				}
				// A command type of 1 leaves after one attempt, whether it succeeded or failed, so
				// tryCounts is not advanced.
				if (cmdType == PRIORITY_DOWNLOAD_ICON) {
					break;
				}
				tryCounts++;
			}
		} else if (!bNeedStop) {
			// Reached only when the URI is null or lacks an http scheme and the task has not been
			// cancelled.
			if (null != listener) {
				listener.onDealHttpError(cmdType, funName2cmdTypeMap, 6, "", this);
			}
			Log.v(TAG, "ERROR_URI_format_error:" + uri);
		}
	}

	public int getPriority() {
		return priority;
	}

	public int getmSerialId() {
		return mSerialId;
	}

	public boolean isUseProxy() {
		return is_use_proxy;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setDataRangeIndex(int nDataRangeIdx) {
		this.dataRangeIndex = nDataRangeIdx;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setHandler(HashMap handler) {
		this.funName2HandlerMap = handler;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProxy(String host, int port) {
		this.proxy_host = host;
		this.proxy_port = port;
	}

	public void setmSerialId(int mSerialId) {
		this.mSerialId = mSerialId;
	}

	public void useProxy(boolean is_use_proxy) {
		this.is_use_proxy = is_use_proxy;
	}
}
