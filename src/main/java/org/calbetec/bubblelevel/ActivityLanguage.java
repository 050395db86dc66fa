/*
 * Lets the user pick the app language from a radio group. onCreate reads the stored code from
 * AppSettings, checks the matching button and only then attaches the listener. Any later change
 * maps the checked button to a Language code in onCheckedChanged, and applyLanguage stores it and
 * switches the process default locale and the application's resources to it. The screen then shows
 * a confirmation toast and closes. The action bar offers an up arrow and a menu entry that hands
 * off to DensityUtils.helpTranslate.
 */
package org.calbetec.bubblelevel;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Locale;

public class ActivityLanguage extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{


    private RadioGroup languageGroup;
    private SharedPreferences preferences;

    private String selectedLanguage = "default";
    private AppSettings settings;

    /**
     * Clears the group, then checks the one button that matches the code as resolved by
     * Language.fromCode. Any value without its own case, such as DEFAULT, checks the default
     * button. This runs before the listener is attached, so these checks do not reach
     * onCheckedChanged and close the screen.
     */
    private void selectLanguageButton(String language){
        languageGroup.clearCheck();
        switch (Language.fromCode(language)) {
            case EN:
                ((RadioButton)findViewById(R.id.radioButton_us)).setChecked(true);
                break;
            case DE:
                ((RadioButton)findViewById(R.id.radioButton_de)).setChecked(true);
                break;
            case FA:
                ((RadioButton)findViewById(R.id.radioButton_fa)).setChecked(true);
                break;
            case FR:
                ((RadioButton)findViewById(R.id.radioButton_fr)).setChecked(true);
                break;
            case IT:
                ((RadioButton)findViewById(R.id.radioButton_it)).setChecked(true);
                break;
            case RU:
                ((RadioButton)findViewById(R.id.radioButton_ru)).setChecked(true);
                break;
            case AR:
                ((RadioButton)findViewById(R.id.radioButton_ar)).setChecked(true);
                break;
            case ES:
                ((RadioButton)findViewById(R.id.radioButton_es)).setChecked(true);
                break;
            case KO:
                ((RadioButton)findViewById(R.id.radioButton_ko)).setChecked(true);
                break;

            case JA:
                ((RadioButton)findViewById(R.id.radioButton_ja)).setChecked(true);
                break;
            case PL:
                ((RadioButton)findViewById(R.id.radioButton_pl)).setChecked(true);
                break;
            case PT:
                ((RadioButton)findViewById(R.id.radioButton_pt)).setChecked(true);
                break;
            case ZH:
                ((RadioButton)findViewById(R.id.radioButton_zh)).setChecked(true);
                break;
            case ZH_CN:
                ((RadioButton)findViewById(R.id.radioButton_zh_cn)).setChecked(true);
                break;
            case SV:
                ((RadioButton)findViewById(R.id.radioButton_sv)).setChecked(true);
                break;
            case NL:
                ((RadioButton)findViewById(R.id.radioButton_nl)).setChecked(true);
                break;
            default:
                ((RadioButton)findViewById(R.id.radioButton_default)).setChecked(true);
                break;
        }
    }


    /**
     * Saves the code, builds a Locale from it, and sets that locale both as the JVM default and on
     * the application's base resources through a fresh Configuration that carries only that
     * locale. Strings loaded afterwards come from that language. Passing null display metrics to
     * updateConfiguration leaves the current metrics unchanged.
     */
    private void applyLanguage(String language){
        settings.setLanguage(language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplication().getBaseContext().getResources().updateConfiguration(config, null);
    }

    @Override
    public void finish() {
        super.finish();
        // right_in plays as this screen leaves and show plays for the screen beneath; overriding
        // after super.finish replaces the default transition.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to one Language code. An id with no case here keeps the previous
        // selectedLanguage, which is then applied again below.
        switch(checkedId) {
            case R.id.radioButton_ar:
                selectedLanguage = Language.AR.getCode();
                break;
            case R.id.radioButton_de:
                selectedLanguage = Language.DE.getCode();
                break;
            case R.id.radioButton_us:
                selectedLanguage = Language.EN.getCode();
                break;
            case R.id.radioButton_es:
                selectedLanguage = Language.ES.getCode();
                break;
            case R.id.radioButton_fa:
                selectedLanguage = Language.FA.getCode();
                break;
            case R.id.radioButton_fr:
                selectedLanguage = Language.FR.getCode();
                break;
            case R.id.radioButton_it:
                selectedLanguage = Language.IT.getCode();
                break;
            case R.id.radioButton_ja:
                selectedLanguage = Language.JA.getCode();
                break;
            case R.id.radioButton_ko:
                selectedLanguage = Language.KO.getCode();
                break;
            case R.id.radioButton_nl:
                selectedLanguage = Language.NL.getCode();
                break;
            case R.id.radioButton_pl:
                selectedLanguage = Language.PL.getCode();
                break;
            case R.id.radioButton_pt:
                selectedLanguage = Language.PT.getCode();
                break;
            case R.id.radioButton_ru:
                selectedLanguage = Language.RU.getCode();
                break;
            case R.id.radioButton_sv:
                selectedLanguage = Language.SV.getCode();
                break;
            case R.id.radioButton_zh:
                selectedLanguage = Language.ZH.getCode();
                break;
            case R.id.radioButton_zh_cn:
                selectedLanguage = Language.ZH_CN.getCode();
                break;
            case R.id.radioButton_default:
                selectedLanguage = Language.DEFAULT.getCode();
                break;
        }

        // Every change is saved and applied at once and the screen closes, so there is no separate
        // confirm step.
        applyLanguage(selectedLanguage);
        Toast.makeText(this, getString(R.string.save), Toast.LENGTH_SHORT).show();
        finish();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // show actionBar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is only enabled when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // look at shared preference
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        languageGroup = (RadioGroup)findViewById(R.id.group_language);
        settings = AppSettings.getInstance(this);
        // The field starts as "default" but is replaced right away by the stored language before
        // any button is checked.
        selectedLanguage = settings.getLanguage();
        selectLanguageButton(selectedLanguage);
        // Registered last so that the programmatic selection above is not treated as a user choice
        // that would apply a language and finish.
        languageGroup.setOnCheckedChangeListener(this);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_translate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // Returns true for the two items handled here; any other item gets the superclass's
        // result.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.help_translate:
                DensityUtils.helpTranslate(this);
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
