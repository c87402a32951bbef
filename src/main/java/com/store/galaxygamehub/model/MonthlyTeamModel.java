package com.store.galaxygamehub.model;

/**
 * A player in the team of the month.
 */
public class MonthlyTeamModel {

    public String Name;
    public String JerseyImage;
}
