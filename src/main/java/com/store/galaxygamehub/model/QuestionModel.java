package com.store.galaxygamehub.model;

/**
 * A quiz question with its answers. The user* fields and qScore are filled while playing; userAnswerId -1 means not answered yet.
 */
public class QuestionModel {

    public int QuestionID;
    public String QContent;
    public AnswerQuestionModel[] answers = new AnswerQuestionModel[0];
    public SubscriberQAModel[] subscriberQAModels = new SubscriberQAModel[0];
    public String bonus_round;
    public String bonus_round_multipier;
    public int userAnswerId = -1;
    public int userTimer;
    public int qScore;
}
