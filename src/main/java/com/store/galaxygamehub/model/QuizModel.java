package com.store.galaxygamehub.model;

/**
 * Identifies the player to the shop calls.
 */
public class QuizModel {

    public String user_id;
    public String email;
}
