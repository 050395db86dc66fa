/*
 * A settings row with its own layout in which only the proVersionRow view reacts to taps. Tapping
 * it opens the pro version URL from StringIds.proVersionUrl through StoreLinks.opener.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ui.level.ViewIds;
import ui.level.LayoutIds;
import app.StoreLinks;
import ui.level.StringIds;

public final class ProVersionExPreference extends Preference {
    /**
     * The owner is passed explicitly so the lambda in onBindViewHolder can call this static
     * method; the view argument is not used.
     */
    private static final void openLink(ProVersionExPreference owner, View view) {
        String url = owner.getContext().getString(StringIds.proVersionUrl);
        StoreLinks.opener.open(owner.getContext(), url);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Making the whole item view non-clickable means taps outside proVersionRow do nothing,
        // and only the inner row handles input.
        holder.itemView.setClickable(false);
        // The listener is set again on each bind because view holders are recycled between rows.
        holder.findViewById(ViewIds.proVersionRow).setOnClickListener(view -> ProVersionExPreference.openLink(this, view));
    }

    public ProVersionExPreference(Context context) {
        super(context);
        // Every constructor must set the layout. Without it the ViewIds.proVersionRow lookup in
        // onBindViewHolder would not find the row.
        setLayoutResource(LayoutIds.proVersionLayout);
    }

    public ProVersionExPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(LayoutIds.proVersionLayout);
    }

    public ProVersionExPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(LayoutIds.proVersionLayout);
    }

    public ProVersionExPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(LayoutIds.proVersionLayout);
    }
}
