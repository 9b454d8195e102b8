/*
 * Handles the sort dialog's OK press: the dialog saves the checked field and order, and both
 * results are passed to its listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioGroup;

/**
 * OK button of the sort dialog: saves the field and order and tells the dialog's listener.
 */
class SortOptionsConfirmListener implements DialogInterface.OnClickListener {

    final SortOptionsDialog dialog;
    final RadioGroup field;
    final RadioGroup order;

    SortOptionsConfirmListener(SortOptionsDialog dialog, RadioGroup field, RadioGroup order) {
        this.dialog = dialog;
        this.field = field;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Java evaluates arguments left to right, so the field is saved before the order, and both
        // before the listener runs.
        dialog.listener.onSortOptionsSelected(dialog.saveSortField(field), dialog.saveSortOrder(order));
    }
}
