/*
 * Screen for editing the user's own contact: onCreate takes the contact from SelfContact, fills
 * the editor views and privacy check boxes, and the back key reads the views back and compares
 * checksums to decide whether to offer the save dialog. Saving normalizes and validates the
 * contact, reports each changed field to Tracker and stores it in the ContactStore. Facebook
 * support restores a session, logs in or requests the id and profile through AsyncFacebookRunner,
 * and hands the data to ImportFacebookContactActivity, whose returned contact replaces the current
 * one in onActivityResult. Values move between views and model only through the read/write method
 * pairs, so the matching read must run before any step that uses the model.
 */
package com.ff.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.base.json.JsonFormatException;
import com.base.json.JsonRecord;
import com.base.logging.Logger;
import com.base.text.StringChecks;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.ff.ContactApplication;
import com.ff.activities.common.CountryAdapter;
import com.ff.activities.common.WindowSetup;
import com.ff.config.AppConfig;
import com.ff.daemon.serial.PacketDecoder;
import com.ff.daemon.serial.PacketEncoder;
import com.ff.daemon.serial.SerializableContact;
import com.ff.model.ContactFields;
import com.ff.model.ContactModel;
import com.ff.model.ContactPrivacy;
import com.ff.model.Countries;
import com.ff.model.store.ContactStore;
import com.ff.tracking.Tracker;
import com.ff.utils.Identifiers;
import com.ff.utils.ImageUtils;
import com.ff.utils.SelfContact;
import com.ff.views.ContactEditorField;
import com.smaartfriendfinder.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditSelfContactActivity extends AbstractAvatarHandlingActivity {

    /**
     * Dialog ids for showDialog and onCreateDialog; each value is distinct so the switch there can
     * tell them apart, and none is 0, which handleFacebookError treats as no dialog.
     */
    protected static final int DIALOG_BIRTHDAY = 1;
    protected static final int DIALOG_IMPORT_FACEBOOK = 2;
    protected static final int DIALOG_OBTAIN_FACEBOOK_ID = 4;
    protected static final int DIALOG_OBTAIN_FACEBOOK_PROFILE = 5;
    protected static final int DIALOG_FACEBOOK = 3;
    protected static final int DIALOG_LOGOUT_FACEBOOK = 6;
    protected static final int DIALOG_LEAVE_WITHOUT_SAVING = 3126;
    protected static final int DIALOG_SAVECHANGE = 3479;
    protected static final int DIALOG_SELECTAVATAR = 234789;
    private static final String TAG = "EditSelfContactActivity";
    protected static final String SAVED_STATE_KEY = "mContact";
    protected static final String SAVED_PRIVACY_STATE_KEY = "mContactPrivacy";
    protected static final String SAVED_OKTORESTORE_KEY = "okToRestore";
    private static final String AVATAR_KEY = "avatar";
    
	/**
	 * Request codes that onActivityResult switches on; any other code goes to the superclass.
	 */
	private static final int REQUEST_EDIT_CONTACT = 1543;
    private static final int REQUEST_FACEBOOK_LOGIN = 2123;
	
	/**
	 * The contact being edited; onActivityResult and onRestoreInstanceState replace it outright,
	 * so privacy must be attached again after each replacement.
	 */
	ContactModel contact;
    /**
     * Kept in its own field because replaced contacts are decoded without privacy;
     * readPrivacyFromFields and writePrivacyToViews work on this object.
     */
    private ContactPrivacy privacy;
	/**
	 * Profile result that checkFacebookProfileComplete tests together with avatarBitmap or
	 * avatarChanged, under the activity's lock.
	 */
	String facebookData;
	boolean moreFieldsShown = false;
    /**
     * The seven views that showOptionalFields and hideOptionalFields toggle; filled in onCreate,
     * so the toggles must not run before it.
     */
    View[] optionalFields;
    Bitmap avatarBitmap;
    /**
     * Listeners of the Facebook requests started by requestFacebookProfile and requestFacebookId;
     * each new request adds its listener here.
     */
    List pendingRequests = new ArrayList();
    Facebook facebookSession;
    AsyncFacebookRunner facebookRequester;
    private CountryAdapter countryAdapter;
    /**
     * Validation message set by saveContactLocally and shown in the DIALOG_LEAVE_WITHOUT_SAVING
     * text.
     */
    private String lastError;
    /**
     * Added to SessionEvents in onResume and removed in onPause, so it is registered only while
     * the activity is in front.
     */
    private FacebookAuthListener facebookCallback = new FacebookAuthListener();

    /**
     * Set to false by logoutFacebook before the logout thread starts.
     */
    boolean okToLoadAvatar = false;

    boolean avatarChanged = false;
	
    /**
     * Passed to BirthdayPickerDialog when the DIALOG_BIRTHDAY dialog is built.
     */
    private DatePickerDialog.OnDateSetListener birthdayListener = new BirthdaySetListener(this);
    
    /**
     * Builds the shared progress dialog; only a cancelable one gets cancelListener, so
     * DIALOG_LOGOUT_FACEBOOK (not cancelable) cannot be cancelled by the user.
     */
    private Dialog createProgressDialog(String progressMessage, boolean cancelable) {
    	ProgressDialog progress = new ProgressDialog(this);
    	progress.setTitle(getString(R.string.please_wait));
		progress.setMessage(progressMessage);
		if (cancelable) {
			progress.setCancelable(true);
			progress.setOnCancelListener(cancelListener);
		} else {
			progress.setCancelable(false);
		}
		return progress;
	}

	/**
	 * Handles the birthday, avatar, more and Facebook buttons, which onCreate wires to this one
	 * listener.
	 */
	private View.OnClickListener clickListener = new EditorClickListener(this);

	/**
	 * Dismisses the given dialog (if any), logs the message and shows it on the UI thread.
	 */
	static void handleFacebookError(EditSelfContactActivity activity, int dialogId, String message) {
		// A dialogId of 0 skips the dismiss, since no dialog id in this class is 0.
		if (dialogId != 0) {
			activity.dismissDialog(dialogId);
		}
		Logger.warn(TAG, message);
		// The message is shown through runOnUiThread, which posts the runnable when the caller is
		// on another thread.
		activity.runOnUiThread(new FacebookErrorRunnable(activity, message));
	}

	/**
	 * Hands the Facebook profile data, picture and the current contact over to the import screen.
	 */
	static void startFacebookImport(EditSelfContactActivity activity, String facebookData, Bitmap picture) {
		// Reads the views first so the contact sent to the import screen carries the edits made so
		// far.
		activity.readFieldsIntoContact();
		Intent intent = new Intent(activity, ImportFacebookContactActivity.class);
		intent.putExtra("fb-data", facebookData);
		if (picture != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the bytes.
			picture.compress(Bitmap.CompressFormat.PNG, 100, baos);
			intent.putExtra("fb-picBytes", baos.toByteArray());
		}
		try {
			// If encoding fails the import screen is not started; a toast tells the user instead.
			intent.putExtra("contact", PacketEncoder.encode(new SerializableContact(activity.contact)));
		} catch (IOException e) {
			e.printStackTrace();
			Logger.warn(TAG, "failed to serialize contact: " + e.getMessage());
			Toast.makeText(activity, activity.getString(R.string.edit_contact_facebook_error_cant_pass_contact),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The result comes back to onActivityResult under REQUEST_EDIT_CONTACT, which decodes the
		// "contact" extra.
		activity.startActivityForResult(intent, REQUEST_EDIT_CONTACT);
	}
    
    /**
     * Stores null for a null or blank value and the trimmed text otherwise, e.g. "  Anna " becomes
     * "Anna" and "   " becomes null.
     */
    private void setContactField(String name, String value) {
		if (value == null
				|| StringChecks.isEmpty(value.trim())) {
			contact.setField(name, null);
		} else {
			contact.setField(name, value
					.trim());
		}
	}

	/**
	 * Makes up to three attempts, each with 10 s connect and read timeouts, repeating only when
	 * the stream decodes to null; an IOException ends the method at once with null. E.g. first
	 * decode null, second returns a bitmap: the loop stops with retries at 1.
	 */
	static Bitmap downloadBitmap(URL url) {
	    int retries = 3;
	    Bitmap profilePic = null;
	    while (profilePic == null && retries > 0) {
			try {
				retries--;
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.connect();
				InputStream inputStream = new BufferedInputStream(connection.getInputStream());
				profilePic = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (profilePic == null) {
					Logger.warn(TAG, "profile image download FAILED");
				}
			} catch (IOException e) {
				Logger.trace(TAG, e);
				return null;
			}
	    }
        return profilePic;
	}


    /**
     * Copies every editor view into the contact; birthday and avatar are not read here because
     * their handlers write the model directly.
     */
    final void readFieldsIntoContact() {
		setContactField("firstName", ((ContactEditorField) findViewById(R.id.fieldFirstName)).getText().toString());
		setContactField("lastName", ((ContactEditorField) findViewById(R.id.fieldSecondName)).getText().toString());
		setContactField("nick", ((EditText) findViewById(R.id.editNick)).getText().toString());
		setContactField("mobile", ((ContactEditorField) findViewById(R.id.fieldMobilePhone)).getText().toString());
		setContactField("email", ((ContactEditorField) findViewById(R.id.fieldEmail)).getText().toString());
		setContactField("city", ((ContactEditorField) findViewById(R.id.fieldCityTown)).getText().toString());
		setContactField("website", ((ContactEditorField) findViewById(R.id.fieldWebsite)).getText().toString());
		RadioButton maleButton = (RadioButton) findViewById(R.id.radioButtonMale);
		// If neither gender button is checked the contact keeps its previous gender.
		if (maleButton.isChecked()) {
			contact.setGender(0);
		} else {
			RadioButton femaleButton = (RadioButton) findViewById(R.id.radioButtonFemale);
			if (femaleButton.isChecked()) {
				contact.setGender(1);
			}
		}
		// country
		String country = (String) ((Spinner) findViewById(R.id.spinnerCountry)).getSelectedItem();
		// The "<Not Specified>" spinner entry is stored as no country.
		if (!country.equals("<Not Specified>")) {
			setContactField("country", country);
		} else {
			setContactField("country", null);
		}
    }

    /**
     * Inverse of readFieldsIntoContact; it also sets the Facebook button caption to the linked
     * name when a Facebook id is present.
     */
    final void writeFieldsToViews() {
    	((ContactEditorField) findViewById(R.id.fieldFirstName)).setText(contact.getFirstName());
		((ContactEditorField) findViewById(R.id.fieldSecondName)).setText(contact.getLastName());
		((EditText) findViewById(R.id.editNick)).setText(contact.getNick());
		((ContactEditorField) findViewById(R.id.fieldMobilePhone)).setText(contact.getMobile());
        ((ContactEditorField) findViewById(R.id.fieldEmail)).setText(contact.getEmail());
        ((ContactEditorField) findViewById(R.id.fieldCityTown)).setText(contact.getCity());
        ((ContactEditorField) findViewById(R.id.fieldWebsite)).setText(contact.getWebsite());
		((RadioButton) findViewById(R.id.radioButtonMale)).setChecked(contact.getGender() == 0);
		((RadioButton) findViewById(R.id.radioButtonFemale)).setChecked(contact.getGender() == 1);
		if (contact.getFacebookId() != null) {
			((Button) findViewById(R.id.buttonShareFacebook)).setText(contact.getFacebookName());
		} else {
			((Button) findViewById(R.id.buttonShareFacebook)).setText(R.string.buttonShareFacebook);
		}
		// Linear search over the adapter; if nothing matches, position ends equal to the count,
		// e.g. 3 items and no match leaves position 3, and the spinner falls back to entry 0.
		int positionOfCountry = countryAdapter.getCount();
		int position = 0;
		for (position = 0; position < positionOfCountry; position++) {
			if (countryAdapter.getItem(position).equals(contact.getCountry())) {
				((Spinner) findViewById(R.id.spinnerCountry)).setSelection(position);
				break;
			}
		}
		if (position == positionOfCountry) {
			// we didn't find a match
			((Spinner) findViewById(R.id.spinnerCountry)).setSelection(0);
		}
    }

    public EditSelfContactActivity() {
	}
    
    /**
     * Always enables privacy and always shares the nick, whatever the views show; the other keys
     * follow their check boxes.
     */
    private void readPrivacyFromFields() {
    	privacy.setEnabled(true);
		privacy.setShared("nick", true);
		privacy.setShared("firstName", ((ContactEditorField) findViewById(R.id.fieldFirstName)).isChecked());
		privacy.setShared("lastName", ((ContactEditorField) findViewById(R.id.fieldSecondName)).isChecked());
		privacy.setShared("mobile", ((ContactEditorField) findViewById(R.id.fieldMobilePhone)).isChecked());
		privacy.setShared("email", ((ContactEditorField) findViewById(R.id.fieldEmail)).isChecked());
		privacy.setShared("city", ((ContactEditorField) findViewById(R.id.fieldCityTown)).isChecked());
		privacy.setShared("country", ((CheckBox) findViewById(R.id.checkboxCountry)).isChecked());
		privacy.setShared("website", ((ContactEditorField) findViewById(R.id.fieldWebsite)).isChecked());
		privacy.setShared("gender", ((CheckBox) findViewById(R.id.checkboxGender)).isChecked());
		privacy.setShared("birthday", ((CheckBox) findViewById(R.id.checkboxBirthday)).isChecked());
		privacy.setShared("facebook", ((CheckBox) findViewById(R.id.checkboxFacebookId)).isChecked());
    }

	/**
	 * Requests the Facebook profile and the large profile picture.
	 */
	static void requestFacebookProfile(EditSelfContactActivity activity) {
		// Shows a cancelable progress dialog, then starts the profile and large picture requests
		// in parallel, each tracked in pendingRequests.
		activity.showDialog(DIALOG_OBTAIN_FACEBOOK_PROFILE);
		Bundle args = new Bundle();
		// Only these profile fields are asked for, so the import can use no others.
		args.putString("fields", "id, first_name, last_name, gender, birthday, email, website");
		ProfileRequestListener profileListener = new ProfileRequestListener(activity);
		activity.pendingRequests.add(profileListener);
		activity.facebookRequester.request("me", args, profileListener);
		ProfilePictureRequestListener pictureListener = new ProfilePictureRequestListener(activity);
		activity.pendingRequests.add(pictureListener);
		Bundle pictureArgs = new Bundle();
		pictureArgs.putString("type", "large");
		activity.facebookRequester.request("me/picture", pictureArgs, pictureListener);
	}
    
    /**
     * Inverse of readPrivacyFromFields; nick has no check box, so it is not written to any view.
     */
    private void writePrivacyToViews() {
    	((ContactEditorField) findViewById(R.id.fieldFirstName)).setChecked((privacy.isShared("firstName")));
		((ContactEditorField) findViewById(R.id.fieldSecondName)).setChecked(privacy.isShared("lastName"));
		((ContactEditorField) findViewById(R.id.fieldMobilePhone)).setChecked((privacy.isShared("mobile")));
		((ContactEditorField) findViewById(R.id.fieldEmail)).setChecked((privacy.isShared("email")));
		((ContactEditorField) findViewById(R.id.fieldWebsite)).setChecked((privacy.isShared("website")));
		((CheckBox) findViewById(R.id.checkboxCountry)).setChecked(privacy.isShared("country"));
		((ContactEditorField) findViewById(R.id.fieldCityTown)).setChecked(privacy.isShared("city"));
		((CheckBox) findViewById(R.id.checkboxGender)).setChecked(privacy.isShared("gender"));
		((CheckBox) findViewById(R.id.checkboxBirthday)).setChecked(privacy.isShared("birthday"));
		((CheckBox) findViewById(R.id.checkboxFacebookId)).setChecked(privacy.isShared("facebook"));
    }

	/**
	 * Continues on the UI thread once the profile data and the picture result are both available.
	 */
	static void checkFacebookProfileComplete(EditSelfContactActivity activity) {
		// Synchronized on the activity so the two requests see a consistent pair of results when
		// each finishes.
		synchronized (activity) {
			// Two results must both be present: facebookData (from the profile) and either a bitmap
			// or avatarChanged (from the picture request). A caller that finds one still missing
			// posts nothing, so ProfileReadyRunnable is posted only by a caller that sees both.
			if (activity.facebookData != null && (activity.avatarBitmap != null || activity.avatarChanged)) {
				activity.runOnUiThread(new ProfileReadyRunnable(activity));
			}
		}
	}

    /**
     * Refreshes the views that readFieldsIntoContact does not cover: the birthday caption, the
     * avatar image and the gender selection.
     */
    final void updateContactViews() {
    	/** 
    	 * birthday or 'click to set'
    	 */
    	Date date = contact.getBirthday();
    	if (date == null) {
    		((Button) findViewById(R.id.buttonChangeBirthday)).setText(getString(R.string.click_to_set));
    	} else {
    		// Uses the device's locale date format, so the caption text varies by settings.
    		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
    		((Button) findViewById(R.id.buttonChangeBirthday)).setText(dateFormat.format(date));
    	}

    	if (contact.getAvatar() != null) {
			byte[] avatar = contact.getAvatar();
			Bitmap bmp = ImageUtils.toBitmap(avatar);
			((ImageButton) findViewById(R.id.buttonChangeAvatar)).setImageBitmap(bmp);
		} else {
    		// With no avatar bytes the placeholder drawable is shown.
    		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.none_for_forms);
			((ImageButton) findViewById(R.id.buttonChangeAvatar)).setImageBitmap(bmp);
    	}
    	// gender
    	((RadioButton) findViewById(R.id.radioButtonMale)).setSelected(contact.getGender() == 0);
    	((RadioButton) findViewById(R.id.radioButtonFemale)).setSelected(contact.getGender() == 1);
    }

	private DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);

	/**
	 * Asks only for id and names under a cancelable progress dialog, tracking the listener in
	 * pendingRequests.
	 */
	final void requestFacebookId() {
		showDialog(DIALOG_OBTAIN_FACEBOOK_ID);
		Bundle args = new Bundle();
    	args.putString("fields", "id, first_name, last_name");
    	FacebookIdRequestListener requestListener = new FacebookIdRequestListener(this);
    	pendingRequests.add(requestListener);
		facebookRequester.request("me", args, requestListener);
	}

	/**
	 * Logs out of Facebook on a background thread.
	 */
	static void logoutFacebook(EditSelfContactActivity activity) {
		// Cleared before the logout starts, then a progress dialog that cannot be cancelled stays
		// up while the logout runs on a new thread.
		activity.okToLoadAvatar = false;
		activity.showDialog(DIALOG_LOGOUT_FACEBOOK);
		new Thread(new FacebookLogoutRunnable(activity)).start();
	}

	final boolean saveContact() {
		// Validation has to pass before anything is read or written. On failure lastError keeps
		// the message that the DIALOG_LEAVE_WITHOUT_SAVING dialog shows.
		if (saveContactLocally()) {
			// Runs after validation and before the store write, so a city it clears is stored as
			// cleared.
			topSecretEasterEgg();
			try {
				ContactStore db = ContactApplication.getInstance().getContactStore();
				// The stored version is fetched before saving so each field can be compared with
				// what is about to replace it.
				ContactModel previous = db.getContact(contact.getId());
				ContactModel current = contact;
				
				// Empty strings count as null on both sides, so "" to "Paris" is tracked as Fill,
				// "Paris" to null as Clear, "Paris" to "Rome" as Update, and "" to null not at
				// all.
				for (String key : ContactFields.keys()) {
					String old = previous.getField(key);
					if (StringChecks.isEmpty(old)) {
						old = null;
					}
					String n = current.getField(key);
					if (StringChecks.isEmpty(n)) {
						n = null;
					}
					if (!StringChecks.equal(old,
							n)) {
						String action;
						if (old == null) {
							action = "Fill";
						} else if (n == null) {
							action = "Clear";
						} else {
							action = "Update";
						}
						Tracker.trackEvent(this, "Edit " + key, action, 0);
					}
				}
				// finally the avatar
				if (previous.getAvatarChecksum() != current.getAvatarChecksum()) {
					byte[] oldAvatar = previous.getAvatar();
					byte[] newAvatar = current.getAvatar();
					String action;
					if (oldAvatar == null) {
						action = "Fill";
					} else if (newAvatar == null) {
						action = "Clear";
					} else {
						action = "Update";
					}
					Tracker.trackEvent(this, "Edit avatar", action, 0);
				}

				db.save(contact);
				return true;
			} catch (IOException e1) {
				Logger.error(TAG, getString(R.string.error_cant_save_contact), e1);
			}
		}
		return false;
	}

	private void topSecretEasterEgg() {
		// particular city values toggle a hidden setting and clear the city
		String city = contact.getCity();
		AppConfig config = ((ContactApplication) getApplication()).getAppConfig();
		boolean hacked = false;
		// Matching is by String.hashCode of the city text; only the two listed values change the
		// setting.
		if (city != null) {
			switch (city.hashCode()) {			
			case -384811373:
				config.setSecretMode(true);
				hacked = true;
				break;
			case 956056608:
				config.setSecretMode(false);
				hacked = true;
				break;
			}
		}
		if (hacked) {
			Toast.makeText(this, "The Goose is watching on you!", Toast.LENGTH_LONG).show();
			contact.setCity(null);
		}
	}
	
	private boolean saveContactLocally() {
		// normalize runs before validation so the validator sees the cleaned contact;
		// ContactValidator signals failure with an IllegalStateException.
		contact.normalize();
		try {
			ContactValidator.validate(this, contact);
			return true;
		} catch (IllegalStateException e2) {
			lastError = e2.getMessage();
		}
		return false;
	}

	/**
	 * Starts the Facebook login, or requests the Facebook id when the session is already valid.
	 */
	static void connectFacebook(EditSelfContactActivity activity) {
		// These permissions are requested only when a new login is needed.
		String[] permissions = {"user_birthday", "email", "user_website", "publish_stream"};
		// Either branch ends in requestFacebookId: directly when the session is still valid, or
		// from onActivityResult after the login screen returns.
		if (!activity.facebookSession.isSessionValid()) {
			activity.startActivityForResult(activity.facebookSession.getAuthorizeIntent(permissions), REQUEST_FACEBOOK_LOGIN);
		} else {
			SessionStore.save(activity.facebookSession, activity.getApplicationContext());
			activity.requestFacebookId();
		}
	}

	static void hideOptionalFields(EditSelfContactActivity activity) {
		View[] fields = activity.optionalFields;
		for (View view : fields) {
			view.setVisibility(View.GONE);
		}
		((Button) activity.findViewById(R.id.buttonMore)).setText(R.string.captionMore);
		activity.moreFieldsShown = false;
	}

	static void showOptionalFields(EditSelfContactActivity activity) {
		View[] fields = activity.optionalFields;
		for (View view : fields) {
			view.setVisibility(View.VISIBLE);
		}
		((Button) activity.findViewById(R.id.buttonMore)).setText(R.string.captionLess);
		activity.moreFieldsShown = true;
	}
	
	/**
	 * Stores the bitmap as PNG bytes in the contact, or clears the avatar for null, then refreshes
	 * the avatar view.
	 */
	@Override
	protected final void onAvatarBitmapChanged(Bitmap bmp) {
		if (bmp != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100,
					baos);
			contact.setAvatar(baos
					.toByteArray());
		} else {
			contact.setAvatar(null);
		}
		updateContactViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT_CONTACT:
			if (resultCode == RESULT_OK) {
				try {
					// The decoded contact carries no privacy, so the activity's privacy object is
					// attached again right after.
					contact = ((SerializableContact) PacketDecoder.decode(data.getExtras().getString("contact"))).toContact(null);
					contact.setPrivacy(privacy);
					
					// An "avatar" extra, when present, replaces the avatar that came with the
					// decoded contact.
					if (data.getExtras().containsKey(AVATAR_KEY)) {
						byte[] avatar = data.getExtras().getByteArray(AVATAR_KEY);
						Bitmap bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
						this.onAvatarBitmapChanged(bmp);
					}

					
					writeFieldsToViews();
					updateContactViews();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.warn(TAG, "failed to deserialize contact: " + e.getMessage());
					Toast.makeText(this,
							getString(R.string.edit_contact_error_cant_import_contact), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case REQUEST_FACEBOOK_LOGIN:
			// A null result intent, as when the login screen is left without a result, is ignored.
			if (data != null) {
				String message = data.getStringExtra("error");
				if (resultCode == RESULT_OK) {
					try {
						// On success the session is stored and the id requested; the break skips
						// the error toast.
						facebookSession.authorizeCallback(this, data);
						SessionStore.save(facebookSession, getApplicationContext());
						requestFacebookId();
						break;
					} catch (FacebookError e) {
						// A failed authorization callback replaces the "error" extra as the
						// message shown.
						message = e.getMessage();
					}
				}
				if (message != null) {
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
    public void onBackPressed() {
		// Both reads must run before the checksum so that edits still held only in the views are
		// counted.
		readFieldsIntoContact();
		readPrivacyFromFields();

		// Equal checksums mean nothing changed and the screen closes without asking; any
		// difference opens DIALOG_SAVECHANGE.
		if (contact.getChecksum() == SelfContact.get().getChecksum()) {
			finish();
		} else {
			showDialog(DIALOG_SAVECHANGE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Sets the Facebook button background again from its selector drawable after the
		// configuration change.
		findViewById(R.id.buttonShareFacebook)
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.editor_facebook_button_selector));
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// A null result falls back to a new contact with a freshly generated identifier.
		contact = SelfContact.get().copy();
		if (contact == null) {
			contact = new ContactModel(Identifiers.generate(), null);
		}

		privacy = contact.getPrivacy();
		// Ensures privacy is never null, since the privacy read and write methods use it without
		// checks.
		if (privacy == null) {
			privacy = new ContactPrivacy();
			contact.setPrivacy(privacy);
		}
		
		facebookSession = new Facebook(getString(R.string.currentFacebookId));
		facebookRequester = new AsyncFacebookRunner(facebookSession);
		// The stored session is restored before any Facebook call, so connectFacebook can skip the
		// login when it is still valid.
		SessionStore.restore(facebookSession, this);
        
        WindowSetup.apply(this);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.editor);

		findViewById(R.id.buttonChangeBirthday).setOnClickListener(clickListener);
		findViewById(R.id.buttonChangeAvatar).setOnClickListener(clickListener);
		findViewById(R.id.buttonMore).setOnClickListener(clickListener);
		findViewById(R.id.buttonShareFacebook).setOnClickListener(clickListener);

		optionalFields = new View[] {
				findViewById(R.id.fieldFirstName),
				findViewById(R.id.fieldSecondName),
				findViewById(R.id.groupGender), 
				findViewById(R.id.groupBirthday),
				findViewById(R.id.fieldCityTown),
				findViewById(R.id.fieldCountry), 
				findViewById(R.id.fieldWebsite) };
		
		// The adapter must exist before writeFieldsToViews, which searches it for the contact's
		// country.
		countryAdapter = new CountryAdapter(this, Countries.NAMES);
		((Spinner) findViewById(R.id.spinnerCountry)).setAdapter(countryAdapter);

		writeFieldsToViews();
		writePrivacyToViews();
		updateContactViews();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		String[] resources;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_SAVECHANGE:
			resources = new String[3];
			resources[0] = getString(R.string.dialog_save) ;
			resources[1] = getString(R.string.dialog_discard);
			resources[2] = getString(R.string.dialog_cancel);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.save_changes_dialog_title))
					.setItems(resources, new SaveChangesDialogListener(this));
			dialog = builder.create();
			break;
		case DIALOG_FACEBOOK:
			resources = new String[4];
			resources[0] = getString(R.string.edit_contact_facebook_dialog_show);
			resources[1] = getString(R.string.edit_contact_facebook_dialog_change);
			resources[2] = getString(R.string.edit_contact_facebook_dialog_import);
			resources[3] = getString(R.string.edit_contact_facebook_dialog_clear);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.edit_contact_facebook_dialog_title))
					.setItems(resources, new FacebookDialogListener(this));
			dialog = builder.create();
			break;
		case DIALOG_LOGOUT_FACEBOOK:
			dialog = createProgressDialog(getString(R.string.edit_contact_facebook_logging_out), false);
			break;
		case DIALOG_IMPORT_FACEBOOK:
			ImportDialogListener importDialogListener = new ImportDialogListener(this);
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.titleDialogImport)
					.setPositiveButton(getString(R.string.yes), importDialogListener)
					.setNegativeButton(getString(R.string.no), importDialogListener);
			dialog = builder.create();
			dialog.setOnCancelListener(cancelListener);
			break;
		case DIALOG_SELECTAVATAR:
			dialog = createAvatarSourceDialog();
			break;
		case DIALOG_BIRTHDAY:
			// An existing birthday opens the picker on that date; otherwise it opens with the
			// default year, month and day given.
			Calendar calendar = Calendar.getInstance();
            Date birthday = contact.getBirthday();
            if (birthday != null) {
            	calendar.setTime(birthday);
            	dialog = new BirthdayPickerDialog(this, birthdayListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } else {
            	dialog = new BirthdayPickerDialog(this, birthdayListener, 1990, 1, 1);
            }
			break;
		case DIALOG_OBTAIN_FACEBOOK_ID:
			dialog = createProgressDialog(getString(R.string.edit_contact_facebook_obtaining_id), true);
			break;
		case DIALOG_OBTAIN_FACEBOOK_PROFILE:
			dialog = createProgressDialog(getString(R.string.edit_contact_facebook_obtaining_profile), true);
			break;
		case DIALOG_LEAVE_WITHOUT_SAVING:
			DialogInterface.OnClickListener listener = new LeaveWithoutSavingListener(this);

			builder = new AlertDialog.Builder(this);
	        // The text is built from lastError when the dialog is created.
	        builder.setMessage(lastError + ".\n" + getString(R.string.leave_without_saving_dialog_message))
	                .setPositiveButton(getString(R.string.yes), listener)
	                .setNegativeButton(getString(R.string.no), listener);
	        dialog = builder.create();
			dialog.setOnDismissListener(new LeaveDialogDismissListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the onResume registration so no auth callbacks arrive while paused.
		SessionEvents.removeAuthListener(facebookCallback);
		findViewById(R.id.layoutTop).requestFocus();
		// Paired with Tracker.start in onResume.
		Tracker.stop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Restores only when onSaveInstanceState wrote the flag as true; a missing flag reads
			// as false, leaving the state built in onCreate.
			if (savedInstanceState.getBoolean(SAVED_OKTORESTORE_KEY)) {
				contact = ((SerializableContact) PacketDecoder.decode(savedInstanceState.getString(SAVED_STATE_KEY))).toContact(null);
				writeFieldsToViews();
				privacy = ContactPrivacy.fromJson(new JsonRecord(savedInstanceState.getString(SAVED_PRIVACY_STATE_KEY)));
				writePrivacyToViews();
				// Privacy is attached after decoding because the contact comes back without it.
				contact.setPrivacy(privacy);
			}
		} catch (IOException e) {
			Logger.warn(TAG, "onRestoreInstanceState fail:" + e.getMessage());
			Logger.trace(TAG, e);
		} catch (JsonFormatException e) {
			Logger.warn(TAG, "onRestoreInstanceState fail:" + e.getMessage());
			Logger.trace(TAG, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Tracker.start(this);
		SessionEvents.addAuthListener(facebookCallback);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Views are read into the model first so edits not yet saved survive recreation.
			readFieldsIntoContact();
			outState.putString(SAVED_STATE_KEY, PacketEncoder.encode(new SerializableContact(contact)));
			readPrivacyFromFields();
			outState.putString(SAVED_PRIVACY_STATE_KEY, privacy.toJson().toString());
			outState.putBoolean(SAVED_OKTORESTORE_KEY, true);
		} catch (IOException e) {
			// An encoding failure marks the bundle as not restorable, so onRestoreInstanceState
			// skips it.
			outState.putBoolean(SAVED_OKTORESTORE_KEY, false);
		}
	}

}
