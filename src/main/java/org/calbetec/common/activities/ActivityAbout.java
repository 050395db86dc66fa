/*
 * About screen that shows the app title followed by the installed version name. It offers an up
 * button that closes the screen with an exit animation, and it opens a mail chooser from
 * onSendMail. getAppPackageInfo reads the version through the package manager, using the call that
 * matches the running platform level.
 */
package org.calbetec.common.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ui.level.AttrIds;
import ui.level.ViewIds;
import ui.level.LayoutIds;
import base.MailComposer;
import ui.level.StringIds;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityAbout extends ActivityTheme {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.aboutLayout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // If the package lookup fails, the empty catch swallows the error and the version view
        // keeps whatever text the layout gave it.
        try {
            PackageInfo packageInfo = ActivityAbout.this.getAppPackageInfo(ActivityAbout.this);
            // For example, title Notes and version name 2.1 give "Notes 2.1".
            String format = String.format("%s %s", ActivityAbout.this.getString(StringIds.appTitle), packageInfo.versionName);
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            ((TextView) ActivityAbout.this.findViewById(ViewIds.versionText)).setText(format);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final void onSendMail(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        String chooserTitle = getString(StringIds.mailChooserTitle);
        Intrinsics.checkNotNullExpressionValue(chooserTitle, "getString(...)");

        String appTitle = getString(StringIds.appName);
        Intrinsics.checkNotNullExpressionValue(appTitle, "getString(...)");

        // The subject is the app name plus a fixed suffix.
        String mailSubject = appTitle + " freeGoogle";
        // Mask 8 marks the fourth argument, passed here as null, as omitted, so send uses its
        // default for it.
        MailComposer.Companion.send$default(MailComposer.Companion, this, chooserTitle, mailSubject, null, 8, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The up arrow closes this screen through the overridden finish, so the exit animation
        // runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final PackageInfo getAppPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        Intrinsics.checkNotNullParameter(context, "<this>");
        PackageInfo packageInfo;
        // From Android 13 the PackageInfoFlags overload is used and older levels take the int one;
        // flags of 0 ask for no extra data in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
        } else {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        Intrinsics.checkNotNull(packageInfo);
        return packageInfo;
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so that this closing uses these animations instead of the default
        // ones.
        overridePendingTransition(AttrIds.noAnim, AttrIds.exitBack);
    }
}
