package com.store.galaxygamehub.model;

/**
 * A subscriber's answer sheet for a campaign quiz: comma lists of question ids, answer ids and statuses, newest first, and the time taken in ms.
 */
public class SubscriberCQAModel {

    public int CampaignID;
    public int SubscriberID;
    public String QuestionID = "";
    public String AnswerID = "";
    public String Status = "";
    public long Time;
}
