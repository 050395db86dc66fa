/*
 * Activity whose only job is to show the test dialog layout as its content.
 */
package org.calbetec.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ui.level.LayoutIds;

public final class TestDialog extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.testDialogLayout);
    }
}
