package com.store.galaxygamehub.util;

/**
 * Kinds of league and match stage. MatchActivity looks for the first three names in a league's
 * LeagueName; the pager adapters look for the others in a match's Type. The names are compared
 * with the server's strings, so their spelling matters.
 */
public enum MatchType {
    Liga,
    FA,
    Malaysia,
    Group,
    Quarter,
    Semi,
    Final
}
