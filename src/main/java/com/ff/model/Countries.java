/*
 * Builds the country list once, when the class loads. It takes the English name of every ISO
 * country code, sorts the names in plain string order, and copies them in behind the not-specified
 * entry, so that entry always stays at index 0.
 */
package com.ff.model;

import java.util.Arrays;
import java.util.Locale;

/**
 * Country names for the editor, "&lt;Not Specified&gt;" first, then the ISO countries' English names.
 */
public final class Countries
{
  public static final String[] NAMES;

  static
  {
    String[] codes = Locale.getISOCountries();
    String[] names = new String[codes.length];
    for (int i = 0; i < codes.length; i++)
    {
      names[i] = new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH);
    }
    Arrays.sort(names);
    NAMES = new String[names.length + 1];
    NAMES[0] = "<Not Specified>";
    System.arraycopy(names, 0, NAMES, 1, names.length);
  }

  private Countries()
  {
  }
}
