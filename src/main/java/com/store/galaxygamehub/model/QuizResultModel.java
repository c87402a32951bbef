/*
 * Holds a practice-quiz result as public fields. client_id and client_secret start out set from
 * ClientKey, so callers fill only the rest.
 */
package com.store.galaxygamehub.model;

/**
 * A signed practice-quiz result.
 */
public class QuizResultModel {

    public String user_id;
    public String email;
    public String timestamp;
    public String token;
    public String client_id = ClientKey.CLIENT_ID;
    public String client_secret = ClientKey.CLIENT_SECRET;
    public QuizScore[] QuizScore;
}
