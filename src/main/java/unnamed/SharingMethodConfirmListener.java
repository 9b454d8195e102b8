/*
 * Handles the sharing dialog's OK press. The dialog reads and saves the radio and checkbox states
 * and returns the chosen method, which is then passed to the dialog's listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

/**
 * OK button of the sharing dialog: saves the choices and tells the dialog's listener the method.
 */
class SharingMethodConfirmListener implements DialogInterface.OnClickListener {

    final SharingMethodDialog dialog;
    final RadioGroup methods;
    final CheckBox extension;
    final CheckBox naming;

    SharingMethodConfirmListener(SharingMethodDialog dialog, RadioGroup methods,
                                 CheckBox extension, CheckBox naming) {
        this.dialog = dialog;
        this.methods = methods;
        this.extension = extension;
        this.naming = naming;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SharingMethodDialog.SharingMethodListener.SharingMethod method =
                dialog.saveSharingMethod(methods, extension, naming);
        // The choice has already been saved by this point, so it persists even when no listener is
        // set.
        if (dialog.listener != null) {
            dialog.listener.onSharingMethodSelected(method);
        }
    }
}
