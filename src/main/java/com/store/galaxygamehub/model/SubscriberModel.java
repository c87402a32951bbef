/*
 * Holds a player account as public fields with no logic, so callers read and write the fields
 * directly.
 */
package com.store.galaxygamehub.model;

/**
 * A subscriber (player account) as the game server sends and receives it.
 */
public class SubscriberModel {

    /**
     * Sent by WeeklyRankFragment as the SubscriberID request parameter.
     */
    public int subscriberID;
    public String username;
    public String email;
    public String password;
    public String telephoneNo;
    public int telcoID;
    public String dob;
    public String birthday;
    public String gender;
    public String ranking;
    public int score;
    public int experience;
    public String iMEI;
    public String notificationID;
    public String SocialID;
    public String social_id;
    public String social_token;
    public int socialType;
    public String type;
    public String profileImage;
    public int verified;
    public String teamName;
    public String endDate;
}
