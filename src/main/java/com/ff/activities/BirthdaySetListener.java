/*
 * Turns the date picker's answer into the birthday of the editor's contact, then refreshes the
 * editor's views.
 */
package com.ff.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Sets the picked date as the contact's birthday.
 */
final class BirthdaySetListener implements DatePickerDialog.OnDateSetListener
{
  private final EditSelfContactActivity activity;

  BirthdaySetListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day)
  {
    Calendar calendar = Calendar.getInstance();
    // Clearing drops the current time of day, so the birthday falls at midnight. DatePicker and
    // Calendar both count months from 0, so March arrives as 2 and passes through unchanged.
    calendar.clear();
    calendar.set(year, month, day);
    activity.contact.setBirthday(calendar.getTime());
    activity.updateContactViews();
  }
}
