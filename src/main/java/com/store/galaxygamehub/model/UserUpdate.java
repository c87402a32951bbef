package com.store.galaxygamehub.model;

/**
 * New password, typed twice.
 */
public class UserUpdate {

    public String password;
    public String password_repeat;
}
