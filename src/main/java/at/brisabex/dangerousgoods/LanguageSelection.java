/*
 * The tapped position indexes LANGUAGES, so the name array and the code array must stay the same
 * length and order. The choice is saved to preferences before the provider reloads the database,
 * and later database creation or upgrades read the language from that preference.
 */
package at.brisabex.dangerousgoods;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.brisabex.dangerousgoods.activities.BaseActivity;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

/**
 * Lists the languages of the database; a tap stores the language, reloads the database in it,
 * applies it and closes.
 */
public class LanguageSelection extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Codes in the order of R.array.language_names, as DangerousGoodsProvider loads them.
     */
    private static final String[] LANGUAGES = { "en", "de", "es", "fr", "it", "nl" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.languageselectionactivity);
        setTitle(R.string.language);

        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 gives "de", which the provider loads from de.sql.
        String language = LANGUAGES[position];
        // commit writes synchronously, so the preference is stored before the reload begins.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString(Consts.PREF_LANGUAGE, language).commit();
        // Runs on the calling thread, so the screen waits while both SQL assets execute.
        DangerousGoodsProvider.changeDBLanguage(getApplicationContext(), language);
        LanguageHelper.updateLanguage(this);
        finish();
    }
}
