/*
 * Answer to the Facebook request for the signed-in profile. Only a request still in the activity's
 * pending set acts. A parse or request error goes to handleFacebookError, and a good answer is
 * applied on the UI thread.
 */
package com.ff.activities;

import android.widget.Button;

import com.facebook.android.AsyncFacebookRunner;
import com.smaartfriendfinder.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links the contact to the signed-in Facebook account and shows its name on the button.
 */
final class FacebookIdRequestListener implements AsyncFacebookRunner.RequestListener
{
  private final EditSelfContactActivity activity;

  FacebookIdRequestListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(String response)
  {
    synchronized (activity)
    {
      // remove succeeds only once, so a request cancelled through the dialog, or answered twice,
      // is ignored.
      if (!activity.pendingRequests.remove(this))
      {
        return;
      }
    }
    final JSONObject profile;
    try
    {
      profile = new JSONObject(response);
    }
    catch (JSONException e)
    {
      EditSelfContactActivity.handleFacebookError(activity, EditSelfContactActivity.DIALOG_OBTAIN_FACEBOOK_ID, e.getMessage());
      return;
    }
    // The contact and views are changed on the UI thread, because this callback may arrive on
    // another thread.
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        activity.dismissDialog(EditSelfContactActivity.DIALOG_OBTAIN_FACEBOOK_ID);
        // Missing parts read as empty, and trim removes the leftover space, so a first name with
        // no last name yields that name alone.
        String name = (profile.optString("first_name") + " " + profile.optString("last_name")).trim();
        activity.contact.setFacebookId(profile.optString("id"));
        activity.contact.setFacebookName(name);
        ((Button) activity.findViewById(R.id.buttonShareFacebook)).setText(name);
      }
    });
  }

  @Override
  public void onError(String message)
  {
    boolean pending;
    synchronized (activity)
    {
      pending = activity.pendingRequests.remove(this);
    }
    if (pending)
    {
      EditSelfContactActivity.handleFacebookError(activity, EditSelfContactActivity.DIALOG_OBTAIN_FACEBOOK_ID, message);
    }
  }
}
