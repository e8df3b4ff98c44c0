/*
 * Watches the invite address field. Each change re-filters the contacts list, and the
 * add-custom-address button is enabled only when the trimmed text is acceptable for the activity's
 * mode.
 */
package com.mirovel.fuze.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirovel.fuze.android.R;

/** Filter text for Contacts. */
final class FilterTextWatcher implements TextWatcher {
  FilterTextWatcher(final InviteEmailActivity act)
  {
    activity = act;
  }

  public final void afterTextChanged(Editable e)
  {
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Filtering uses the untrimmed text, so leading or trailing spaces can cut the matches.
    activity.contactsAdapter.filter(s.toString());

    String address = s.toString().trim();
    // Acceptable means mode 0 with a valid email, mode 1 with a valid phone number, or mode 2 with
    // any text. "  " trims to empty and disables the button in every mode.
    if ((address.equals("")) || !((activity.mode == 0) && (SignupActivity.isValidEmail(address)) || (activity.mode == 1) && (InviteEmailActivity.isValidPhoneNumber(address)) || (activity.mode == 2)))
    {
      // Styling changes only when the enabled state flips, so repeated keystrokes do not restyle
      // the button.
      if (activity.addCustomEmailButton.isEnabled())
      {
        activity.addCustomEmailButton.setEnabled(false);
        activity.addCustomEmailButton.setBackgroundResource(R.drawable.button_black);
        activity.addCustomEmailButton.setTextColor(-5723992);
      }
    }
    else if (!activity.addCustomEmailButton.isEnabled())
    {
      activity.addCustomEmailButton.setEnabled(true);
      activity.addCustomEmailButton.setBackgroundResource(R.drawable.start_meeting_button_selector);
      activity.addCustomEmailButton.setTextColor(-1);
    }
  }

  final InviteEmailActivity activity;

}
