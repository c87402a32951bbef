package com.store.galaxygamehub.model;

/**
 * A shop transaction. reference_id 0 starts a new one; anything else confirms a payment.
 */
public class TransactionModel {

    public String item_id;
    public String payment_method;
    public String amount;
    public String payment_response;
    public String payment_status;
    public String payment_id;
    public String quantity;
    public String reference_id;
    public String time;
}
