/*
 * Screen for reading and answering a contact's message. createIntent packs the contact's id and
 * formatted name into the intent. onCreate shows the name and the intent's "incomingMessage" text.
 * onClick sends the typed text as a text message packet to the device with that id, then closes
 * the screen.
 */
package com.ff.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.ContactApplication;
import com.ff.activities.common.WindowSetup;
import com.ff.daemon.protocol.TextMessagePacket;
import com.ff.model.ContactModel;
import com.ff.proximity.Device;
import com.ff.utils.NameFormatter;
import com.smaartfriendfinder.R;

/**
 * Shows a contact's message ("incomingMessage") and sends the typed text to the contact's device.
 */
public final class SendTextMessageActivity extends Activity implements View.OnClickListener
{
  /**
   * Intent extra keys, shared by createIntent and by the reads in onCreate and onClick.
   */
  private static final String CONTACT_ID = "contactId";
  private static final String CONTACT_NAME = "contactName";

  public static Intent createIntent(Context context, ContactModel contact)
  {
    return new Intent(context, SendTextMessageActivity.class).putExtra(CONTACT_ID, contact.getId())
        .putExtra(CONTACT_NAME, new NameFormatter().format(contact));
  }

  @Override
  protected void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    // Must run before setContentView, because window features can't be requested once content is
    // set.
    WindowSetup.apply(this);
    setContentView(R.layout.send_message);
    ((TextView) findViewById(R.id.textSender)).setText(getIntent().getStringExtra(CONTACT_NAME));
    ((TextView) findViewById(R.id.textMessage)).setText(getIntent().getStringExtra("incomingMessage"));
    findViewById(R.id.buttonSend).setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    String text = ((EditText) findViewById(R.id.editMessage)).getText().toString();
    ContactApplication.getInstance().getNetworkService().sendPacket(
        new Device(getIntent().getStringExtra(CONTACT_ID)), new TextMessagePacket(text));
    // The screen closes right after the packet is handed to the network service, without waiting
    // for delivery; an empty text is sent as well.
    finish();
  }
}
