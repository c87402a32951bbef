package com.store.galaxygamehub.model;

/**
 * One row of a league or group table.
 */
public class MatchstandingsModel {

    public int LeagueID;
    public String GroupName;
    public int Position;
    public String TeamName;
    public String TeamImage;
    public int Played;
    public int Won;
    public int Draw;
    public int Lost;
    public int GoalsFor;
    public int GoalsAgainst;
    public int Points;
}
