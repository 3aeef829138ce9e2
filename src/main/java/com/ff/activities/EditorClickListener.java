/*
 * One click handler for the editor's buttons. It dispatches on the view id to managed dialogs or
 * to static helpers of EditSelfContactActivity; ids not listed are ignored.
 */
package com.ff.activities;

import android.view.View;

import com.smaartfriendfinder.R;

/**
 * The editor's buttons: birthday, avatar, More / Less and Facebook.
 */
final class EditorClickListener implements View.OnClickListener
{
  private final EditSelfContactActivity activity;

  EditorClickListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.buttonChangeBirthday:
      // showDialog builds the dialog through the activity's onCreateDialog on first use and reuses
      // it afterwards.
      activity.showDialog(EditSelfContactActivity.DIALOG_BIRTHDAY);
      break;
    case R.id.buttonChangeAvatar:
      activity.showDialog(EditSelfContactActivity.DIALOG_SELECTAVATAR);
      break;
    case R.id.buttonMore:
      // moreFieldsShown decides the toggle, so the same button both shows and hides the optional
      // fields.
      if (activity.moreFieldsShown)
      {
        EditSelfContactActivity.hideOptionalFields(activity);
      }
      else
      {
        EditSelfContactActivity.showOptionalFields(activity);
      }
      break;
    case R.id.buttonShareFacebook:
      // A linked account offers the Facebook dialog; otherwise linking starts.
      if (activity.contact.getFacebookId() != null)
      {
        activity.showDialog(EditSelfContactActivity.DIALOG_FACEBOOK);
      }
      else
      {
        EditSelfContactActivity.connectFacebook(activity);
      }
      break;
    }
  }
}
