/*
 * A tap opens the URL from StringIds.proVersionUrl through StoreLinks.opener.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.StoreLinks;
import ui.level.StringIds;

public final class ProVersionPreference extends Preference {
    @Override
    protected void onClick() {
        String url = getContext().getString(StringIds.proVersionUrl);
        StoreLinks.opener.open(getContext(), url);
    }

    public ProVersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
