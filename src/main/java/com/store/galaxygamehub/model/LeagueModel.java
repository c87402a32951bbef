package com.store.galaxygamehub.model;

/**
 * A league or cup competition.
 */
public class LeagueModel {

    public int LeagueID;
    public String LeagueName;
    public String LeagueImage;
}
