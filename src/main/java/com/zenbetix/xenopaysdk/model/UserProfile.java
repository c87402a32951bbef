package com.zenbetix.xenopaysdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of a wallet account (a user or a merchant) as the server returns it. It is also stored
 * as JSON in the shared preference, so Gson reads it back with the same field names.
 */

public class UserProfile {
    @SerializedName("id")
    private String id;
    @SerializedName("email")
    private String email;
    // Whole XP, as a string.
    @SerializedName("point_balance")
    private String pointBalance;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPointBalance() {
        return pointBalance;
    }
}
