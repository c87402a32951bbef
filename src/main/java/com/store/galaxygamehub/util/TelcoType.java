package com.store.galaxygamehub.util;

/**
 * The subscriber's mobile operator, as Utilities.CheckTelcoID finds it from the SIM; getValue()
 * is the id the game server keeps in SubscriberModel.telcoID.
 */
public enum TelcoType {
    Maxis(1),
    Celcom(2),
    Digi(3),
    UMobile(4);

    private final int value;

    TelcoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
