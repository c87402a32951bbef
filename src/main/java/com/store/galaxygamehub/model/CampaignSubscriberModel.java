package com.store.galaxygamehub.model;

/**
 * A subscriber's standing in a campaign. In a ranking list SubscriberID carries the rank.
 */
public class CampaignSubscriberModel {

    public int SubscriberID;
    public int CampaignID;
    public int TotalScore;
    public int WeeklyScore;
    public long Time;
    public String CampaignStatus;
    public SubscriberModel subscriberModel;
}
