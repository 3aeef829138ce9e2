/*
 * Stand-in for the Facebook sign-in SDK's session class (stubs/): the sign-in service is not
 * rebuilt. A session holds the access token that a sign-in result carries; nothing is fetched.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Facebook
{
  /** The sign-in Intent's action; its result carries "access_token", or "error". */
  public static final String AUTHORIZE = "com.facebook.android.AUTHORIZE";

  final String appId;
  String accessToken;

  /**
   * A null appId is accepted here, while the SDK's constructor throws IllegalArgumentException.
   */
  public Facebook(String appId)
  {
    this.appId = appId;
  }

  /** Is the session valid (signed in)? */
  public boolean isSessionValid()
  {
    // Any token counts as valid here, while the SDK also requires an unexpired access expiry.
    return accessToken != null;
  }

  /** The Intent that asks the user to sign in with [permissions]. */
  public Intent getAuthorizeIntent(String[] permissions)
  {
    return new Intent(AUTHORIZE).putExtra("client_id", appId).putExtra("scope", permissions);
  }

  /** Completes sign-in from the sign-in screen's result. */
  public void authorizeCallback(Activity activity, Intent result) throws FacebookError
  {
    String token = result.getStringExtra("access_token");
    if (token == null)
    {
      String error = result.getStringExtra("error");
      FacebookError failure = new FacebookError(error != null ? error : "Sign-in failed");
      SessionEvents.failed(failure.getMessage());
      throw failure;
    }
    accessToken = token;
    SessionEvents.succeeded();
  }

  /** Signs out. */
  public void logout(Context context)
  {
    accessToken = null;
    SessionStore.save(this, context);
  }
}
