/*
 * Zero-argument Kotlin function object, shared through one static instance, that fetches the
 * settings store when ActivityTheme first reads its lazy settings.
 */
package org.calbetec.common.activities;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.calbetec.common.settings.SettingsStore;

final class SettingsSupplier extends Lambda<SettingsStore> implements Function0<SettingsStore> {

    static final SettingsSupplier INSTANCE = new SettingsSupplier();

    private SettingsSupplier() {
        super(0);
    }

    @Override
    public SettingsStore invoke() {
        return SettingsStore.Companion.peekInstance();
    }
}
