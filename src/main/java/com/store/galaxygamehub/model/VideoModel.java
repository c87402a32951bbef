package com.store.galaxygamehub.model;

/**
 * A video (YouTube address).
 */
public class VideoModel {

    public int VideoID;
    public String VideoTitle;
    public String VideoURL;
}
