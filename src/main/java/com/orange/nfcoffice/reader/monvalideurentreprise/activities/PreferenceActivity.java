/*
 * Settings screen built from R.xml.preferences, holding the preference keys that MainActivity
 * reads. The access list gets its entries from the access repository. Each bound preference shows
 * its stored value, or its default, as its summary. A change listener rewrites that summary and
 * returns true so the new value is still saved.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;
import com.orange.nfcoffice.reader.monvalideurentreprise.repositories.Repositories;

import java.util.List;

public class PreferenceActivity extends android.preference.PreferenceActivity {

    /**
     * Holds an access id, the value MainActivity passes to the access repository's get.
     */
    public static final String PREFERENCES_ACCESS = "application.access";

    public static final String PREFERENCES_CONTACTLESS_ID = "application.contactlessId";

    public static final String PREFERENCES_CONFIRMATION_MESSAGE = "application.confirmation.message";

    /**
     * Read and written by MainActivity's notification switch. No summary is bound to it here.
     */
    public static final String PREFERENCES_IS_NOTIFICATION_ENABLE_KEY = "application.isNotificationEnable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // Fills the entries before the summaries are bound, and stores the default access id when
        // no value has been chosen yet.
        populateAccessList();

        bindStringValueToSummary(PREFERENCES_CONTACTLESS_ID, R.string.default_contactless_id);

        // The stored access id is looked up in the repository and shown as "name (id)".
        bindValueToSummary(PREFERENCES_ACCESS, defaultAccessId(),
                value -> getAccessDescription(Repositories.access(getApplicationContext()).get((String) value)));

        bindStringValueToSummary(PREFERENCES_CONFIRMATION_MESSAGE, R.string.default_confirmation_message);
    }

    private static String getAccessDescription(final Access access) {
        // For example, an access named Hall with id A1 becomes "Hall (A1)", both in the list and
        // in the summary.
        return access.getName() + " (" + access.getId() + ')';
    }

    private void bindStringValueToSummary(final String preferenceKey,
                                          final int defaultValue) {
        bindValueToSummary(preferenceKey, getString(defaultValue), value -> (String) value);
    }

    /**
     * The mapper that turns a preference value into its summary text.
     */
    private interface ToString {
        String apply(final Object obj);
    }

    private void bindValueToSummary(final String preferenceKey,
                                    final String defaultValue,
                                    final ToString toString) {
        final Preference preference = this.findPreference(preferenceKey);
        // Returning true lets the change be saved. The summary is set from the incoming value,
        // because the listener runs before the save.
        preference.setOnPreferenceChangeListener((changedPreference, value) -> {
            changedPreference.setSummary(toString.apply(value));
            return true;
        });
        // The initial summary falls back to defaultValue when the key has not been stored.
        preference.setSummary(toString.apply(getSharedPreferences().getString(preferenceKey, defaultValue)));
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void populateAccessList() {
        final ListPreference accessListPreference = (ListPreference) findPreference(PREFERENCES_ACCESS);
        final List<Access> accessList = Repositories.access(getApplicationContext()).all();
        accessListPreference.setEntries(toEntries(accessList));
        accessListPreference.setEntryValues(toEntryValues(accessList));
        // setValue on a ListPreference persists the value, so the default access id is written on
        // the first visit.
        if (accessListPreference.getValue() == null) {
            accessListPreference.setValue(defaultAccessId());
        }
    }

    private String defaultAccessId() {
        return Repositories.access(getApplicationContext()).getDefault().getId();
    }

    private static String[] toEntryValues(final List<Access> accessList) {
        // Built in the same order as toEntries, so index i in each array refers to the same
        // access.
        final String[] entryValues = new String[accessList.size()];
        for (int i = 0; i < accessList.size(); i++) {
            entryValues[i] = accessList.get(i).getId();
        }
        return entryValues;
    }

    private static String[] toEntries(final List<Access> accessList) {
        final String[] entries = new String[accessList.size()];
        for (int i = 0; i < accessList.size(); i++) {
            entries[i] = getAccessDescription(accessList.get(i));
        }
        return entries;
    }
}
