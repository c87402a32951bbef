package com.zenbetix.xenopaysdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a user's transaction history.
 */

public class Transaction {
    @SerializedName("tx_id")
    private String txId;

    public String getTxId() {
        return txId;
    }
}
