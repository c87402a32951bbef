package com.store.galaxygamehub.model;

/**
 * A news tag, such as a league name.
 */
public class TagModel {

    public int TagID;
    public String TagName;
}
