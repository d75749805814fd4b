/*
 * Positive-button handler for the empty picture folder notice that Home shows on SDK 33 and above;
 * a tap only closes the dialog.
 */
package com.gardatix.androiddrawing;

import android.content.DialogInterface;

class DismissEmptyFolderListener implements DialogInterface.OnClickListener {
    final Home home;

    DismissEmptyFolderListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
