package com.lanmelix.parser;

import java.util.List;

import com.lanmelix.parser.model.MediaFile;

/**
 * Chooses which of an ad's media files to play: a file with a url, of a type the platform plays, with the highest
 * bitrate; when no file has a playable type, the first file with a url.
 */
final class AudioFocusController {
	private static final String[] PLAYABLE_TYPES = { "audio/mpeg", "audio/mp3", "audio/mp4", "audio/aac", "audio/ogg",
			"audio/wav", "video/mp4", "video/3gpp", "video/webm" };

	MediaFile pickMediaFile(List<MediaFile> mediaFiles) {
		MediaFile best = null;
		MediaFile firstWithUrl = null;
		for (MediaFile mediaFile : mediaFiles) {
			if (mediaFile.getText() == null || mediaFile.getText().length() == 0)
				continue;
			if (firstWithUrl == null)
				firstWithUrl = mediaFile;
			if (isPlayable(mediaFile.getType()) && (best == null || mediaFile.getBitrate() > best.getBitrate()))
				best = mediaFile;
		}
		return best != null ? best : firstWithUrl;
	}

	private static boolean isPlayable(String type) {
		if (type == null)
			return false;
		for (String playable : PLAYABLE_TYPES) {
			if (playable.equalsIgnoreCase(type.trim()))
				return true;
		}
		return false;
	}
}
