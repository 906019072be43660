/*
 * Static helpers for the player: display size lookup, subtitle MIME detection from URLs,
 * main-thread dispatch, subtitle timestamp and HTML formatting, cue conversion to ExoPlayer,
 * offline stream-key loading, track selection overrides and time unit conversion. Most methods
 * stand alone, but the selection override helpers work together. createSelectionOverride builds
 * overrides with data 1, which applySelectionOverride treats specially, and
 * validateSelectionOverride returns such fresh overrides. The only shared state is the cached
 * display size.
 */
package com.bitmovin.player.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.Pair;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineSourceFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.StateUtils;
import com.bitmovin.player.offline.storage.TrackState;
import com.bitmovin.player.offline.storage.TrackStateFile;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PlayerUtils {

	/**
	 * Filled on the first getDisplaySize call and then returned by every later call, whatever
	 * context is passed.
	 */
	private static Point cachedDisplaySize = null;

	public static Point getDisplaySize(Context context) {
		if (cachedDisplaySize == null) {
			cachedDisplaySize = Util.getCurrentDisplayModeSize(context);
		}
		return cachedDisplaySize;
	}

	/**
	 * The extension must end the URL or be followed by a query string, and matching ignores case.
	 * So subs.VTT?token=1 gives WebVTT, while subs.vtt.gz gives null. The checks run in the order
	 * VTT, SSA, TTML, and .xml also counts as TTML.
	 */
	public static String getSubtitleMimeType(String url) {

		if (url == null) {
			return null;
		}

		Pattern vttPattern = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
		Pattern ssaPattern = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
		Pattern ttmlPattern = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);

		if (vttPattern.matcher(url).find())
			return MimeTypes.TEXT_VTT;

		if (ssaPattern.matcher(url).find())
			return MimeTypes.TEXT_SSA;

		if (ttmlPattern.matcher(url).find())
			return MimeTypes.APPLICATION_TTML;

		// unknown format
		return null;
	}

	public static String encodeUri(String uri) {
		// Uri.encode leaves '.' unescaped, so it is encoded separately
		return Uri.encode(uri).replace(".", "%2E");
	}

	/**
	 * Runs the task inline when already on the main thread and otherwise posts it to the handler.
	 * Off the main thread with a null handler, the task is not run.
	 */
	public static void runOnMainThread(Handler handler, Runnable runnable) {
		if (runnable == null) {
			return;
		}

		if (isMainThread()) {
			runnable.run();
		} else if (handler != null) {
			handler.post(runnable);
		}
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Builds [H:]MM:SS.mmm, then drops trailing zeros of the fraction. For 3,723,450 ms the steps
	 * give 3723 s and 450 ms, then 62 min and 3 s, then 1 h and 2 min. That yields 1:02:03.450 and
	 * finally 1:02:03.45. Hours appear only when nonzero.
	 */
	public static String formatTimestamp(long timestampMs) {

		StringBuilder sb = new StringBuilder();

		long timestampS = timestampMs / 1000;
		timestampMs = timestampMs - (timestampS * 1000);  // 0..999

		long timestampM = timestampS / 60;
		timestampS = timestampS - (timestampM * 60);  // 0..59

		long timestampH = timestampM / 60;

		if (timestampH > 0) {
			timestampM = timestampM - (timestampH * 60);  // 0..59
			sb.append(timestampH).append(":");
		}
		sb.append(String.format("%02d:%02d.%03d", timestampM, timestampS, timestampMs));

		// Remove trailing zeros
		for (int i = sb.length() - 1; i > 0; i--) {
			if (sb.charAt(i) == '0') {
				sb.deleteCharAt(i);
			} else {
				// All fraction digits were zero, so one is put back: 5000 ms becomes 00:05. and
				// then 00:05.0.
				if (sb.charAt(i) == '.') {
					sb.append('0');
				}
				break;
			}
		}
		return sb.toString();
	}

	public static String escapeHtml(String unsafe) {
		if (unsafe == null) {
			return null;
		}

		StringBuilder safe = new StringBuilder();

		char c;
		boolean lastCharWasSpace = false;
		char[] sourceChar = unsafe.toCharArray();
		for (int i = 0; i < sourceChar.length; i++) {
			c = sourceChar[i];

			// Every second space of a run becomes &nbsp; and resets the flag, so three spaces give
			// space, &nbsp;, space. HTML would otherwise collapse the run to one space.
			if (c == ' ' && lastCharWasSpace) {
				safe.append("&nbsp;");
				lastCharWasSpace = false;
				continue;
			} else if (c == ' ') {
				lastCharWasSpace = true;
			} else {
				lastCharWasSpace = false;
			}

			switch (c) {
				case '<':
					safe.append("&lt;");
					break;
				case '>':
					safe.append("&gt;");
					break;
				case '"':
					safe.append("&quot;");
					break;
				case '&':
					safe.append("&amp;");
					break;
				case '\n':
					safe.append("<br>");
					break;
				case '\t':
					safe.append("&nbsp; &nbsp; &nbsp;");
					break;
				default:
					// Characters outside ASCII become decimal numeric references of their UTF-16
					// code unit, so é gives &#233;.
					if (c < 128) {
						safe.append(c);
					} else {
						safe.append("&#").append((int) c).append(";");
					}
					break;
			}
		}
		return safe.toString();
	}

	public static boolean isCastSessionConnected(CastSession castSession) {
		return castSession != null && castSession.isConnected();
	}

	public static boolean equalsNullSafe(Object lhs, Object rhs) {
		return lhs == null ? rhs == null : lhs.equals(rhs);
	}

	/**
	 * Text cues carry text, alignment and the source window colour with the window-colour flag
	 * set. Image cues carry only the bitmap and its height, with the flag cleared and black as
	 * colour. Line, position, anchors and size are copied the same way in both branches.
	 */
	public static Cue convertCue(com.bitmovin.player.config.track.Cue sourceCue) {
		if (sourceCue.getImage() == null) {
			return new Cue(sourceCue.getText(), sourceCue.getTextAlignment(), null, sourceCue.getLine(),
					sourceCue.getLineType().getValue(), sourceCue.getLineAnchor().getValue(), sourceCue.getFractionalPosition(),
					sourceCue.getPositionAnchor().getValue(), Cue.TYPE_UNSET, Cue.DIMEN_UNSET, sourceCue.getSize(), Cue.DIMEN_UNSET,
					true, sourceCue.getWindowColor(), Cue.TYPE_UNSET, null);
		} else {
			return new Cue(null, null, sourceCue.getImage(), sourceCue.getLine(), sourceCue.getLineType().getValue(),
					sourceCue.getLineAnchor().getValue(), sourceCue.getFractionalPosition(), sourceCue.getPositionAnchor().getValue(), Cue.TYPE_UNSET,
					Cue.DIMEN_UNSET, sourceCue.getSize(), sourceCue.getBitmapHeight(), false, Color.BLACK, Cue.TYPE_UNSET, null);
		}
	}

	/**
	 * Any parse failure, a null string included, returns the default: "42" gives 42, and "4.2"
	 * gives defaultValue.
	 */
	public static int parseIntOrDefault(String str, int defaultValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * The pairs follow the map's own iteration order.
	 */
	public static <T, E> List<Pair<T, E>> mapToPairs(Map<T, E> map) {
		List<Pair<T, E>> result = new ArrayList<>();

		for (Map.Entry<T, E> entry : map.entrySet()) {
			result.add(Pair.create(entry.getKey(), entry.getValue()));
		}

		return result;
	}

	/**
	 * Returns null, not an empty list, unless the item is an offline item restricted to offline
	 * playback, so callers can tell no restriction from a restriction with no keys. Otherwise it
	 * reads the stream-key track states from the item's offline file and keeps only StreamKey
	 * data. Read errors propagate as IOException.
	 */
	public static List<StreamKey> getStreamKeys(SourceItem sourceItem) throws IOException {
		List<StreamKey> result = new ArrayList<>();
		if (!(sourceItem instanceof OfflineSourceItem)) {
			return null;
		}

		OfflineSourceItem offlineSourceItem = (OfflineSourceItem) sourceItem;
		if (!offlineSourceItem.isRestrictToOffline()) {
			return null;
		}

		TrackStateFile trackStateFile = new TrackStateFile(OfflineSourceFiles.getOfflineFile(offlineSourceItem));
		List<TrackState> trackStates = trackStateFile.readTrackStates(StateUtils.STREAM_KEY_STATE);
		for (TrackState trackState : trackStates) {
			if (trackState.getData() instanceof StreamKey) {
				result.add((StreamKey) trackState.getData());
			}
		}

		return result;
	}

	/**
	 * Overrides built by createSelectionOverride carry data 1, so applying one to a renderer with
	 * a single track group clears the override instead of setting it.
	 */
	public static DefaultTrackSelector.ParametersBuilder applySelectionOverride(DefaultTrackSelector.ParametersBuilder builder,
																				TrackGroupArray trackGroups,
																				int rendererIndex,
																				SelectionOverride selectionOverride) {
		if (selectionOverride.groupIndex < 0 || selectionOverride.groupIndex >= trackGroups.length
				|| (selectionOverride.data == 1 && trackGroups.length <= 1)) {
			// deactivate selection override if invalid group index or if data is 1 and there is no other track group
			return builder.clearSelectionOverride(rendererIndex, trackGroups);
		} else return builder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
	}

	/**
	 * The returned override keeps only the group index. Its track indices and data are replaced by
	 * those that createSelectionOverride sets.
	 */
	public static SelectionOverride validateSelectionOverride(SelectionOverride selectionOverride, TrackGroupArray trackGroups) {
		if (selectionOverride == null) {
			return null;
		}

		// deactivate selection override if invalid group index
		if (selectionOverride.groupIndex < 0 || selectionOverride.groupIndex >= trackGroups.length) {
			return null;
		}

		// replace with a fresh override for the same group
		return createSelectionOverride(selectionOverride.groupIndex);
	}

	/**
	 * Creates an override with no track indices, a manual selection reason and data 1, the value
	 * that applySelectionOverride checks.
	 */
	public static SelectionOverride createSelectionOverride(int groupId) {
		return new SelectionOverride(groupId,
				new int[0], C.SELECTION_REASON_MANUAL,
				1);
	}

	/**
	 * Removes at most one delimiter from each end: "abc" and abc" both give abc, while ""abc""
	 * gives "abc". Both ends are read with charAt, so value must not be empty.
	 */
	public static String trimDelimiter(String value, char delimiter) {
		int startIndex = 0;

		if (value.charAt(0) == delimiter) {
			startIndex = 1;
		}

		if (value.charAt(value.length() - 1) == delimiter) {
			return value.substring(startIndex, value.length() - 1);
		} else {
			return value.substring(startIndex);
		}
	}

	public static double msToSeconds(long ms) {
		return  (1.0 * ms) / 1000.0;
	}

	/**
	 * The cast truncates toward zero, so 1.2345 s gives 1234 ms.
	 */
	public static long secondsToMs(double seconds) {
		return (long) (seconds * 1000.0);
	}
	/**
	 * 2,500,000 us gives 2.5 s.
	 */
	public static double usToSeconds(long us) { return (us / 1000000.0);}

}
