package com.store.galaxygamehub.model;

/**
 * A signed shop request (buy an item, open or confirm a token purchase).
 */
public class BuyTokenModel {

    public String user_id;
    public String email;
    public String timestamp;
    public String token;
    public String client_id = ClientKey.CLIENT_ID;
    public String client_secret = ClientKey.CLIENT_SECRET;
    public TransactionModel transaction;
}
