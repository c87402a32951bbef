package com.store.galaxygamehub.model;

/**
 * The result of one practice question.
 */
public class QuizScore {

    public String id;
    public String answer_id;
    public String correct_answer;
    public String score_point;
    public String time_taken;
}
