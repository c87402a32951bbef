package com.store.galaxygamehub.model;

/**
 * Use of a power (ability) during a quiz.
 */
public class UserAbilty {

    public String ability_id;
    public String quantity;
    public String time;
}
