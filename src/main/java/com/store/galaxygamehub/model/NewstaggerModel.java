package com.store.galaxygamehub.model;

/**
 * Links a news article to a tag.
 */
public class NewstaggerModel {

    public TagModel tag;
}
