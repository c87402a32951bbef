package com.store.galaxygamehub.model;

/**
 * A trivia question: a blurred picture to guess, shown clear once answered.
 */
public class TriviaModel {

    public int TriviaID;
    public String QContent;
    public String BlurImage;
    public String ClearImage;
    public AnswerTriviaModel[] answerTriviaModels = new AnswerTriviaModel[0];
    public SubscriberTAModel[] subscriberTAModels = new SubscriberTAModel[0];
}
