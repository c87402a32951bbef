package com.store.galaxygamehub.util;

/**
 * The dialogs the main screen shows one after another (MainApplication.nextDialog) once the daily
 * bonus is dismissed, in this order: the rank, the reset notice, then the campaigns.
 */
public enum DialogType {
    Rank,
    Reset,
    Campaign
}
