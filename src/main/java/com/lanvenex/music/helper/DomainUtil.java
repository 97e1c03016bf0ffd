/*
 * Picks a set of service hosts from the domain tag that Cocos2dxHelper reports and exposes them
 * through static getters, some as full URLs.
 */
package com.lanvenex.music.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Hosts for each distribution domain; every getter returns an empty string or empty-host URL until
 * init runs.
 */
public class DomainUtil {

	private static String domainTag = "";
	private static String proxyHost = "";
	private static String monitorHost = "";
	private static String omgHost = "";
	private static String commonHost = "";
	private static String logHost = "";
	private static String pingHost = "";

	public static String getProxyHost() {
		return proxyHost;
	}

	public static void init(Context context) {

		// Defaults are assigned first so that an empty or unrecognized tag keeps them; tags are
		// compared ignoring case.
		domainTag = Cocos2dxHelper.getDomain(context);
		
		proxyHost = "proxy-music.play.alpha.example";
		monitorHost = "monitor-uu.play.alpha.example";
		omgHost = "mta.play.alpha.example";
		commonHost = "tv.alpha.example";
		logHost = "log-oma.play.alpha.example";
		pingHost = "pingmid.service.example";

		if (!TextUtils.isEmpty(domainTag)) {

			// The first recognized tag assigns exactly the default hosts, so it behaves like no
			// tag.
			if (domainTag.equalsIgnoreCase("GITV")) {
				proxyHost = "proxy-music.play.alpha.example";
				monitorHost = "monitor-uu.play.alpha.example";
				omgHost = "mta.play.alpha.example";
				commonHost = "tv.alpha.example";
				logHost = "log-oma.play.alpha.example";
				pingHost = "pingmid.service.example";
			}else if (domainTag.equalsIgnoreCase("CIBNTV")) {
				proxyHost = "proxy-music.play.beta.example" ;
				monitorHost = "monitor-uu.play.beta.example";
				omgHost = "mta.play.beta.example";
				commonHost = "tv.beta.example";
				logHost = "log-oma.play.beta.example";
				pingHost = "pingmid.play.beta.example";
			}else if (domainTag.equalsIgnoreCase("OTTCN")) {
				proxyHost = "proxy-music.play.gamma.example" ;
				monitorHost = "monitor-uu.play.gamma.example";
				omgHost = "mta.play.gamma.example";
				commonHost = "tv.gamma.example";
				logHost = "log-oma.play.gamma.example";
				pingHost = "pingmid.play.gamma.example";
			}else if (domainTag.equalsIgnoreCase("SNM")) {
				proxyHost = "proxy-music.play.delta.example" ;
				monitorHost = "monitor-uu.play.delta.example";
				omgHost = "mta.play.delta.example";
				commonHost = "tv.delta.example";
				logHost = "log-oma.play.delta.example";
				pingHost = "pingmid.play.delta.example";
			}
		}

		TVCommonLog.d("DomainUtil", "init().mDomainTag=" + domainTag
					+ ",mCommonHost=" + commonHost);
	}
	
	public static String getMonitorUrl() {
		// Builds a plain http URL with a fixed upload path; before init the host part is empty.
		return "http://" + monitorHost + "/analytics/upload";
	}
	
	public static String getOmgHost() {
		return omgHost;
	}

	public static String getCommonHost() {
		return commonHost;
	}

	public static String getLogHost() {
		return logHost;
	}

	public static String getPingUrl() {
		// Adds an explicit port 80 and a trailing slash to the ping host.
		return "http://" + pingHost + ":80/";
	}

	/**
	 * getTvHost and getHost both return commonHost, the same value as getCommonHost.
	 */
	public static String getTvHost() {
		return commonHost;
	}

	public static String getHost() {
		return commonHost;
	}
}
