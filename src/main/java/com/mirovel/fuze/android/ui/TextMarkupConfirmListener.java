/*
 * Handles the confirm button of the text-markup dialog. If text mode is no longer active, it only
 * closes the dialog. Otherwise it warns with a toast and keeps the dialog open when the text is
 * empty, or adds the markup at the stored position and closes the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.meeting.VideoSharedObject;
import com.mirovel.fuze.android.markup.Markup;

/**
 * Listens for confirmation of text markup entry
 */
final class TextMarkupConfirmListener implements View.OnClickListener
{
  final MarkupOverlay session;
  final EditText textInput;
  final PointF position;
  final Markup markup;
  
  TextMarkupConfirmListener(MarkupOverlay session, EditText textInput, PointF position, Markup markup)
  {
    this.session = session;
    this.textInput = textInput;
    this.position = position;
    this.markup = markup;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (!MarkupOverlay.isTextModeActive())
    { 
      session.dialog.dismiss();
      session.dialog = null;
    }
    else
    {
      // Trimming means input of only spaces counts as empty.
      String textValue = textInput.getText().toString().trim();
      
      if (textValue.equals(""))
        Toast.makeText(session.activity, 
          session.activity.getString(R.string.TEXT_PLEASE_ENTER_MARKUP_TEXT), 
          Toast.LENGTH_LONG).show();
      else
      {
        // -1 is passed when the control is not a VideoSharedObject; for a video, the current
        // playback time is cast to int.
        int timeOffset = -1;
        if (session.control instanceof VideoSharedObject)
          timeOffset = (int)((VideoSharedObject)session.control).getTime();
        session.addTextMarkup(textValue, position, markup, timeOffset);
        
        session.dialog.dismiss();
        session.dialog = null;
      }
    }
  }
}
