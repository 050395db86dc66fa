package org.calbetec.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import ui.level.AttrIds;
import ui.level.StringIds;
import ui.level.StyleIds;

import prefs.DarkModeUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.calbetec.common.settings.SettingsStore;

/**
 * Базовая активити с тёмной/светлой темой по настройкам приложения. Логика:
 *
 * <p>— Применяет стиль тёмной или светлой темы, затем (по желанию подкласса) дополнительный стиль,
 * после чего подкласс может добавить своё через hook applyExtraTheme. — При возвращении в
 * приложение может пересоздать активити, если режим тёмной темы изменился. — Опционально
 * «слушает» изменения в SharedPreferences и пересоздаёт активити сразу при смене ключа тёмной темы.
 */
public class ActivityTheme extends AppCompatActivity {

    /**
     * Built once per instance; later getTheme calls return this cached theme.
     */
    private Resources.Theme appliedTheme;
    /**
     * Dark mode captured when the theme was built and compared against current settings to detect
     * a change.
     */
    private boolean appliedDark;
    /**
     * Never assigned here, so it stays false and is always passed as the system-dark hint.
     */
    private boolean systemDark;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    // Лениво получаемый экземпляр настроек приложения.
    private final Lazy<SettingsStore> settingsLazy = LazyKt.lazy(SettingsSupplier.INSTANCE);

    protected final SettingsStore getSettings() {
        return settingsLazy.getValue();
    }

    /* ================== Hooks, возможности подкласса переопределить ===================== */

    /**
     * Если true (по умолчанию false), активити пересоздаётся в onResume, когда режим тёмной темы
     * изменился (см. isThemeChanged).
     */
    public boolean shouldRecreateOnResume() {
        return false;
    }

    /** Если true, поверх основной темы в getTheme применяется дополнительный стиль. */
    public boolean hasExtraTheme() {
        return false;
    }

    protected void applyExtraTheme(Resources.Theme theme) {
        // Переопределяемый крюк для подкласса. Вызывается один раз после того, как основная
        // dark/light тема была применена.
    }

    /**
     * Если true, активити подписывается на изменения SharedPreferences и пересоздаётся сразу
     * при смене режима тёмной темы.
     */
    public boolean listensToPrefs() {
        return false;
    }

    /* ===================== Вспомогательные действия ===================== */

    protected void recreateActivity() {
        // Пересоздаём себя, перенося анимацию.
        finish();
        // Starts a fresh instance of the same concrete class without copying the current intent
        // extras.
        Intent intent = new Intent(this, this.getClass());
        startActivity(intent);
        // Must follow startActivity so the override applies to this transition.
        applyBackAnimation();
    }

    protected void applyBackAnimation() {
        overridePendingTransition(AttrIds.noAnim, AttrIds.enterBack);
    }

    /* ============================ Логика темы =============================== */

    @Override
    protected void onPause() {
        // Unregistering here, together with registering in onResume, keeps at most one listener
        // and none while paused.
        super.onPause();
        if (prefListener != null) {
            getSettings().getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
            prefListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Если подкласс того хочет и режим тёмной темы изменился — пересоздаём активити.
        if (shouldRecreateOnResume() && isThemeChanged()) {
            recreateActivity();
            // The return skips listener registration because this instance is being replaced.
            return;
        }

        // Подписка на prefs, чтобы моментально пересоздаваться при смене ключа тёмной темы.
        if (listensToPrefs()) {
            final String darkModeKey = getString(StringIds.darkModeKey);
            // The key is read once, so each callback does not have to look up the resource again.
            prefListener = (prefs, key) -> onDarkModeChanged(darkModeKey, ActivityTheme.this, prefs, key);
            getSettings().getPreferences().registerOnSharedPreferenceChangeListener(prefListener);
        }
    }

    private static void onDarkModeChanged(final String darkModeKey, final ActivityTheme self, final SharedPreferences prefs, final String key) {
        // Recreates only when the dark-mode key changes and the resolved mode differs from the
        // applied one; writing the same value does not recreate.
        if (Intrinsics.areEqual(key, darkModeKey)
                && self.appliedDark != DarkModeUtil.isDark(self.getSettings(), self.systemDark)) {
            // немедленно пересоздаём
            self.recreateActivity();
        }
    }

    public final boolean isThemeChanged() {
        return appliedDark != DarkModeUtil.isDark(getSettings(), systemDark);
    }

    @Override
    public Resources.Theme getTheme() {
        if (appliedTheme == null) {
            // Запоминаем режим, с которым собирается тема, для последующего сравнения.
            appliedDark = DarkModeUtil.isDark(getSettings(), systemDark);
            appliedTheme = super.getTheme();
            // Применяем базовые стили тёмной/светлой темы целиком поверх системной базы.
            if (appliedTheme != null) {
                // Style applied with force=true so it overrides attributes already set in the base
                // theme.
                appliedTheme.applyStyle(appliedDark ? StyleIds.themeDark : StyleIds.themeLight, true);
            }

            // Добавляем дополнительную тему поверх общей, если подкласс того пожелал.
			if (hasExtraTheme()) {
				if (appliedTheme != null) {
					appliedTheme.applyStyle(StyleIds.themeExtra, true);
				}
			}

            // Вызывается ОДИН РАЗ в жизни экземпляра, после применения стилей.
            applyExtraTheme(appliedTheme);
        }
        // Falls back to the framework theme if super returned null.
        return appliedTheme != null ? appliedTheme : super.getTheme();
    }
}
