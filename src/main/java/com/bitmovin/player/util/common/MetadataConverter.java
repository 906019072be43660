/*
 * Converts ExoPlayer metadata into the player's own Metadata model from three sources: HLS SCTE
 * tags, lists of ID3 frames and emsg event messages. For SCTE, a regex splits the tag's message
 * string into attributes, each attribute becomes a key/value ScteMessage, and PlayerUtils turns
 * the start offset from microseconds into seconds. ID3 frames are mapped by their runtime class,
 * recursing into the subframes of chapter and table-of-contents frames, while emsg events are
 * copied field by field. The class keeps no state beyond a logger and the compiled pattern, so its
 * static methods can be called in any order.
 */
package com.bitmovin.player.util.common;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.model.scte.ScteMessage;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataConverter {

	/**
	 * Used only to report ID3 frames of a class that convertId3Frame does not map.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MetadataConverter.class);

	/**
	 * Splits on commas outside quotes. The first alternative keeps a quoted value such as B="x,y"
	 * whole and also matches at the end of the input, and the second takes anything up to the next
	 * comma. An unquoted last attribute has no trailing comma, so it is never matched here.
	 */
	private static final Pattern scteAttributePattern = Pattern.compile("([^,]*=\"[^\"]*\")(?:,|$)|([^,]*),");

	/**
	 * Each attribute of the tag's message becomes one ScteMessage, in input order. The start
	 * offset is converted from microseconds, so 2,500,000 us gives 2.5 seconds. An empty message
	 * yields no attributes, and so a Metadata with an empty list.
	 */
	public static Metadata convertScteTag(ScteTag scteTag) {
		List<ScteMessage> scteMessages = new ArrayList<>();

		for (String message : splitScteMessage(scteTag.message)) {
			ScteMessage scteMessage = parseScteMessage(message);

			// parseScteMessage returns null only for a null attribute, and such entries are
			// dropped rather than added.
			if (scteMessage == null)
				continue;

			scteMessages.add(scteMessage);
		}

		return new Metadata(scteMessages, PlayerUtils.usToSeconds(scteTag.startOffsetUs));
	}

	/**
	 * Every entry must be an ExoPlayer Id3Frame, because each one is cast without a check. A frame
	 * of a class that convertId3Frame does not map becomes null and is still added, so list
	 * positions stay aligned with the input.
	 */
	public static Metadata convertId3Metadata(com.google.android.exoplayer2.metadata.Metadata exoPlayerMetadata, double startTimeSeconds) {
		List<com.bitmovin.player.model.id3.Id3Frame> bitmovinFrames = new ArrayList<>();

		for (int i = 0; i < exoPlayerMetadata.length(); i++) {
			Id3Frame exoPlayerFrame = (Id3Frame) exoPlayerMetadata.get(i);
			com.bitmovin.player.model.id3.Id3Frame bitmovinFrame = convertId3Frame(exoPlayerFrame);
			bitmovinFrames.add(bitmovinFrame);
		}

		return new Metadata(bitmovinFrames, startTimeSeconds);
	}

	/**
	 * Scheme URI, value, duration in milliseconds, id and payload are passed across unchanged.
	 * startTimeSeconds comes from the caller rather than from the events.
	 */
	public static Metadata convertEmsgMetadata(com.google.android.exoplayer2.metadata.Metadata exoPlayerMetadata, double startTimeSeconds) {
		List<com.bitmovin.player.model.emsg.EventMessage> eventMessages = new ArrayList<>();

		for (int i = 0; i < exoPlayerMetadata.length(); i++) {
			EventMessage exoPlayerEvent = (EventMessage) exoPlayerMetadata.get(i);
			com.bitmovin.player.model.emsg.EventMessage eventMessage = new com.bitmovin.player.model.emsg.EventMessage(exoPlayerEvent.schemeIdUri, exoPlayerEvent.value, exoPlayerEvent.durationMs, exoPlayerEvent.id, exoPlayerEvent.messageData);
			eventMessages.add(eventMessage);
		}

		return new Metadata(eventMessages, startTimeSeconds);
	}

	/**
	 * Collects each comma-terminated or quoted attribute from the pattern's matches, then adds
	 * whatever text remains after the last match. For A=1,B="x,y",C=2 the first match gives A=1
	 * through group 2 and ends at 4. The second gives B="x,y" through group 1 and ends at 12. C=2
	 * has no comma, so it is taken from the tail, giving three attributes.
	 */
	private static List<String> splitScteMessage(String message) {
		Matcher matcher = scteAttributePattern.matcher(message);

		List<String> messages = new ArrayList<>();
		int lastPattern = -1;
		while (matcher.find()) {

			lastPattern = matcher.end();
			String attribute = matcher.group(1);
			if (attribute == null) { // if group 1 did not match in the regular expression check group 2
				attribute = matcher.group(2);
			}
			messages.add(attribute);
		}

		// With no match at all, the whole message is the tail, so A=1 alone gives a one-element
		// list.
		if (lastPattern < 0)
			lastPattern = 0;

		// The tail after the last match has no comma of its own, so it is
		// appended here. A trailing comma in the input adds an empty string.
		if (lastPattern < message.length() || message.endsWith(","))
			messages.add(message.substring(lastPattern));
		return messages;
	}

	/**
	 * Chooses the model class by the frame's runtime type and copies its fields. Any other frame
	 * type is logged at debug level and yields null.
	 */
	private static com.bitmovin.player.model.id3.Id3Frame convertId3Frame(Id3Frame exoPlayerFrame) {
		com.bitmovin.player.model.id3.Id3Frame bitmovinFrame = null;

		if (exoPlayerFrame instanceof ApicFrame) {
			ApicFrame exoPlayerApicFrame = (ApicFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.ApicFrame(exoPlayerApicFrame.mimeType,
				exoPlayerApicFrame.description, exoPlayerApicFrame.pictureType, exoPlayerApicFrame.pictureData);
		} else if (exoPlayerFrame instanceof BinaryFrame) {
			BinaryFrame exoPlayerBinaryFrame = (BinaryFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.BinaryFrame(exoPlayerBinaryFrame.id,
				exoPlayerBinaryFrame.data);
		} else if (exoPlayerFrame instanceof ChapterFrame) {
			ChapterFrame exoPlayerChapterFrame = (ChapterFrame) exoPlayerFrame;
			// Subframes are converted recursively into an array of the same length and order, so a
			// nested unmapped frame leaves a null slot.
			com.bitmovin.player.model.id3.Id3Frame[] subframes = new com.bitmovin.player.model.id3.Id3Frame[exoPlayerChapterFrame.subFrames.length];
			for (int i = 0; i < exoPlayerChapterFrame.subFrames.length; i++) {
				subframes[i] = convertId3Frame(exoPlayerChapterFrame.subFrames[i]);
			}

			bitmovinFrame = new com.bitmovin.player.model.id3.ChapterFrame(exoPlayerChapterFrame.chapterId,
				exoPlayerChapterFrame.startTimeMs, exoPlayerChapterFrame.endTimeMs, exoPlayerChapterFrame.startOffset,
				exoPlayerChapterFrame.endOffset, subframes);
		} else if (exoPlayerFrame instanceof ChapterTocFrame) {
			ChapterTocFrame exoPlayerChapterTocFrame = (ChapterTocFrame) exoPlayerFrame;
			// Uses the same recursion as chapter frames, and the child element ids are passed
			// through as they are.
			com.bitmovin.player.model.id3.Id3Frame[] subframes = new com.bitmovin.player.model.id3.Id3Frame[exoPlayerChapterTocFrame.subFrames.length];
			for (int i = 0; i < exoPlayerChapterTocFrame.subFrames.length; i++) {
				subframes[i] = convertId3Frame(exoPlayerChapterTocFrame.subFrames[i]);
			}

			bitmovinFrame = new com.bitmovin.player.model.id3.ChapterTocFrame(exoPlayerChapterTocFrame.elementId, exoPlayerChapterTocFrame.isRoot,
				exoPlayerChapterTocFrame.isOrdered, exoPlayerChapterTocFrame.children, subframes);
		} else if (exoPlayerFrame instanceof CommentFrame) {
			CommentFrame exoPlayerCommentFrame = (CommentFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.CommentFrame(exoPlayerCommentFrame.language,
				exoPlayerCommentFrame.description, exoPlayerCommentFrame.text);
		} else if (exoPlayerFrame instanceof GeobFrame) {
			GeobFrame exoPlayerGeobFrame = (GeobFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.GeobFrame(exoPlayerGeobFrame.mimeType,
				exoPlayerGeobFrame.filename, exoPlayerGeobFrame.description, exoPlayerGeobFrame.data);
		} else if (exoPlayerFrame instanceof PrivFrame) {
			PrivFrame exoPlayerPrivFrame = (PrivFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.PrivFrame(exoPlayerPrivFrame.owner,
				exoPlayerPrivFrame.privateData);
		} else if (exoPlayerFrame instanceof TextInformationFrame) {
			TextInformationFrame exoPlayerTextInformationFrame = (TextInformationFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.TextInformationFrame(exoPlayerTextInformationFrame.id,
				exoPlayerTextInformationFrame.description, exoPlayerTextInformationFrame.value);
		} else if (exoPlayerFrame instanceof UrlLinkFrame) {
			UrlLinkFrame usLinkframe = (UrlLinkFrame) exoPlayerFrame;
			bitmovinFrame = new com.bitmovin.player.model.id3.UrlLinkFrame(usLinkframe.id, usLinkframe.description,
				usLinkframe.url);
		} else {
			logger.debug("exoPlayerFrame could not be converted to a bitmovinFrame");
		}

		return bitmovinFrame;
	}

	/**
	 * Splits on '=' and takes the first piece as key and the second as value, with one surrounding
	 * quote removed at each end. For B="x,y" this gives key B and value x,y. An attribute with no
	 * '=', or with nothing after it, gives a null value.
	 */
	private static ScteMessage parseScteMessage(String message) {
		if (message == null)
			return null;

		String[] splitEvent = message.split("=");
		String key = splitEvent[0];
		String value = null;
		if (splitEvent.length > 1) {
			value = PlayerUtils.trimDelimiter(splitEvent[1], '"');
		}

		return new ScteMessage(key, value);
	}

}
