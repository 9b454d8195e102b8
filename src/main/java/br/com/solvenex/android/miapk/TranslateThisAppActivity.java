/*
 * Supplies BaseTranslateActivity with the contact email for translation help.
 */
package br.com.solvenex.android.miapk;

import unnamed.BaseTranslateActivity;

public class TranslateThisAppActivity extends BaseTranslateActivity {

    @Override
    protected String getContactEmail() {
        return "translations@example.com";
    }
}
