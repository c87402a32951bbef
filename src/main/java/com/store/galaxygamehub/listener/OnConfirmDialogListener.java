package com.store.galaxygamehub.listener;

/**
 * Implemented by the activities that host InfoDialog or ConfirmationDialog: told when the user
 * confirms.
 */
public interface OnConfirmDialogListener {
    void onConfirmDialog();
}
