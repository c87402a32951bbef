package com.store.galaxygamehub.model;

/**
 * A subscriber's answer to a trivia question. Two are equal when their SubscriberID is.
 */
public class SubscriberTAModel {

    public int SubscriberID;
    public int TriviaID;
    public int AnswerID;

    @Override
    public boolean equals(Object o) {
        return o instanceof SubscriberTAModel && ((SubscriberTAModel) o).SubscriberID == SubscriberID;
    }

    @Override
    public int hashCode() {
        return SubscriberID;
    }
}
