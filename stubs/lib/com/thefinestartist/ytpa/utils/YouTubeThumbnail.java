// Stand-in for com.thefinestartist:ytpa (YouTube player activity library), which no registry
// serves: builds a video's thumbnail address.
package com.thefinestartist.ytpa.utils;

import com.thefinestartist.ytpa.enums.Quality;

public final class YouTubeThumbnail {

    private YouTubeThumbnail() {
    }

    /**
     * "<base><videoId>/<quality image>.jpg". The base is YouTube's image host unless the system
     * property "ytpa.thumbnail.base" names another (runs on this machine point it at a local
     * server).
     */
    public static String getUrlFromVideoId(String videoId, Quality quality) {
        String base = System.getProperty("ytpa.thumbnail.base", "https://img.youtube.com/vi/");
        if (!base.endsWith("/"))
            base = base + "/";
        return base + videoId + "/" + quality.getImageName() + ".jpg";
    }
}
