/*
 * Shows an alert with the given title and message and a single OK button, whose click only
 * dismisses it.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
