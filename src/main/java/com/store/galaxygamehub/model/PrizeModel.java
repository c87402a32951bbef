package com.store.galaxygamehub.model;

/**
 * A campaign prize. Position 0 is the main prize, 1 monthly, 2 weekly.
 */
public class PrizeModel {

    public int PrizeID;
    public int Position;
    public String PrizeDescription;
}
