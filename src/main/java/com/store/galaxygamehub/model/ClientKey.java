package com.store.galaxygamehub.model;

/**
 * The app's client key, sent with the signed shop calls (BuyTokenModel, UserAbiltyModel,
 * QuizResultModel).
 */
final class ClientKey {
    static final String CLIENT_ID = "galaxygamehub-android";
    static final String CLIENT_SECRET = "b7e1c0f4a95d4e2c8f3a6d1e0c9b2a47";

    private ClientKey() { }
}
