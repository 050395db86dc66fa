package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.m_2;

import shared.IdRes;
import shared.LayoutIds;
import shared.StoreLinks;
import shared.StringIds;

/**
 * Uses a custom layout in which only the inner row opens the pro-version link. Clicks on the outer
 * item view are disabled.
 */
public final class ProVersionExPreference extends Preference {
    private static final void openLink(ProVersionExPreference owner, View view) {
        String url = owner.o().getString(StringIds.proVersionUrl);
        StoreLinks.Opener opener = StoreLinks.opener;
        Context context = owner.o();
        opener.open(context, url);
    }

    @Override
    public void V(m_2 holder) {
        super.V(holder);
        holder.a.setClickable(false);
        // Uses this preference's own context for both the URL string and the opener.
        holder.M(IdRes.proVersionRow).setOnClickListener(view -> ProVersionExPreference.openLink(this, view));
    }

    public ProVersionExPreference(Context context) {
        super(context);
        // Every constructor must set the layout. Without it the IdRes.proVersionRow lookup in V
        // would not find the row.
        F0(LayoutIds.proVersionLayout);
    }

    public ProVersionExPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        F0(LayoutIds.proVersionLayout);
    }

    public ProVersionExPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        F0(LayoutIds.proVersionLayout);
    }

    public ProVersionExPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        F0(LayoutIds.proVersionLayout);
    }
}
