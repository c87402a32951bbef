package com.store.galaxygamehub.util;

/**
 * The dialogs the main screen shows one after another (MainApplication.nextDialog), in this
 * order: the daily bonus, the rank, the reset notice, then the campaigns.
 */
public enum DialogType {
    DailyBonus,
    Rank,
    Reset,
    Campaign
}
