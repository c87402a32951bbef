package com.store.galaxygamehub.model;

/**
 * A subscriber's vote on the team of the month. Status 1 like, 0 dislike; LikeID 0 means not stored.
 */
public class MonthlyLikeModel {

    public int LikeID;
    public int MonthlyID;
    public int UserID;
    public int Status;
}
