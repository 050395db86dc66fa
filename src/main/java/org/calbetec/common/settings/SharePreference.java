/*
 * Tapping opens the system share chooser with a plain-text message. The text is the
 * StringIds.shareText format filled with the app's package name as its argument.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import ui.level.StringIds;

public final class SharePreference extends Preference {
    @Override
    protected void onClick() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        String string = this.getContext().getString(StringIds.shareText);
        String packageName = this.getContext().getApplicationContext().getPackageName();
        // The format string has to take one string argument; the package name is its only
        // argument.
        String text = String.format(string, packageName);

        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        // A null title leaves the chooser with its default heading.
        Intent share = Intent.createChooser(intent, null);
        this.getContext().startActivity(share);
    }

    public SharePreference(Context context) {
        super(context);
    }

    public SharePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePreference(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }
}
