package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import shared.StoreLinks;
import shared.StringIds;

/**
 * When tapped, passes the pro-version URL from resources to the store opener.
 */
public final class ProVersionPreference extends Preference {
    @Override
    protected void W() {
        String url = o().getString(StringIds.proVersionUrl);
        StoreLinks.Opener opener = StoreLinks.opener;
        Context context = o();
        opener.open(context, url);
    }

    public ProVersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
