/*
 * Listens to the sharing-method radio group and toggles the extension checkbox. It is GONE while
 * the Google Play link option is checked, so it takes no space, and VISIBLE for any other option.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import br.com.solvenex.android.miapk.R;

/**
 * Hides the sharing dialog's extension option while the Google Play link method is checked, as
 * no file is shared then.
 */
class SharingMethodChangeListener implements RadioGroup.OnCheckedChangeListener {

    final SharingMethodDialog dialog;
    final CheckBox extension;

    SharingMethodChangeListener(SharingMethodDialog dialog, CheckBox extension) {
        this.dialog = dialog;
        this.extension = extension;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        extension.setVisibility(checkedId == R.id.radio_button_sharing_method_google_play_link
                ? View.GONE : View.VISIBLE);
    }
}
