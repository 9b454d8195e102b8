/*
 * Shows the translation invitation layout. Tapping its button starts an ACTION_SENDTO intent to
 * the subclass's mailto: address, with the subject from the app's strings, so a mail app opens a
 * new message.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.solvenex.android.miapk.R;

/**
 * Screen inviting the user to translate the app; its button opens a mail to the contact address.
 */
public abstract class BaseTranslateActivity extends AppCompatActivity implements View.OnClickListener {

    protected abstract String getContactEmail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        findViewById(R.id.button_translate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getContactEmail()));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translate_subject));
        startActivity(intent);
    }
}
