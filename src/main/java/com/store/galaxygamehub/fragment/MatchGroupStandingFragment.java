package com.store.galaxygamehub.fragment;

/**
 * The standings of the cached cup, one table per group, with an empty state when there are
 * none. No host listener is needed.
 */
public class MatchGroupStandingFragment extends MatchStandingFragment {

    public MatchGroupStandingFragment() {
        super(true);
    }
}
