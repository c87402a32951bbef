package com.store.galaxygamehub.model;

/**
 * One answer choice of a quiz question. Correct is 1 for the right answer.
 */
public class AnswerQuestionModel {

    public int AnswerID;
    public int QID;
    public String AContent;
    public int Correct;
}
