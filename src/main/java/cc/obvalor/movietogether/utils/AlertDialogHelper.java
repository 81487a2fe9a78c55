/*
 * Recolors the positive, negative and neutral buttons of an AlertDialog with the theme_primary
 * color as the dialog is shown. An instance has to be set as the dialog's OnShowListener, because
 * the buttons can only be fetched once the dialog is built.
 */
package cc.obvalor.movietogether.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import cc.obvalor.movietogether.R;

public class AlertDialogHelper implements DialogInterface.OnShowListener {
    private int textColor = -1;
    public Context context;

    public AlertDialogHelper(Context c) {
        this.context = c;
        // The color is resolved once here, so onShow never sees the -1 default.
        this.textColor = context.getResources().getColor(R.color.theme_primary);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A dialog that is not an AlertDialog fails this cast; the exception is printed and no
        // button changes.
        try {
            AlertDialog myDialog = (AlertDialog) dialog;
            // A dialog without one of these buttons gives null, which is skipped.
            Button button = myDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(this.textColor);
            }
            button = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null) {
                button.setTextColor(this.textColor);
            }
            button = myDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (button != null) {
                button.setTextColor(this.textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
