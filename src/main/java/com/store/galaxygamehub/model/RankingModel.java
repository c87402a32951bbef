package com.store.galaxygamehub.model;

/**
 * A player rank (level) with its badge and the bonus given on reaching it.
 */
public class RankingModel {

    public int RankID;
    public String RankName;
    public String RankImage;
    public int BonusScore;
    public int MinExperience;
}
