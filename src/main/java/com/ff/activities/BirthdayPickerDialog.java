/*
 * Plain DatePickerDialog under a package-private name; the month is zero-based, as DatePicker uses
 * it.
 */
package com.ff.activities;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The birthday's date picker.
 */
final class BirthdayPickerDialog extends DatePickerDialog
{
  BirthdayPickerDialog(Context context, OnDateSetListener listener, int year, int month, int day)
  {
    super(context, listener, year, month, day);
  }
}
