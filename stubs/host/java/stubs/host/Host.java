/*
 * Stand-in for the device's part at a start and in the tests (the host's part, no more): the stand-in server up, and
 * the decoder's media info for what it serves. A source's duration is that of the song its URL names (the local
 * proxy's target, or the stream URL) in the stand-in catalogue; a source that names no known song gets none, as a
 * decoder that can't read it.
 */
package stubs.host;

import android.net.Uri;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.lanvenex.statusbar.client.control.StatusBarControlProxy;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.PlaybackArea;
import stubs.server.StandInServer;

public final class Host {
	private Host() {
	}

	public static void start() throws Exception {
		StandInServer.start();
		// a fresh process: no status bar controller left by an earlier start
		ReflectionHelpers.setField(StatusBarControlProxy.getInstance(), "barController", null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			Uri uri = Uri.parse(ReflectionHelpers.<String>getField(source, "dataSource"));
			if (uri.isHierarchical() && uri.getQueryParameter("target") != null) {
				uri = Uri.parse(uri.getQueryParameter("target"));
			}
			try {
				JSONObject song = uri.getLastPathSegment() == null ? null : PlaybackArea.songOfStream(uri.getLastPathSegment());
				return song == null ? null : new ShadowMediaPlayer.MediaInfo(song.optInt("duration") * 1000, 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}
}
