package com.store.galaxygamehub.model;

/**
 * A reader's like (Status 1) or dislike (Status 0) of a news article. LikeId 0 means not stored yet.
 */
public class NewsLikeModel {

    public int LikeId;
    public int NewsID;
    public int UserID;
    public int Status;
}
