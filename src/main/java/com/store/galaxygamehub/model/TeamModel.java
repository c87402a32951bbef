package com.store.galaxygamehub.model;

/**
 * A football team a subscriber can support.
 */
public class TeamModel {

    public int TeamID;
    public int LeagueID;
    public String TeamName;
    public String TeamImage;
}
