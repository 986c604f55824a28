package com.zenvano.zenvano;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.zenvano.speakenglish.R;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

/**
 * Dialog used to display and input the menu options for user language
 */
public class LanguageDialogFragment extends DialogFragment {

  private SharedPreferences preferences;

  /**
   * LanguageEntry is used to pair a list of preference language codes and
   * textual descriptions
   */
  private class LanguageEntry implements Comparable {

    public String code;
    public String label;
    /**
     * All entries share one collator, so every comparison during the sort uses the same rules.
     */
    public Collator collator;

    /**
     * Compare ourself to another label (used in the sort phase)
     */
    public int compareLabels(LanguageEntry o) {
      return collator.compare(this.label, o.label);
    }

    /**
     * Compare ourself to another LanguageEntry object by comparing the labels
     * with the supplied collator.
     */
    @Override
    public int compareTo(Object another) {
      return compareLabels((LanguageEntry) another);
    }
  }

  /**
   * Entry array shown in the dialog.  We save it here, because we'll be needing to
   * look up the language code selected by the user.
   */
  private LanguageEntry[] entries;

  /**
   * Creates the single choice dialog of user languages
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Activity activity = getActivity();
    preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    // Every code in user_language_values needs a "language_<code>" translation key.
    String[] LANGUAGE_CODES = activity.getResources().getStringArray(R.array.user_language_values);

    SiteApplication globals = (SiteApplication)activity.getApplication();
    String userLanguage = globals.getUserLanguage();

    Collator collator = Collator.getInstance(globals.getLocale());
    // PRIMARY strength ignores case and accents, so labels differing only in those compare equal.
    collator.setStrength(Collator.PRIMARY);

    entries = new LanguageEntry[LANGUAGE_CODES.length];
    for (int i = 0; i < LANGUAGE_CODES.length; ++i) {
      entries[i] = new LanguageEntry();
      entries[i].code = LANGUAGE_CODES[i];
      // For example, code "fr" gives key "language_fr".
      String key = "language_" + entries[i].code;
      String label = TranslationUtil.lookupTranslation(activity, entries[i].code, key);
      Locale locale = globals.toLocale(entries[i].code);
      // Only the first character is upper-cased, using the rules of that language's own locale.
      // The label must be non-empty, or substring throws.
      entries[i].label = label.substring(0, 1).toUpperCase(locale) + label.substring(1);
      entries[i].collator = collator;
    }

    /* Sort the languages by their labels */
    Arrays.sort(entries);

    /* Now that the list has been sorted, we can use it's source elements for the strings
     */
    String LANGUAGE_STRINGS[] = new String[entries.length];
    for (int i = 0; i < entries.length; ++i) {
      LANGUAGE_STRINGS[i] = entries[i].label;
    }

    // If the current language is not in the list, the first entry is pre-selected.
    int selectedIndex = 0;
    for (int i = 0; i < entries.length; ++i) {
      if (entries[i].code.equals(userLanguage)) {
        selectedIndex = i;
        break;
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(TranslationUtil.getTranslatedString(activity, R.string.user_language));
    builder.setSingleChoiceItems(LANGUAGE_STRINGS, selectedIndex, new DialogInterface.OnClickListener() {
      /*
       * Stores the selected userLanguage in the preferences
       */
      @TargetApi(9)
      @Override
      public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        // which indexes the sorted entries, in the same order as LANGUAGE_STRINGS.
        editor.putString("userLanguage", entries[which].code);
        // apply() exists from API 9 and writes in the background; older versions use the
        // synchronous commit().
        if (Build.VERSION.SDK_INT >= 9) {
          editor.apply();
        } else {
          editor.commit();
        }

        /* This has to be last thing after storing the preferences */
        dismiss();
      }
    });
    builder.setNegativeButton(TranslationUtil.getTranslatedString(activity, R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel leaves the stored language unchanged.
            dismiss();
          }
        });

    return builder.create();
  }
}
