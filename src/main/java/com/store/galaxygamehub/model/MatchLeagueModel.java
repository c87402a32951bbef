package com.store.galaxygamehub.model;

/**
 * A match of a league or cup. Score is empty until the match is played; Type names the round (Round 1, Group A, Quarter Final...).
 */
public class MatchLeagueModel {

    public int MatchID;
    public int LeagueID;
    public String Type;
    public String MatchDate;
    public String Venue;
    public String HomeTeam;
    public String HomeImage;
    public String AwayTeam;
    public String AwayImage;
    public String Score;
}
