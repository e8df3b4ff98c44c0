/*
 * Builds the quick-start overlay in the home activity. showProgress chooses a layout from the
 * meeting that the application's status service holds. For a started meeting it fills a read-only
 * info sheet with host, title, date, hours, numbers and codes. Otherwise it shows a menu whose
 * three buttons are wired to the add-content, invite and meeting-info listeners, each of which
 * reaches back through this panel's activity. Whichever view is built replaces everything in the
 * container.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;

public final class QuickStartPanel extends HomeOverlayView
{
    private ViewGroup quickStartView;
    
    public QuickStartPanel(final ViewGroup container, final FuzeHomeActivity activity)
    {
        super(container, activity);
    }

    @Override
    public final void showProgress()
    {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without a status service nothing is inflated and the container is left as it was.
        if (FuzeMobile.getInstance().getStatusService() != null)
        {
            if (FuzeMobile.getInstance().getStatusService().getCurrentMessage().isStarted())
            {
                quickStartView = (ViewGroup)inflater.inflate(R.layout.quick_start_attendee, null);
                final Meeting meeting = FuzeMobile.getInstance().getStatusService().getCurrentMessage();
                // The host name is the first moderator whose role equals exactly "Moderator"; if
                // none matches, the field stays empty.
                String hostName = "";
                for (int i = 0, size = meeting.getModerators().size(); i < size; i++)
                {
                    if (meeting.getModerators().get(i).getRole().equals("Moderator"))
                    {
                        hostName = meeting.getModerators().get(i).getName();
                        break;
                    }
                }

                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoHostName)).setText(hostName);
                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoTitle)).setText(meeting.getName());
                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoDate)).setText(meeting.getStartTime().format("EEE, MMM d, yyyy"));
                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoHours)).setText(
                    meeting.getStartTime().format("hh:mm a") + " - " + meeting.getEndTime().format("hh:mm a"));
                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoMeetingNum)).setText(meeting.getMeetingNumber());
                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoRoomNumber)).setText(meeting.getModeratorCode());
                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoTollFree)).setText(meeting.getPasscode());

                // The moderator PIN is filled from the status service's history only when
                // meeting.isStarted() returns false here; otherwise the field is cleared.
                final TextView moderatorPinView = (TextView)quickStartView.findViewById(R.id.activeMeetingInfoModeratorPin);
                if (!meeting.isStarted())
                {
                    moderatorPinView.setText(FuzeMobile.getInstance().getStatusService().getHistory().getModeratorPin());
                }
                else
                {
                    moderatorPinView.setText("");
                }

                ((TextView)quickStartView.findViewById(R.id.activeMeetingInfoTollIntl)).setText(meeting.getPhoneNumber());
                // The room-number label is changed to the attendee-number text only when the
                // meeting position is 1; other positions keep the layout's own text.
                final TextView attendeeNumberView = (TextView)quickStartView.findViewById(R.id.activeMeetingInfoRoomNumberLabel);
                if (meeting.getPosition() == 1)
                {
                    attendeeNumberView.setText(activity.getString(R.string.TEXT_ATTENDEE_NUMBER));
                }

            }
            else
            {
                // Tablets get quick_start_phone and other devices get quick_start. Both layouts
                // must contain the three qs buttons wired below, or findViewById returns null.
                if (BaseActivity.isTablet(activity))
                {
                    quickStartView = (ViewGroup)inflater.inflate(R.layout.quick_start_phone, null);
                }
                else
                {
                    quickStartView = (ViewGroup)inflater.inflate(R.layout.quick_start, null);
                }
                
                ((Button)quickStartView.findViewById(R.id.qsAddContentButton)).setOnClickListener(new AddContentListener(this));
                ((Button)quickStartView.findViewById(R.id.qsInviteAttendeesButton)).setOnClickListener(new InviteAttendeesListener(this));
                ((Button)quickStartView.findViewById(R.id.qsViewMeetingInfoButton)).setOnClickListener(new MeetingInfoListener(this));
            }
            // Clearing first keeps a single overlay attached even when showProgress runs
            // repeatedly.
            container.removeAllViews();
            container.addView(quickStartView);
        }
    }
}
