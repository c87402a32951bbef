package com.store.galaxygamehub.model;

/**
 * A campaign (quiz or trivia contest with prizes). isMaintenance: 0 running, 1 under maintenance, 2 ended.
 */
public class CampaignModel {

    public int CampaignID;
    public String Title;
    public String Banner;
    public String Type;
    public int NumType;
    public int isMaintenance;
    public PrizeModel[] prizeModels = new PrizeModel[0];
}
