package com.store.galaxygamehub.model;

/**
 * A match players vote on, with the vote counts.
 */
public class MatchvoteModel {

    public int MatchID;
    public String HomeTeam;
    public String AwayTeam;
    public String MatchDate;
    public int HomeVote;
    public int DrawVote;
    public int AwayVote;
}
