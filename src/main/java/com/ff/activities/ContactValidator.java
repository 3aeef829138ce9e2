/*
 * Check before saving that throws IllegalStateException with a localized message rather than
 * returning a result.
 */
package com.ff.activities;

import android.content.Context;

import com.base.text.StringChecks;
import com.ff.model.ContactModel;
import com.smaartfriendfinder.R;

/**
 * What a contact needs before it is saved: a nick, the one field that is always shared.
 */
final class ContactValidator
{
  private ContactValidator()
  {
  }

  /**
   * @throws IllegalStateException
   *           with the message to show, if the contact can't be saved.
   */
  static void validate(Context context, ContactModel contact)
  {
    // A null or empty nick fails; no other field is checked.
    if (StringChecks.isEmpty(contact.getNick()))
    {
      throw new IllegalStateException(context.getString(R.string.error_nick_required));
    }
  }
}
