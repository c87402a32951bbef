package com.store.galaxygamehub.model;

/**
 * A comment on a news article or on the team of the month.
 */
public class CommentModel {

    public int CommentID;
    public int UserID;
    public String username;
    public String Comment;
    public String CommentDate;
}
