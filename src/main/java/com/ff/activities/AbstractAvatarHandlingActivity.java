/*
 * Base screen for avatar editing. Its dialog either launches the system's content picker for an
 * image or reports removal. The picked image comes back through onActivityResult and is decoded
 * into a Bitmap for the subclass. Between onResume and onPause, one LocationDialogs is registered
 * with the daemon monitor and its network service.
 */
package com.ff.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.logging.Logger;
import com.ff.ContactApplication;
import com.ff.daemon.DaemonMonitor;
import com.ff.daemon.LocationDialogs;
import com.smaartfriendfinder.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A screen that lets the user pick an avatar image or remove the avatar, and that shows the
 * network problem dialogs while it is resumed.
 */
public abstract class AbstractAvatarHandlingActivity extends Activity
{
  /**
   * Request code that lets onActivityResult tell the picker's answer apart from other results.
   */
  private static final int REQUEST_PICK_IMAGE = 3701;

  /** The network problem dialogs, registered while the screen is resumed. */
  private LocationDialogs dialogs;

  /**
   * The avatar changed: the picked image, or null when it was removed.
   */
  protected abstract void onAvatarBitmapChanged(Bitmap bitmap);

  /**
   * A dialog offering to pick an image or remove the avatar.
   */
  protected Dialog createAvatarSourceDialog()
  {
    String[] items = { getString(R.string.avatar_pick), getString(R.string.avatar_remove) };
    return new AlertDialog.Builder(this).setTitle(R.string.avatar_dialog_title)
        .setItems(items, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // Index 0 is the pick item; the remove item reports a null bitmap.
            if (which == 0)
            {
              Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
              startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
            else
            {
              onAvatarBitmapChanged(null);
            }
          }
        }).create();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    DaemonMonitor monitor = ContactApplication.getInstance().getDaemonMonitor();
    // Created once and reused, so onPause removes the very object that was added.
    if (dialogs == null)
    {
      dialogs = new LocationDialogs(monitor, this);
    }
    monitor.networkService.addStatusListener(dialogs);
    monitor.addErrorCodeListener(dialogs);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    DaemonMonitor monitor = ContactApplication.getInstance().getDaemonMonitor();
    monitor.removeErrorCodeListener(dialogs);
    monitor.networkService.removeStatusListener(dialogs);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Ignores other requests, a cancelled pick, and an answer without a content URI.
    if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
    {
      return;
    }
    try
    {
      InputStream in = getContentResolver().openInputStream(data.getData());
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      in.close();
      // decodeStream returns null for data it can't decode; such a pick changes nothing.
      if (bitmap != null)
      {
        onAvatarBitmapChanged(bitmap);
      }
    }
    catch (IOException e)
    {
      // Covers a URI that can't be opened as well as read and close failures; logged at warning
      // level.
      Logger.log("Avatar", 1, "Failed to read the picked image", e);
    }
  }
}
