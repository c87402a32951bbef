package com.store.galaxygamehub.model;

/**
 * A subscriber's answer to a quiz question. Two are equal when their SubscriberID is.
 */
public class SubscriberQAModel {

    public int SubscriberID;
    public int QuestionID;
    public int AnswerID;

    @Override
    public boolean equals(Object o) {
        return o instanceof SubscriberQAModel && ((SubscriberQAModel) o).SubscriberID == SubscriberID;
    }

    @Override
    public int hashCode() {
        return SubscriberID;
    }
}
