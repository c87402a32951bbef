// Stand-in for com.thefinestartist:ytpa (YouTube player activity library), which no registry
// serves: finds the video id in a YouTube address.
package com.thefinestartist.ytpa.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YouTubeUrlParser {

    // youtu.be/ID, youtube.com/watch?...v=ID, youtube.com/embed/ID, /v/ID, /shorts/ID (also on
    // m., www. and youtube-nocookie.com); an id is 11 letters, digits, '-' or '_'.
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?i)^(?:https?://)?(?:www\\.|m\\.)?(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/"
                    + "(?:watch\\?(?:[^#]*&)?v=|embed/|v/|shorts/))([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-])");

    private YouTubeUrlParser() {
    }

    /**
     * The video id, or null when the address is not a YouTube video address.
     */
    public static String getVideoId(String url) {
        if (url == null)
            return null;
        Matcher matcher = VIDEO_ID.matcher(url.trim());
        return matcher.find() ? matcher.group(1) : null;
    }
}
