/*
 * Spinner adapter over a given array of country names, using the platform's plain item layout and
 * its dropdown layout for the open list.
 */
package com.ff.activities.common;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Country names for a spinner.
 */
public final class CountryAdapter extends ArrayAdapter<String>
{
  public CountryAdapter(Context context, String[] countries)
  {
    super(context, android.R.layout.simple_spinner_item, countries);
    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  }
}
