package com.store.galaxygamehub.model;

/**
 * One answer choice of a trivia question. Correct is 1 for the right answer.
 */
public class AnswerTriviaModel {

    public int AnswerID;
    public int TriviaID;
    public String AContent;
    public int Correct;
}
