package com.store.galaxygamehub.model;

/**
 * A request to update the player's account (type 2: password).
 */
public class UserUpdateModel {

    public String user_id;
    public String email;
    public int type;
    public UserUpdate User;
}
