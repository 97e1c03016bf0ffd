/*
 * Runs a local HTTP proxy on the loopback address that relays media GET requests to a remote URL
 * carried in the query string. getInstance tries candidate ports in turn and records the one it
 * keeps, and getProxyUrl builds loopback URLs on that port with the encoded target and an optional
 * song type. serve decodes the target and copies the client's headers onto an upstream GET.
 * getHttpResponse fetches it, falling back to a fixed host set plus servers from VKeyManager when
 * the direct attempt fails for song type 2. convertResponse then turns the upstream reply into the
 * local response, and a static listener receives 403 and cache-outcome callbacks.
 */
package com.tencent.miniqqmusic.basic.proxy;

import android.net.Uri;

import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.util.FileUtils;
import com.tencent.miniqqmusic.basic.vkey.VKeyManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MiniQQMusicMediaServer extends NanoHTTPD{
	
	private static final String TAG = "MiniQQMusicMediaServer";
	private static final String HOST = "127.0.0.1";
	/**
	 * Tried in this order by getInstance; the first port whose constructor does not throw is kept
	 * in sCurrPort.
	 */
	private static final int[] PORTS = {10999, 11999, 22999, 8180, 32999};
	private static MiniQQMusicMediaServer sInstance = null;
	private static ProxyDownloaderListener sDownloaderListener = null;
	/**
	 * Port written into every proxy URL; it stays at the first candidate until getInstance records
	 * a different one.
	 */
	private static int sCurrPort = PORTS[0];
	
	/**
	 * Fallback hosts for a failed direct request; getHttpResponse joins each one with the original
	 * path and query.
	 */
	private static final HashSet<String> REQUEST_HOSTS = new HashSet<String>(){{
		add("http://cc.stream.qqmusic.qq.com/");
		add("http://ws.stream.qqmusic.qq.com/");
	}};
	
	private static final String TARGET_URL_PARAM_KEY = "target";
	private static final String SONG_TYPE_PARAM_KEY = "songType";
	
	/**
	 * Lazily creates the singleton and stops at the first port whose constructor succeeds. If
	 * every port throws, it logs and returns null, and the next call retries all ports.
	 */
	public static MiniQQMusicMediaServer getInstance() {
		if(sInstance == null) {
			for(int port : PORTS) {
				try{
					sInstance = new MiniQQMusicMediaServer(HOST, port);
				}catch(Throwable t) {
					sInstance = null;
					MusicLog.d(TAG, "Init Server: " + t);
				}
				if(sInstance != null) {
					sCurrPort = port;
					MusicLog.i(TAG, "QQMusicMediaServer start.");
					break;
				}
			}
		}
		
		if(sInstance == null) {
			MusicLog.e(TAG, "QQMusicMediaServer: Instance == null!!");
		}
		
		return sInstance;
	}
	
	public MiniQQMusicMediaServer(String hostname, int port){
		super(hostname, port);
	}
	
	public String getProxyUrl(String targetUrl){
		String url = targetUrl;
		if(targetUrl != null && !"".equals(targetUrl) && sInstance != null){
			try {
				url = "http://" + HOST + ":" + sCurrPort + "/getSources" + "?" + TARGET_URL_PARAM_KEY + "="
						+ URLEncoder.encode(targetUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				MusicLog.e(TAG, "GetProxyUrl UnsupportedEncodingException");
			}

		}
		return url;
	}
	
	public String getProxyUrl(String targetUrl, int songType) {
		String url = getProxyUrl(targetUrl);
		// Appended whether or not the one-argument overload built a proxy URL.
		url += "&" + SONG_TYPE_PARAM_KEY + "=" + songType;
		return url;
	}
	
	public void setDownloaderListener(ProxyDownloaderListener downloaderListener) {
		sDownloaderListener = downloaderListener;
	}

	/**
	 * Start failures are only logged, so callers see no exception when the socket cannot be
	 * opened.
	 */
	@Override
	public void start() {
		try{
			super.start();
		}catch(Exception ex){
			MusicLog.e(TAG, "Server Start Exception: " + ex);
		}
	}
	
	@Override
	public Response serve(IHTTPSession session){
		MusicLog.i("MINIQQMUSIC_TIMESTAMP", "serve: " + MiniQQMusicConfig.getTimeElapse());
		Map<String, String> headerMap = session.getHeaders();
		
		String targetUrl = "";
		String songTypeStr = "2";
		String queryParamStr = session.getQueryParameterString();
		try{
			HashMap<String, String> queryParamMap = getQueryParams(queryParamStr);
			// With no target parameter, decode is given null and throws; the catch leaves
			// targetUrl empty, so the 400 reply below is returned.
			targetUrl = URLDecoder.decode(queryParamMap.get(TARGET_URL_PARAM_KEY), "UTF-8");
			songTypeStr = queryParamMap.get(SONG_TYPE_PARAM_KEY);
		}catch(Exception e) {
			MusicLog.e(TAG, "Exception on serve: " + e.getMessage());
		}
		Response resp = new Response(Response.Status.BAD_REQUEST);
		
		if(targetUrl != null && !"".equals(targetUrl)){
			HttpGet httpGet = new HttpGet(targetUrl);
			if(headerMap != null){
				Iterator<Map.Entry<String, String>> it = headerMap.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, String> e = it.next();
					String key = e.getKey();
					String value = e.getValue();
					// The client's Host names the loopback proxy, so it is replaced with the
					// target's host before forwarding.
					if("Host".equalsIgnoreCase(key))
						value = Uri.parse(targetUrl).getHost();
					if("Range".equalsIgnoreCase(key))
						key = "Range";
					// The remote-addr entry from the local session is left off the upstream
					// request.
					if(!"remote-addr".equalsIgnoreCase(key))
						httpGet.setHeader(key, value);
				}
			}
						
			HttpResult httpResult = getHttpResponse(targetUrl, songTypeStr, httpGet);
			resp = convertResponse(httpResult);
		}else{
			MusicLog.e(TAG, "TargetUrl Error! QueryParamStr: " + queryParamStr);
		}
		
		return resp;
	}
	
	private HttpResult getHttpResponse(String url, String songTypeStr, HttpGet httpGet) {

		// Copied so that servers added below never grow the shared static set.
		HashSet<String> tryHosts = new HashSet<String>(REQUEST_HOSTS);
		
		HttpResult httpResult = new HttpResult();
		int songType = 2;
		if(songTypeStr != null && !"".equals(songTypeStr)) {
			// Non-numeric text makes parseInt throw here, outside any try, so the exception leaves
			// serve.
			songType = Integer.parseInt(songTypeStr);
		}
		
		try{
			MusicLog.d(TAG, "try default url:" + url);
			URI uri = new URI(url);
			httpGet.setURI(uri);
			// Overrides any Host copied from the client so it matches the URI actually requested.
			httpGet.setHeader("host", uri.getHost());
			httpResult = executeHttpRequest(httpGet);
		}catch(Exception e){
			MusicLog.e(TAG, "Exception on url: " + url);
		}
		
        if(!httpResult.isReqSucc){
        	// Only song type 2 retries on other hosts; any other type returns the failed result as
        	// is.
        	if(songType != 2) {
        		return httpResult;
        	}
        	
        	MusicLog.i(TAG, "try other host.");
        	try{
        		// Servers are added only when no key is remembered yet or the current key still
        		// equals the remembered one, and only from lists with more than two entries. Once
        		// the key differs, this branch is skipped and the remembered key is left
        		// unchanged.
        		if(mLastVKey == null || mLastVKey.equals(VKeyManager.sharedInstance().getVKey())){
        			mLastVKey = VKeyManager.sharedInstance().getVKey();
					synchronized (MiniQQMusicMediaServer.class) {
						ArrayList<String> servers = VKeyManager.sharedInstance().mExpressInfo.mServers;
						if(servers != null && servers.size() > 2) {
							for(String server : servers) {
								tryHosts.add(server);
							}
						}
					}
        		}
    		}catch(Exception e){
    			MusicLog.e(TAG, "Exception on Adding Ip Cars to Try: " + e);
    		}
        	
        	try{
        		URI uri = new URI(url);
    			String entityPath = uri.getPath();
    			if(uri.getQuery() != null)
    				entityPath += "?" + uri.getQuery();

    			// HashSet iteration order is unspecified, so the fallback order is not fixed. The
    			// loop stops at the first success; otherwise the last failed result is kept.
    			for(String host: tryHosts) {
    				String requestUrl = host.replaceAll("/$", "") + "/" + entityPath.replaceAll("^/", "");
    				uri = new URI(requestUrl);
    				MusicLog.d(TAG, "try requestUrl: " + requestUrl);
    				httpGet.setURI(uri);
    				httpGet.setHeader("host", uri.getHost());
    				httpResult = executeHttpRequest(httpGet);
    				if(httpResult.isReqSucc){
    					break;
    				}
    			}
        	}catch(Exception e){
        		MusicLog.e(TAG, "Exception on try other host!");
        	}
        }

        // Only logs; the result is returned unchanged.
        if(httpResult.isReqSucc && httpResult.response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
        	MusicLog.i(TAG, "skip cache.");
        }
        
		return httpResult;
	}
	
	/**
	 * Uses a fresh client per call and counts only 200 or 206 as success. The connection manager
	 * is shut down only on failure, because on success the entity is still read later by
	 * convertResponse.
	 */
	private HttpResult executeHttpRequest(HttpGet httpGet) {
		DefaultHttpClient client = new DefaultHttpClient();
		
		HttpResult ret = new HttpResult();
		
		try{
			MusicLog.i("MINIQQMUSIC_TIMESTAMP", "execute begin: " + MiniQQMusicConfig.getTimeElapse());
			HttpResponse resp = client.execute(httpGet);
			MusicLog.i("MINIQQMUSIC_TIMESTAMP", "execute finished: " + MiniQQMusicConfig.getTimeElapse());
			if(resp != null && resp.getStatusLine() != null){
				int statusCode = resp.getStatusLine().getStatusCode();
				// On 416 the request is re-sent once without Range, and the status of that second
				// reply decides the rest.
				if(statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE){
					httpGet.removeHeaders("Range");
					resp = client.execute(httpGet);
					if(resp != null && resp.getStatusLine() != null){
						statusCode = resp.getStatusLine().getStatusCode();
					}
				}
				// Checked after the possible retry, so a 403 from the second reply also reaches
				// the listener.
				if(statusCode == HttpStatus.SC_FORBIDDEN && sDownloaderListener != null) {
					sDownloaderListener.onMeet403();
				}
				if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT){
					ret.response = resp;
					ret.isReqSucc = true;
				}
			}
		}catch(Exception e){
			MusicLog.d(TAG, "Exception on ExecuteHttpRequest: " + e);
		}
		if(!ret.isReqSucc)
			client.getConnectionManager().shutdown();
		
		return ret;
	}
	
	// 将上游响应转换为本地服务的响应，已缓存时从缓存文件读取数据
	private Response convertResponse(HttpResult httpResult) {
		// Stays null when there is no upstream response, so serve then returns null rather than
		// its 400 default.
		Response resp = null;
		HttpResponse response = httpResult.response;
		if(response != null) {
			// All upstream headers are copied, and the status changes from OK only when the
			// upstream returned 206.
			resp = new Response(Response.Status.OK);
			try{
				if(response.getAllHeaders() != null){
					for(Header header: response.getAllHeaders()){
						resp.addHeader(header.getName(), header.getValue());
					}
				}
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)
					resp.setStatus(Response.Status.PARTIAL_CONTENT);
				if(response.getEntity().getContentType() != null)
					resp.setMimeType(response.getEntity().getContentType().getValue());
				// HttpEntity reports a negative length when it is unknown, and that value is
				// passed through as is.
				resp.setContentLength(response.getEntity().getContentLength());
				
				if(httpResult.isCached()) {
					MusicLog.i("MINIQQMUSIC_TIMESTAMP", "setData begin: " + MiniQQMusicConfig.getTimeElapse());
					resp.setData(new FileInputStream(httpResult.cachePath));
					MusicLog.i("MINIQQMUSIC_TIMESTAMP", "setData end: " + MiniQQMusicConfig.getTimeElapse());
				}
				else {
					resp.setData(response.getEntity().getContent());
				}
				
			}catch(Exception e){
				MusicLog.e(TAG, "Exception on convert response: " + e);
			}
		}
		return resp;
	}
	
	/**
	 * Writes the upstream body to a temp file named by getCacheName, then copies it to a ".cp"
	 * sibling that is reported to the listener. Returns the cache path on success, and an empty
	 * string if the file already exists or writing fails. Reading consumes the entity, so its
	 * content cannot be streamed again afterwards.
	 */
	private String cache(String url, HttpResponse response) {
		String ret = "";

		String cachePath = TmpCacheManager.getInstance().getProperPath(true) + getCacheName(url);
		if (new File(cachePath).exists()) {
			MusicLog.i(TAG, "already cached!");
		} else {
			String cacheCpPath = cachePath + ".cp";
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				fos = new FileOutputStream(new File(cachePath), false);
				bos = new BufferedOutputStream(fos);
				InputStream is = response.getEntity().getContent();
				
				MusicLog.i("MINIQQMUSIC_TIMESTAMP", "cache start: " + MiniQQMusicConfig.getTimeElapse());
				byte[] buf = new byte[1024 * 16];
				int hasread = 0;
				while ((hasread = is.read(buf, 0, buf.length)) > 0) {
					bos.write(buf, 0, hasread);
				}
				bos.flush();
				MusicLog.i("MINIQQMUSIC_TIMESTAMP", "cache finish: " + MiniQQMusicConfig.getTimeElapse());
				// The copy and the success callback happen only after the full body has been
				// flushed, so the listener never gets a partly written ".cp" file.
				FileUtils.copyFile(cachePath, cacheCpPath);
				MusicLog.i("MINIQQMUSIC_TIMESTAMP", "copy finish: " + MiniQQMusicConfig.getTimeElapse());
				ret = cachePath;
				if(sDownloaderListener != null) {
					sDownloaderListener.onProxyDownloaderSucceed(url, cacheCpPath);
				}

			} catch (Exception e) {
				MusicLog.e(TAG, "Exception on Cache: " + e);
				if(sDownloaderListener != null) {
					sDownloaderListener.onProxyDownloaderFailed(url, cacheCpPath);
				}
			}finally{
				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
					if (bos != null) {
						bos.close();
						bos = null;
					}
				} catch (Exception e) {
					MusicLog.e(TAG, "Exception on Cache Close: " + e);
				}
			}

			MusicLog.d(TAG, "Cache Finished!");
		}
		
		return ret;
	}
	
	private String mLastVKey = null;//记录上次的key，测试过一次就不需要了
	
	/**
	 * Splits on '&' and then on '='. A pair without a value is skipped, a value containing '='
	 * keeps only the text before its next '=', and a repeated key keeps its last value.
	 */
	private HashMap<String, String> getQueryParams(String queryParams) {
		HashMap<String, String> queryParamMap = new HashMap<String, String>();
		try{
			if(queryParams != null && !"".equals(queryParams)){
				String[] queryParamArr = queryParams.split("&");
				for(String queryParamStr : queryParamArr) {
					String[] queryParam = queryParamStr.split("=");
					if(queryParam.length > 1) {
						queryParamMap.put(queryParam[0], queryParam[1]);
					}
				}
			}
		}catch(Exception ex){
			MusicLog.e(TAG, "getQueryParams Exception: " + ex.getMessage());
		}
		return queryParamMap;
	}
	
	private String getCacheName(String url) {
		String name = "";
		if(url != null && !"".equals(url)) {
			if(url.indexOf('?') > 1) {
				name = "tmp_" + url.substring(0, url.indexOf('?')).hashCode();
			}else {
				name = "tmp_" + url.hashCode();
			}
		}
		return name;
	}
	
	/**
	 * Per-request outcome: the success flag, the upstream response, and an optional cache path
	 * that makes convertResponse read from the file instead of the entity.
	 */
	private class HttpResult{
		HttpResponse response = null;
		String cachePath = "";
		boolean isReqSucc = false;
		
		public HttpResult() {}
		
		public boolean isCached() {
			return cachePath != null && !"".equals(cachePath);
		}
	}
}
