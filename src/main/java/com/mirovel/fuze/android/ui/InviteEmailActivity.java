/*
 * Collects a list of invitees and passes it to the playback controller in one of three modes read
 * from the launching intent: email, phone or telepresence. onCreate binds the views and sets
 * labels for the mode. It also registers a local broadcast receiver for the contacts-list action,
 * and onDestroy unregisters it. Invitees build up in the invites vector from typed entries
 * (addCustomEmailButton) and from the system contact picker (onActivityResult); each add skips
 * values already present, refreshes the count text and calls updateSendState. Three static helpers
 * fill selectedContacts from a Vector of Contact objects, and the send button converts invites
 * into the form each mode's controller call takes, then finishes the activity.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Attendee;
import com.mirovel.fuze.android.markup.Contact;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * InviteEmailActivity invites users to join an existing session or make a call to a phone number. Depending on the instantiation the appropriate layout is
 * loaded. A user can click on a name on a list of available contacts to invite them to a session by email, on a name or phone number on a list of available
 * contacts on their phone to invite the selected contact(s) to a session or make a call to the selected contact(s) by phone, or can type in an email or phone
 * number in a text field at the bottom of the screen to perform the same functions.
 */
public class InviteEmailActivity extends Activity implements View.OnClickListener {
    /**
     * Specified that the invitation is of type email
     */
    public static final byte            MODE_EMAIL             = 0;
    /**
     * Specified that the invitation is of type phone
     */
    public static final byte            MODE_PHONE             = 1;
    /**
     * Specified that the invitation is of type telepresence
     */
    public static final byte            MODE_TELEPRESENCE      = 2;
    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    protected static final int          PICK_CONTACT           = 1;
    private Button                      cancelButton;
    private Button                      sendButton;
    Button                      addCustomEmailButton;
    private Button                      addressButton;
    private EditText                    filterEdit;
    ListView                    contactsList;
    private ListView                    selectedList;
    TextView                    emptyView;
    TextView                    invitesCountText;
    private TextView                    titleText;
    private TextView                    myContactsText;
    private TextView                    errorText;
    SelectedInviteAdapter       selectedAdapter;
    ContactListAdapter          contactsAdapter;
    /**
     * Attendees chosen so far. In meeting-edit mode this is the same Vector object taken from the
     * shared store, so additions here land directly in that stored vector.
     */
    Vector<Attendee>            invites;
    /**
     * Filled only by the static add*Contacts helpers; created empty in onCreate.
     */
    ArrayList<Attendee>         selectedContacts;
    private BroadcastReceiver           contactsReceiver;
    /**
     * Read from the intent extra; when true the send button is labelled done, keeps its enabled
     * blue styling, and in email mode pressing it only finishes the activity.
     */
    private boolean                     isFromMeetingEdit;
    /**
     * Variable that determines the type of invitation
     */
    byte                         mode;

    /** Adds every contact that has an email address to the list of available contacts */
    static void addEmailContacts(final InviteEmailActivity activity, final Vector contacts) {
        // Contacts with a null or empty email are skipped; each other one becomes Attendee(null,
        // name, email). Entries are appended to whatever selectedContacts already holds, and any
        // element that is not a Contact throws ClassCastException.
        final int size = contacts.size();
        for (int i = 0; i < size; i++) {
            final Contact contact = (Contact) contacts.get(i);
            if (contact.getEmail() != null && !"".equals(contact.getEmail())) {
                activity.selectedContacts.add(new Attendee(null, contact.getName(), contact.getEmail()));
            }
        }
    }

    /**
     * Static bridge to the private updateSendState; passing true shows the hint text and, outside
     * meeting edit, greys out the send button.
     */
    static void refreshSendState(final InviteEmailActivity activity, final boolean disable) {
        activity.updateSendState(disable);
    }

    /** Adds one entry per known phone number of each contact to the list of available contacts */
    static void addPhoneContacts(final InviteEmailActivity activity, final Vector contacts) {
        // Each contact can give up to four entries, in the fixed order mobile, home, second
        // mobile, work; null or empty numbers are skipped. The label is the localized type string,
        // a colon and the number; the second mobile reuses the mobile label.
        final int size = contacts.size();
        for (int i = 0; i < size; i++) {
            final Contact contact = (Contact) contacts.get(i);
            if (contact.getMobilePhone() != null && !"".equals(contact.getMobilePhone())) {
                activity.selectedContacts.add(new Attendee(contact.getName(), contact.getMobilePhone(), null,
                        activity.getString(R.string.TEXT_MOBILE_PHONE) + ": " + contact.getMobilePhone()));
            }
            if (contact.getHomePhone() != null && !"".equals(contact.getHomePhone())) {
                activity.selectedContacts.add(new Attendee(contact.getName(), contact.getHomePhone(), null,
                        activity.getString(R.string.TEXT_HOME_PHONE) + ": " + contact.getHomePhone()));
            }
            if (contact.getSecondMobilePhone() != null && !"".equals(contact.getSecondMobilePhone())) {
                activity.selectedContacts.add(new Attendee(contact.getName(), contact.getSecondMobilePhone(), null,
                        activity.getString(R.string.TEXT_MOBILE_PHONE) + ": " + contact.getSecondMobilePhone()));
            }
            if (contact.getWorkPhone() != null && !"".equals(contact.getWorkPhone())) {
                activity.selectedContacts.add(new Attendee(contact.getName(), contact.getWorkPhone(), null,
                        activity.getString(R.string.TEXT_WORK_PHONE) + ": " + contact.getWorkPhone()));
            }
        }
    }

    /** Adds the telepresence endpoints, walking the contacts from last to first */
    static void addTelepresenceContacts(final InviteEmailActivity activity, final Vector contacts) {
        // Walks from the last index down to 0, so matching endpoints land in selectedContacts in
        // reverse of their order in the source vector. Only contacts whose id is "-1" and whose
        // endpoint type equals the literal are added.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            final Contact contact = (Contact) contacts.get(i);
            if ("-1".equals(contact.getId()) && "_FB_TP_ENPOINT_".equals(contact.getEndpointType())) {
                activity.selectedContacts.add(new Attendee(contact.getName(), contact.getEndpointAddress(),
                        contact.getEndpointInfo(), contact.getEndpointLabel()));
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invite_email);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        /** Check if they're trying to identify a user and edit a meeting or if they're trying to send an email invite */
        if (getIntent().getBooleanExtra("Extra is called from meeting edit", false)) {
            isFromMeetingEdit = getIntent().getBooleanExtra("Extra is called from meeting edit", false);
        }
        /** Get the invite intent mode and depending on what it is display the corresponding layout */
        mode = getIntent().getByteExtra("com.mirovel.fuze.android.invite", MODE_EMAIL);
        // mode has just been read with MODE_EMAIL as its default; any value other than email or
        // phone takes the telepresence branch in onClick.
        cancelButton = (Button) findViewById(R.id.inviteEmailCancelButton);
        cancelButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.inviteEmailSendButton);
        sendButton.setOnClickListener(this);
        errorText = (TextView) findViewById(R.id.inviteEmailError);
        /** If they're trying to send a meeting invite we need various things to have
         * different text and behavior */
        if (isFromMeetingEdit) {
            sendButton.setText(getString(R.string.TEXT_DONE));
            sendButton.setBackgroundResource(R.drawable.blue_button_selector);
            sendButton.setTextColor(Color.WHITE);
            // Precondition for meeting edit: the store must already hold a Vector of Attendee
            // under this key. Otherwise invites is null or the cast fails, and the next line
            // throws.
            invites = (Vector<Attendee>) FuzeMobile.getInstance().getStore().get("Invite by email meeting invitations");
            // An empty list shows the hint text; in meeting edit the button stays enabled either
            // way.
            updateSendState(invites.size() == 0);
        }
        else {
            invites = new Vector<Attendee>();
            // Outside meeting edit, sending stays disabled until the first invitee is added.
            sendButton.setEnabled(false);
        }
        addCustomEmailButton = (Button) findViewById(R.id.inviteEmailAddCustomEmailButton);
        addCustomEmailButton.setOnClickListener(this);
        addCustomEmailButton.setEnabled(false);
        filterEdit = (EditText) findViewById(R.id.inviteEmailFilterEdit);
        contactsList = (ListView) findViewById(R.id.inviteEmailContactsList);
        selectedList = (ListView) findViewById(R.id.inviteEmailSelectedList);
        invitesCountText = (TextView) findViewById(R.id.inviteEmailInvitesCountText);
        addressButton = (Button) findViewById(R.id.inviteEmailAddressButton);
        if (mode == MODE_TELEPRESENCE) {
            // Telepresence hides the picker button, so onActivityResult only ever sees email or
            // phone mode.
            addressButton.setVisibility(View.GONE);
        }
        else {
            addressButton.setOnClickListener(this);
        }
        emptyView = (TextView) findViewById(R.id.inviteEmailEmptyView);
        // The format string's {0} gets the count as text; for example, a meeting edit arriving
        // with three stored invites shows 3.
        invitesCountText.setText(MessageFormat.format(getString(R.string.TEXT_INVITES_0NUMBER), Integer.toString(invites.size())));
        selectedAdapter = new SelectedInviteAdapter(this);
        selectedList.setAdapter(selectedAdapter);
        selectedContacts = new ArrayList<Attendee>();
        contactsAdapter = new ContactListAdapter(this);
        contactsList.setAdapter(contactsAdapter);
        contactsList.setOnItemClickListener(new ContactClickListener(this));
        contactsList.setTextFilterEnabled(true);
        // The screen starts with the empty view shown and the contacts list hidden.
        emptyView.setVisibility(View.VISIBLE);
        contactsList.setVisibility(View.GONE);
        // change invite mode text
        if (mode == MODE_PHONE) {
            // Email mode needs no branch here because the layout's own texts are kept.
            titleText = (TextView) findViewById(R.id.inviteEmailTitle);
            titleText.setText(getString(R.string.TEXT_INVITE_BY_PHONE));
            myContactsText = (TextView) findViewById(R.id.inviteEmailMyContacts);
            myContactsText.setText(getString(R.string.TEXT_MY_PHONE_CONTACTS));
            errorText.setText(getString(R.string.TEXT_TAP_NAME_TO_ADD_TO_LIST_PHONE));
            sendButton.setText(getString(R.string.TEXT_CALL_ATTENDEES));
        }
        else if (mode == MODE_TELEPRESENCE) {
            titleText = (TextView) findViewById(R.id.inviteEmailTitle);
            titleText.setText(getString(R.string.TEXT_CALL_VIDEO_TELEPRESENCE_SYSTEM));
            myContactsText = (TextView) findViewById(R.id.inviteEmailMyContacts);
            myContactsText.setText(getString(R.string.TEXT_CONTACTS));
            errorText.setText(getString(R.string.TEXT_TAP_NAME_TO_ADD_TO_LIST_TELEPRESENCE));
            sendButton.setText(getString(R.string.TEXT_CALL));
        }
        contactsReceiver = new ContactsListReceiver(this);
        final IntentFilter filter = new IntentFilter("com.mirovel.fuze.android.fuze-contacts-list-get");
        // Registered on the application context's LocalBroadcastManager for this action; onDestroy
        // must unregister this same instance.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(contactsReceiver, filter);
        FuzeMobile.getInstance().getPlaybackController().clearAll();
        filterEdit.addTextChangedListener(new FilterTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same application-context manager and receiver instance that onCreate
        // registered.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(contactsReceiver);
    }

    /**
     * Called after every change to invites with disable = (invites.size() == 0). For example,
     * adding the first invitee passes false, which hides errorText and, outside meeting edit,
     * enables the button and turns it blue. In meeting edit only the hint text and its visibility
     * change.
     */
    private void updateSendState(final boolean disable) {
        if (isFromMeetingEdit) {
            errorText.setText(getString(R.string.TEXT_TAP_NAME_TO_ADD_TO_LIST_DONE));
        }
        if (disable) {
            errorText.setVisibility(View.VISIBLE);
            if (!isFromMeetingEdit) {
                sendButton.setEnabled(false);
                sendButton.setBackgroundResource(R.drawable.button_black);
                // Grey text colour as ARGB, paired with the black background for the disabled
                // look.
                sendButton.setTextColor(0xffa8a8a8);
            }
        }
        else {
            errorText.setVisibility(View.GONE);
            if (!isFromMeetingEdit) {
                sendButton.setEnabled(true);
                sendButton.setBackgroundResource(R.drawable.blue_button_selector);
                sendButton.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == cancelButton) {
            finish();
        }
        else if (v == sendButton) {
            // In email meeting edit nothing is sent; invites already is the stored vector, so
            // finishing is enough.
            if (mode == MODE_EMAIL) {
                if (!isFromMeetingEdit) {
                    // the send path depends on the presence state
                    ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
                    // When presence reports online, the addresses go to setGroup with the focused
                    // item. Otherwise, including when presence info is null, the vector itself
                    // goes to setEntries.
                    if (controlHost.getPresenceInfo() != null && controlHost.getPresenceInfo().isOnline()) {
                        // The array has one slot per invitee in vector order; for example, two
                        // attendees give a two-element address array.
                        String[] recipients = new String[invites.size()];
                        int index = 0;
                        for (Attendee attendee : invites) {
                            recipients[index++] = attendee.getAddress();
                        }
                        FuzeMobile.getInstance().getPlaybackController().setGroup(false, recipients, controlHost.getFocusedItem());
                    }
                    else {
                        FuzeMobile.getInstance().getPlaybackController().setEntries(invites);
                    }
                }
            }
            else if (mode == MODE_PHONE) {
                String[] selectedNumbers = new String[invites.size()];
                for (int i = 0; i < selectedNumbers.length; i++) {
                    selectedNumbers[i] = invites.get(i).getAddress();
                }
                FuzeMobile.getInstance().getPlaybackController().setAll(selectedNumbers, false);
                // Relies on invites holding at least one entry, which the disabled send button
                // ensures outside meeting edit. For example, three numbers display as the first
                // number followed by "...", while one number shows alone.
                String displayedNumber = selectedNumbers[0];
                if (selectedNumbers.length > 1) {
                    displayedNumber += "...";
                }
                Toast.makeText(this, MessageFormat.format(getString(R.string.TEXT_WE_ARE_FUZING_IN_0), displayedNumber), Toast.LENGTH_LONG).show();
            }
            else { // MODE_TELEPRESENCE
                // Each row is {address, name} in vector order; for example, two invitees give a
                // 2x2 table.
                String[][] selectedNumbers = new String[invites.size()][2];
                for (int i = 0; i < selectedNumbers.length; i++) {
                    selectedNumbers[i][0] = invites.get(i).getAddress();
                    selectedNumbers[i][1] = invites.get(i).getName();
                }
                FuzeMobile.getInstance().getPlaybackController().setTable(selectedNumbers);
                Toast.makeText(this, getString(R.string.TEXT_INVITATION_SENT), Toast.LENGTH_LONG).show();
            }
            // Reached after every mode, so sending always closes the screen.
            finish();
        }
        else if (v == addCustomEmailButton) {
            // The trimmed text of the filter box is the candidate invitee.
            String customInvite = this.filterEdit.getText().toString().trim();
            boolean invitedCorrectly = true;
            // check for custom invite to fail
            if (customInvite.equals("") || !((mode == MODE_EMAIL && SignupActivity.isValidEmail(customInvite)) || (mode == MODE_PHONE && isValidPhoneNumber(customInvite)) || mode == MODE_TELEPRESENCE)) {
                invitedCorrectly = false;
                if (mode == MODE_EMAIL) {
                    Toast.makeText(this, getString(R.string.ALERT_VALID_EMAIL), Toast.LENGTH_SHORT).show();
                }
                else if (mode == MODE_PHONE) {
                    Toast.makeText(this, getString(R.string.ALERT_VALID_PHONE), Toast.LENGTH_SHORT).show();
                }
            }
            // perform custom invite
            if (invitedCorrectly) {
                // The text is used as both the second and third arguments, the same positions
                // addEmailContacts uses for name and email.
                final Attendee selectedContact = new Attendee(null, customInvite, customInvite);
                // ensure this contact cannot be added more than once
                if (!invites.contains(selectedContact)) {
                    invites.add(selectedContact);
                    selectedAdapter.notifyDataSetChanged();
                    contactsAdapter.notifyDataSetChanged();
                    invitesCountText.setText(MessageFormat.format(getString(R.string.TEXT_INVITES_0NUMBER), Integer.toString(invites.size())));
                    updateSendState(invites.size() == 0);
                    // The box is cleared and the list filter reset to match it only after a
                    // successful add.
                    filterEdit.setText("");
                    contactsAdapter.filter("");
                }
            }
            // The keyboard is hidden whether or not anything was added.
            hideKeyboard();
        }
        else if (v == addressButton) {
            Intent intent;
            if (mode == MODE_EMAIL) {
                // Email mode picks a whole contact so its addresses can be looked up below; other
                // modes pick a phone data row, which carries the number directly.
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            }
            else {
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            }
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri contactData = data.getData();
                    // The activity manages this cursor's lifecycle, unlike the emails cursor,
                    // which is closed by hand on both exit paths.
                    final Cursor c = managedQuery(contactData, null, null, null, null);
                    Attendee selectedContact;
                    if (mode == MODE_EMAIL) {
                        if (c.moveToFirst()) {
                            final String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                            final ContentResolver cr = getContentResolver();
                            final String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                            final Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                    + " = ?", new String[] { contactId }, null);
                            // A contact without email addresses gives a toast and an early return;
                            // the cursor is closed first.
                            if (emails.getCount() == 0) {
                                emails.close();
                                Toast.makeText(this, getString(R.string.TEXT_NO_EMAIL), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Every address of the chosen contact is added as its own attendee
                            // under the same name; for example, a contact with two addresses adds
                            // two entries, minus any already present.
                            while (emails.moveToNext()) {
                                final String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                selectedContact = new Attendee(null, name, emailAddress);
                                if (!invites.contains(selectedContact)) {
                                    invites.add(selectedContact);
                                    invitesCountText.setText(MessageFormat.format(getString(R.string.TEXT_INVITES_0NUMBER), Integer.toString(invites.size())));
                                    selectedAdapter.notifyDataSetChanged();
                                    updateSendState(invites.size() == 0);
                                }
                            }
                            emails.close();
                        }
                    }
                    else {
                        // Only the first row is read. If the number or display-name column is
                        // missing (-1), nothing is added and no message is shown.
                        if (c.moveToNext()) {
                            final int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            if (phoneIdx != -1) {
                                final String phone = c.getString(phoneIdx);
                                final int index = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                                if (index != -1) {
                                    final String name = c.getString(index);
                                    selectedContact = new Attendee(null, name, phone);
                                    if (!invites.contains(selectedContact)) {
                                        invites.add(selectedContact);
                                        invitesCountText.setText(MessageFormat.format(getString(R.string.TEXT_INVITES_0NUMBER), Integer.toString(invites.size())));
                                        selectedAdapter.notifyDataSetChanged();
                                        updateSendState(invites.size() == 0);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Check whether is a valid phone number
     * 
     * @param phoneNumber
     *            phone number to be checked
     * @return true if the phone number is valid
     */
    public static boolean isValidPhoneNumber(final String phoneNumber) {
        // keep only digits and '+'
        String digits;
        // A null input leads to the false return below.
        if (phoneNumber == null) {
            digits = null;
        }
        else {
            final StringBuffer buffer = new StringBuffer();
            final int length = phoneNumber.length();
            for (int i = 0; i < length; i++) {
                final char ch = phoneNumber.charAt(i);
                // All characters except digits and '+' are dropped; for example, "(555) 123-4567"
                // becomes 5551234567.
                if (ch >= '0' && ch <= '9' || ch == '+') {
                    buffer.append(ch);
                }
            }
            digits = buffer.toString();
        }
        if (digits == null || "".equals(digits)) {
            return false;
        }
        // numbers with an international prefix ("+", "00" or "011") are accepted
        final boolean international = digits.length() > 3
                && (digits.charAt(0) == '+'
                || (digits.charAt(0) == '0' && digits.charAt(1) == '0')
                || (digits.charAt(0) == '0' && digits.charAt(1) == '1' && digits.charAt(2) == '1'));
        // International means longer than three characters and starting with '+', "00" or "011";
        // only the first characters are checked. Otherwise the length must be 7, 10 or 11. For
        // example, 5551234567 has length 10 and is accepted, 12345 is rejected, and "+12" is too
        // short to count as international.
        return international || digits.length() == 7 || digits.length() == 10 || digits.length() == 11;
    }

    final void hideKeyboard() {
        // Uses the filter box's window token, the field that holds the keyboard on this screen.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
    }
}
