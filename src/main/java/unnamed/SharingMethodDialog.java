/*
 * A dialog fragment that lets the user pick how an app is shared (Play link, device APK or both)
 * and set two sharing check boxes, all stored in the default shared preferences. onCreateDialog
 * reads the stored values, preselects the radio group and check boxes, then attaches a change
 * listener to the group and a confirm listener to OK; Cancel only dismisses. saveSharingMethod
 * writes the checked choice and both check-box states back and returns the matching enum. onAttach
 * requires the host to implement SharingMethodListener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import br.com.solvenex.android.miapk.R;

public class SharingMethodDialog extends DialogFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    SharingMethodListener listener;

    private void bindSharingMethodListener(RadioGroup radioGroup,
                                           CheckBox changeApkFileName,
                                           CheckBox changeSharingNaming) {
        // The change listener receives the fragment and the file-name check box.
        radioGroup.setOnCheckedChangeListener(
                new SharingMethodChangeListener(this, changeApkFileName));
    }

    private void restoreSharingMethod(RadioGroup radioGroup,
                                      String preference,
                                      CheckBox changeApkFileName,
                                      CheckBox changeSharingNaming) {
        // Only the Play link choice hides the file-name check box; the other choices leave its
        // visibility as inflated. A value that matches none of the three checks no button.
        if ("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.GOOGLE_PLAY_LINK".equals(preference)) {
            radioGroup.check(R.id.radio_button_sharing_method_google_play_link);
            changeApkFileName.setVisibility(View.GONE);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK".equals(preference)) {
            radioGroup.check(R.id.radio_button_sharing_method_device_apk);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.BOTH".equals(preference)) {
            radioGroup.check(R.id.radio_button_sharing_method_both);
        }
    }

    final SharingMethodListener.SharingMethod saveSharingMethod(RadioGroup radioGroup,
                                                                CheckBox changeApkFileName,
                                                                CheckBox changeSharingNaming) {
        // BOTH is the fallback when no known button is checked; in that case no method string is
        // written, but both booleans still are.
        SharingMethodListener.SharingMethod method = SharingMethodListener.SharingMethod.BOTH;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();

        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sharing_method_google_play_link) {
            method = SharingMethodListener.SharingMethod.GOOGLE_PLAY_LINK;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD",
                    "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.GOOGLE_PLAY_LINK");
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sharing_method_device_apk) {
            method = SharingMethodListener.SharingMethod.DEVICE_APK;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD",
                    "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK");
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_sharing_method_both) {
            method = SharingMethodListener.SharingMethod.BOTH;
            editor.putString("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD",
                    "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.BOTH");
        }

        editor.putBoolean("br.com.solvenex.android.miapk.PREFERENCE_SHARING_CHANGE_FILE_EXTENSION",
                changeApkFileName.isChecked());
        editor.putBoolean("br.com.solvenex.android.miapk.PREFERENCE_SHARING_NAMING_APP_NAME_AND_VERSION",
                changeSharingNaming.isChecked());

        // apply updates the in-memory preferences at once and writes to disk later, so the method
        // can be returned before the data is persisted.
        editor.apply();
        return method;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail at once instead of
        // failing later when the listener is used.
        if (context instanceof SharingMethodListener) {
            listener = (SharingMethodListener) context;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sharing_method, null);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group_sharing_method);
        CheckBox changeApkFileName = view.findViewById(R.id.check_box_sharing_change_extension);
        CheckBox sharingNamingOption = view.findViewById(R.id.check_box_sharing_change_naming);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // DEVICE_APK is the default when nothing is stored, so the first time the dialog opens it
        // preselects that button.
        String sharingMethod =
                preferences.getString(
                        "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD",
                        "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK");
        // Restoring before binding matters: RadioGroup.check fires a change listener that is
        // already set, so this order keeps the initial selection from triggering it.
        restoreSharingMethod(radioGroup, sharingMethod, changeApkFileName, sharingNamingOption);
        bindSharingMethodListener(radioGroup, changeApkFileName, sharingNamingOption);

        // Both check-box options default to unchecked when nothing is stored.
        boolean changeApkFileNameChecked =
                preferences.getBoolean(
                        "br.com.solvenex.android.miapk.PREFERENCE_SHARING_CHANGE_FILE_EXTENSION",
                        false
                );
        changeApkFileName.setChecked(changeApkFileNameChecked);
        boolean changeSharingNamingChecked =
                preferences.getBoolean(
                        "br.com.solvenex.android.miapk.PREFERENCE_SHARING_NAMING_APP_NAME_AND_VERSION",
                        false
                );
        sharingNamingOption.setChecked(changeSharingNamingChecked);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.settings_menu_share_options);
        builder.setView(view);
        // The confirm listener receives the fragment and the live views, so it reads whatever
        // state they hold when OK is pressed.
        builder.setPositiveButton(android.R.string.ok,
                new SharingMethodConfirmListener(
                        this, radioGroup, changeApkFileName, sharingNamingOption));

        builder.setNegativeButton(android.R.string.cancel, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface SharingMethodListener {

        /**
         * The same three choices the dialog stores as preference strings; saveSharingMethod maps
         * each checked button to one of them.
         */
        enum SharingMethod {
            GOOGLE_PLAY_LINK,
            DEVICE_APK,
            BOTH
        }

        void onSharingMethodSelected(SharingMethod method);
    }
}
