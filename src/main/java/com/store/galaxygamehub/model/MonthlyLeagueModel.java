package com.store.galaxygamehub.model;

/**
 * The team of the month: eleven players, the period, the comment thread and the reader's own vote.
 */
public class MonthlyLeagueModel {

    public int MonthlyID;
    public String Period;
    public MonthlyTeamModel[] teams = new MonthlyTeamModel[0];
    public String MonthlyDisqus;
    public MonthlyLikeModel monthlyLike;
}
