package com.store.galaxygamehub.model;

/**
 * A top scorer of a league.
 */
public class TeamscorerModel {

    public int LeagueID;
    public String PlayerName;
    public String TeamName;
    public String TeamImage;
    public int Goals;
}
