/*
 * A dialog fragment for choosing the sort field (name, size or install date) and the sort
 * direction, both stored as strings in the default shared preferences. onCreateDialog reads both
 * values, defaulting to name and ascending, preselects the two radio groups and passes them to a
 * confirm listener on OK; Cancel dismisses without saving. saveSortField and saveSortOrder each
 * write one choice and return the matching enum. onAttach requires the host activity to implement
 * SortOptionsListener, and onDetach drops the reference.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import br.com.solvenex.android.miapk.R;

public class SortOptionsDialog extends DialogFragment {

    SortOptionsListener listener;

    final SortOptionsListener.SortField saveSortField(RadioGroup radioGroup) {
        // NAME is returned when no known button is checked; then nothing is put and commit runs on
        // an empty edit.
        SortOptionsListener.SortField sortBy = SortOptionsListener.SortField.NAME;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();

        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sort_by_name) {
            sortBy = SortOptionsListener.SortField.NAME;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY",
                    "br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME");
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sort_by_size) {
            sortBy = SortOptionsListener.SortField.SIZE;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY",
                    "br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.SIZE");
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sort_by_install_date) {
            // The install-date button maps to MODIFIED, both in the enum and in the stored string.
            sortBy = SortOptionsListener.SortField.MODIFIED;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY",
                    "br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.MODIFIED");
        }

        // commit writes synchronously and blocks the calling thread, unlike the apply used in
        // SharingMethodDialog; its boolean result is ignored.
        editor.commit();
        return sortBy;
    }

    /**
     * A missing or unknown value checks no button, so the group keeps its inflated state.
     */
    private void restoreSortField(RadioGroup radioGroup, String preference) {
        if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME".equals(preference)) {
            radioGroup.check(R.id.radio_button_sort_by_name);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.SIZE".equals(preference)) {
            radioGroup.check(R.id.radio_button_sort_by_size);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.MODIFIED".equals(preference)) {
            radioGroup.check(R.id.radio_button_sort_by_install_date);
        }
    }

    final SortOptionsListener.SortOrder saveSortOrder(RadioGroup radioGroup) {
        // ASC is the fallback when neither order button is checked, and nothing is written in that
        // case.
        SortOptionsListener.SortOrder sortType = SortOptionsListener.SortOrder.ASC;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();

        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sort_type_asc) {
            sortType = SortOptionsListener.SortOrder.ASC;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE",
                    "br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC");
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sort_type_desc) {
            sortType = SortOptionsListener.SortOrder.DESC;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE",
                    "br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.DESC");
        }

        editor.commit();
        return sortType;
    }

    private void restoreSortOrder(RadioGroup radioGroup, String preference) {
        if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC".equals(preference)) {
            radioGroup.check(R.id.radio_button_sort_type_asc);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.DESC".equals(preference)) {
            radioGroup.check(R.id.radio_button_sort_type_desc);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SortOptionsListener) {
            listener = (SortOptionsListener) activity;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sort_options, null);
        RadioGroup radioGroupByField = view.findViewById(R.id.radio_group_sort_by);
        RadioGroup radioGroupBySortType = view.findViewById(R.id.radio_group_sort_type);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults of NAME and ASC apply when nothing has been stored yet.
        String sortBy = preferences.getString("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY",
                "br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME");
        String sortType = preferences.getString("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE",
                "br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC");
        // Neither group has a change listener, so these check calls only set the initial
        // selection.
        restoreSortField(radioGroupByField, sortBy);
        restoreSortOrder(radioGroupBySortType, sortType);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.settings_menu_sort_options);
        builder.setView(view);
        // The confirm listener holds both groups and reads their current state when OK is pressed.
        builder.setPositiveButton(android.R.string.ok,
                new SortOptionsConfirmListener(this, radioGroupByField, radioGroupBySortType));

        builder.setNegativeButton(android.R.string.cancel, null);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface SortOptionsListener {
        enum SortField {
            NAME,
            SIZE,
            MODIFIED
        }

        enum SortOrder {
            ASC,
            DESC,
        }

        /**
         * Both choices are passed together in one call.
         */
        void onSortOptionsSelected(SortField field, SortOrder order);
    }
}
