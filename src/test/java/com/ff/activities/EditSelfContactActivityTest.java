/*
 * Drives EditSelfContactActivity through Robolectric. It covers loading the stored self contact,
 * the More/Less toggle, the save-or-discard prompt on back, the birthday picker, avatar picking,
 * Facebook sign-in, profile import and disconnect, and state kept across recreation. Helpers store
 * a known self contact, open the activity, fill or read fields by id, and click items or buttons
 * of the latest dialog. After each click they idle the main looper so posted work runs before the
 * asserts. tearDown stops the app's network service after every test.
 */
package com.ff.activities;

import static com.ff.ContactApplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.facebook.android.AsyncFacebookRunner;
import com.ff.ContactApplication;
import com.ff.model.ContactModel;
import com.ff.utils.SelfContact;
import com.ff.views.ContactEditorField;
import com.smaartfriendfinder.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditSelfContactActivityTest
{
  /**
   * Image bytes decoded from the base64 constant; they serve as both the picked image and the
   * Facebook picture.
   */
  private static final byte[] PNG = android.util.Base64.decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

  /**
   * Kept so a test can recreate the activity it opened.
   */
  private ActivityController<EditSelfContactActivity> controller;

  @After
  public void tearDown()
  {
    ContactApplication.getInstance().getNetworkService().stop();
  }

  private EditSelfContactActivity open() throws Exception
  {
    // setup moves the activity through create, start and resume until it is visible.
    controller = Robolectric.buildActivity(EditSelfContactActivity.class).setup();
    return controller.get();
  }

  private static ContactModel storeSelf() throws Exception
  {
    // Starts from SelfContact.get, so the saved contact sits under the device id that the activity
    // loads.
    ContactModel self = SelfContact.get();
    self.setField("nick", "goose");
    self.setField("city", "Tomsk");
    self.setField("country", "Norway");
    self.setGender(1);
    // Only the city is shared, so the country check box opens unchecked.
    self.getPrivacy().setShared("city", true);
    ContactApplication.getInstance().getContactStore().save(self);
    return self;
  }

  private static void chooseItem(int index)
  {
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    // Idling runs whatever the click posted before the test goes on to assert.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void click(int button)
  {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(Activity activity, int id)
  {
    View view = activity.findViewById(id);
    // A view that is neither of these two types throws ClassCastException.
    return view instanceof ContactEditorField ? ((ContactEditorField) view).getText().toString()
        : ((Button) view).getText().toString();
  }

  private static void type(Activity activity, int id, String value)
  {
    View view = activity.findViewById(id);
    if (view instanceof ContactEditorField)
      ((ContactEditorField) view).setText(value);
    else
      ((EditText) view).setText(value);
  }

  @Test
  public void openShowsStoredContactAndMoreLessTogglesOptionalFields() throws Exception
  {
    storeSelf();
    EditSelfContactActivity activity = open();

    assertEquals("goose", ((EditText) activity.findViewById(R.id.editNick)).getText().toString());
    assertEquals("Tomsk", text(activity, R.id.fieldCityTown));
    // Gender 1 from storeSelf shows as the female radio button.
    assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonFemale)).isChecked());
    assertEquals("Norway", ((Spinner) activity.findViewById(R.id.spinnerCountry)).getSelectedItem());
    assertTrue(((ContactEditorField) activity.findViewById(R.id.fieldCityTown)).isChecked());
    assertFalse(((CheckBox) activity.findViewById(R.id.checkboxCountry)).isChecked());

    View city = activity.findViewById(R.id.fieldCityTown);
    // Optional fields start hidden even when filled. More shows them and relabels the button Less,
    // and a second click hides them again.
    assertEquals(View.GONE, city.getVisibility());
    activity.findViewById(R.id.buttonMore).performClick();
    assertEquals(View.VISIBLE, city.getVisibility());
    assertEquals("Less", text(activity, R.id.buttonMore));
    activity.findViewById(R.id.buttonMore).performClick();
    assertEquals(View.GONE, city.getVisibility());
  }

  @Test
  public void backAsksAndSaveStoresDiscardKeeps() throws Exception
  {
    storeSelf();
    EditSelfContactActivity activity = open();
    // With no edits, back finishes the activity without asking.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());

    activity = open();
    type(activity, R.id.fieldCityTown, "Paris");
    activity.onBackPressed();
    // Item 1 of the prompt discards the edit: the activity finishes and the store still holds
    // Tomsk.
    chooseItem(1);
    assertTrue(activity.isFinishing());
    assertEquals("Tomsk", SelfContact.get().getCity());

    activity = open();
    type(activity, R.id.fieldCityTown, "Paris");
    type(activity, R.id.fieldEmail, "goose@example.org");
    // A blank nick makes the save fail with a message dialog and keeps the activity open; the
    // negative button dismisses that dialog.
    type(activity, R.id.editNick, "  ");
    activity.onBackPressed();
    chooseItem(0);
    assertFalse(activity.isFinishing());
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Please enter a nick"));
    click(AlertDialog.BUTTON_NEGATIVE);

    type(activity, R.id.editNick, "goose");
    activity.onBackPressed();
    chooseItem(0);
    assertTrue(activity.isFinishing());
    assertEquals("Paris", SelfContact.get().getCity());
    String log = ShadowLog.getLogsForTag("Tracker").toString();
    // Changing the city from Tomsk gives an Update event, and filling the email from empty gives a
    // Fill event.
    assertTrue(log, log.contains("Edit city: Update") && log.contains("Edit email: Fill"));
    // A fresh activity reloads Paris from the store.
    assertEquals("Paris", text(open(), R.id.fieldCityTown));
  }

  @Test
  public void birthdayPickerSetsTheBirthday() throws Exception
  {
    EditSelfContactActivity activity = open();
    activity.findViewById(R.id.buttonChangeBirthday).performClick();
    ((DatePickerDialog) ShadowDialog.getLatestDialog()).onDateChanged(null, 2001, 2, 4);
    ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Calendar birthday = Calendar.getInstance();
    birthday.setTime(activity.contact.getBirthday());
    assertEquals(2001, birthday.get(Calendar.YEAR));
    assertEquals(4, birthday.get(Calendar.DAY_OF_MONTH));
    // The button shows the date in the activity's locale date format.
    assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(birthday.getTime()),
        text(activity, R.id.buttonChangeBirthday));
  }

  @Test
  public void pickedImageBecomesTheSavedAvatarAndRemoveClearsIt() throws Exception
  {
    storeSelf();
    EditSelfContactActivity activity = open();
    activity.findViewById(R.id.buttonChangeAvatar).performClick();
    chooseItem(0);
    // Item 0 of the avatar menu starts a GET_CONTENT pick for a result.
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    Uri image = Uri.parse("content://images/1");
    // The content resolver serves the PNG constant's bytes for the uri returned by the pick.
    shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(PNG));
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

    assertNotNull(activity.contact.getAvatar());
    // saveContact returns true, and the store then holds the avatar.
    assertTrue(activity.saveContact());
    assertNotNull(SelfContact.get().getAvatar());

    activity.findViewById(R.id.buttonChangeAvatar).performClick();
    // Item 1 of the avatar menu removes the avatar.
    chooseItem(1);
    assertNull(activity.contact.getAvatar());
  }

  @Test
  public void facebookSignInFillsTheNameOrShowsTheError() throws Exception
  {
    EditSelfContactActivity activity = open();
    activity.findViewById(R.id.buttonShareFacebook).performClick();
    Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
    // A result carrying an "error" extra is shown to the user as a toast.
    shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("error", "Wrong password"));
    assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

    // The JSON registered under "me" supplies the id and the names that the sign-in is expected to
    // fill in.
    AsyncFacebookRunner.put("me", "{\"id\":\"42\",\"first_name\":\"Mother\",\"last_name\":\"Goose\"}");
    activity.findViewById(R.id.buttonShareFacebook).performClick();
    signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));

    // The name arrives asynchronously, so await polls until the button shows the first and last
    // name joined.
    await(() -> "Mother Goose".equals(text(activity, R.id.buttonShareFacebook)));
    assertEquals("42", activity.contact.getFacebookId());
  }

  @Test
  public void facebookDialogShowsProfileImportsOnceAndClears() throws Exception
  {
    storeSelf();
    EditSelfContactActivity activity = open();
    // Signs the session in directly from an intent carrying an access token, without opening the
    // sign-in screen.
    activity.facebookSession.authorizeCallback(activity, new Intent().putExtra("access_token", "token"));
    activity.contact.setFacebookId("42");
    File picture = File.createTempFile("picture", ".png");
    Files.write(picture.toPath(), PNG);
    AsyncFacebookRunner.put("me", "{\"id\":\"42\",\"first_name\":\"Mother\",\"email\":\"mg@example.org\",\"gender\":\"male\"}");
    // The picture request answers with the temporary file's uri.
    AsyncFacebookRunner.put("me/picture", picture.toURI().toString());

    activity.findViewById(R.id.buttonShareFacebook).performClick();
    // Item 0 opens the profile through ACTION_VIEW.
    chooseItem(0);
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

    activity.findViewById(R.id.buttonShareFacebook).performClick();
    chooseItem(2);
    // Item 2 followed by the positive button leads to the import screen, whose start await waits
    // for.
    click(AlertDialog.BUTTON_POSITIVE);
    await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    Intent importIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
    // After the first start, a 200 ms wait and an idle confirm that no second import screen is
    // started.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    // The import screen runs with the same intent, and its result is fed back to the editor by
    // hand.
    Activity importScreen = Robolectric.buildActivity(ImportFacebookContactActivity.class, importIntent).setup().get();
    importScreen.findViewById(R.id.buttonImport).performClick();
    shadowOf(activity).receiveResult(importIntent, shadowOf(importScreen).getResultCode(),
        shadowOf(importScreen).getResultIntent());
    assertEquals("Mother", text(activity, R.id.fieldFirstName));
    // The import fills the first name but keeps the stored city. It sets gender to 0 from "male"
    // and turns the picture into the avatar.
    assertEquals("Tomsk", text(activity, R.id.fieldCityTown));
    assertEquals(0, activity.contact.getGender());
    assertNotNull(activity.contact.getAvatar());

    activity.findViewById(R.id.buttonShareFacebook).performClick();
    // Item 3 disconnects: the Facebook id clears, the session ends and the button returns to its
    // connect label.
    chooseItem(3);
    await(() -> activity.contact.getFacebookId() == null);
    assertFalse(activity.facebookSession.isSessionValid());
    assertEquals("Connect Facebook", text(activity, R.id.buttonShareFacebook));
  }

  @Test
  public void unsavedEditsSurviveRecreation() throws Exception
  {
    storeSelf();
    open();
    type(controller.get(), R.id.fieldCityTown, "Oslo");
    ((ContactEditorField) controller.get().findViewById(R.id.fieldEmail)).setChecked(true);
    // recreate destroys and rebuilds the activity with its saved state, so the typed city and the
    // ticked check box must come back.
    controller.recreate();

    assertEquals("Oslo", text(controller.get(), R.id.fieldCityTown));
    assertTrue(((ContactEditorField) controller.get().findViewById(R.id.fieldEmail)).isChecked());
  }

  @Test
  public void cityMatchingNoHiddenCodeIsSavedUnchanged() throws Exception
  {
    storeSelf();
    EditSelfContactActivity activity = open();
    // A free-text city is stored exactly as typed.
    type(activity, R.id.fieldCityTown, "Goose Town");
    activity.onBackPressed();
    chooseItem(0);
    assertEquals("Goose Town", SelfContact.get().getCity());
  }
}
