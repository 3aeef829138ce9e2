/*
 * Preview screen for a Facebook import. It decodes the contact handed in by the intent, overlays
 * the profile's fields, gender and birthday, and shows the result with the optional picture. On
 * Import it encodes the merged contact back for the caller. Any bad input ends the screen at once
 * with a toast.
 */
package com.ff.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.logging.Logger;
import com.ff.activities.common.WindowSetup;
import com.ff.daemon.serial.PacketDecoder;
import com.ff.daemon.serial.PacketEncoder;
import com.ff.daemon.serial.SerializableContact;
import com.ff.model.ContactFields;
import com.ff.model.ContactModel;
import com.ff.utils.ImageUtils;
import com.smaartfriendfinder.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the Facebook profile over the contact it was handed ("contact", "fb-data", "fb-picBytes");
 * Import returns the merged contact under "contact" and the picture under "avatar".
 */
public final class ImportFacebookContactActivity extends Activity implements View.OnClickListener
{
  /**
   * Pairs of profile key and contact field name; merge copies a pair's value when the key is
   * present.
   */
  private static final String[][] PROFILE_FIELDS = { { "first_name", "firstName" }, { "last_name", "lastName" },
      { "email", "email" }, { "website", "website" } };

  private ContactModel contact;
  private byte[] picture;

  @Override
  protected void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    WindowSetup.apply(this);
    setContentView(R.layout.import_contact);
    try
    {
      contact = ((SerializableContact) PacketDecoder.decode(getIntent().getStringExtra("contact"))).toContact(null);
      merge(new JSONObject(getIntent().getStringExtra("fb-data")));
    }
    catch (IOException | JSONException | ParseException e)
    {
      Logger.warn("Import", "Bad import data: " + e.getMessage());
      Toast.makeText(this, R.string.edit_contact_error_cant_import_contact, Toast.LENGTH_SHORT).show();
      finish();
      // Returning here keeps the rest of onCreate from running without a contact.
      return;
    }
    picture = getIntent().getByteArrayExtra("fb-picBytes");
    if (picture != null)
    {
      ((ImageView) findViewById(R.id.imagePicture)).setImageBitmap(ImageUtils.toBitmap(picture));
    }
    StringBuilder text = new StringBuilder();
    // Lists only fields that have a value, one "key: value" line each.
    for (String key : ContactFields.keys())
    {
      if (contact.getField(key) != null)
      {
        text.append(key).append(": ").append(contact.getField(key)).append('\n');
      }
    }
    if (contact.getBirthday() != null)
    {
      text.append("birthday: ").append(android.text.format.DateFormat.getDateFormat(this).format(contact.getBirthday()));
    }
    ((TextView) findViewById(R.id.textImport)).setText(text);
    findViewById(R.id.buttonImport).setOnClickListener(this);
    findViewById(R.id.buttonCancel).setOnClickListener(this);
  }

  /**
   * Only values present in the profile overwrite the contact; absent keys leave its fields alone.
   */
  private void merge(JSONObject profile) throws ParseException
  {
    for (String[] field : PROFILE_FIELDS)
    {
      if (profile.has(field[0]))
      {
        contact.setField(field[1], profile.optString(field[0]));
      }
    }
    String gender = profile.optString("gender");
    if (gender.equals("male") || gender.equals("female"))
    {
      // male becomes 0 and female 1; any other value leaves the gender unchanged.
      contact.setGender(gender.equals("male") ? 0 : 1);
    }
    if (profile.has("birthday"))
    {
      // Expects month/day/year in US form, so 03/05/1990 is March 5, 1990. A birthday without a
      // year throws ParseException, and the whole import is abandoned.
      contact.setBirthday(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(profile.optString("birthday")));
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.buttonImport)
    {
      try
      {
        Intent result = new Intent().putExtra("contact", PacketEncoder.encode(new SerializableContact(contact)));
        if (picture != null)
        {
          result.putExtra("avatar", picture);
        }
        setResult(RESULT_OK, result);
      }
      catch (IOException e)
      {
        // The screen still finishes but sets no result, so the caller sees it as cancelled.
        Logger.warn("Import", "Failed to encode contact: " + e.getMessage());
      }
    }
    // Cancel and a finished Import both end here.
    finish();
  }
}
