/*
 * Parses the vkey answer with the platform DOM parser into an ExpressInfo: the text of the first
 * vkey element, and the text of each server element in document order. Any parse error is logged
 * and yields null, as ParseService allows.
 */
package com.tencent.miniqqmusic.basic.vkey;

import com.tencent.miniqqmusic.basic.log.MusicLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the vkey answer:
 * {@code <root><vkey>KEY</vkey><servers><server>http://host/</server>...</servers></root>}.
 */
public class Dom implements ParseService {
	public ExpressInfo doParse(InputStream in) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			ExpressInfo info = new ExpressInfo();
			NodeList keys = root.getElementsByTagName("vkey");
			// Without a vkey element mVkey stays null, while the server list may still fill.
			// getElementsByTagName searches the whole tree, not only direct children.
			if (keys.getLength() > 0) {
				info.mVkey = keys.item(0).getTextContent();
			}
			NodeList servers = root.getElementsByTagName("server");
			for (int i = 0; i < servers.getLength(); i++) {
				info.mServers.add(servers.item(i).getTextContent());
			}
			return info;
		} catch (Exception e) {
			MusicLog.e("Dom", e);
			return null;
		}
	}
}
