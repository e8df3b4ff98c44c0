/*
 * Keeps the meeting's tab state in step with room updates. An update with attributes is merged
 * into the local table, and the added, closed and active tab entries then drive calls on the
 * owner. An empty update only asks the owner to refresh its tabs, and only when the session is not
 * locked. The getters read the merged table.
 */
package com.mirovel.fuze.android.control.sharedobject;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.service.MessageHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AbstractCommand;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.Vector;

/**
 * TabSharedObject.
 */
public final class TabSharedObject extends AbstractCommand {

	/** Owner session. */
	private MeetingControl owner;

	/**
	 * Constructor.
	 *
	 * @param s Owner session.
	 */
	public TabSharedObject(final MeetingControl s) {
		super();
		this.owner = s;
		// The object takes the owner's tab name, and the table starts empty, so the getters return
		// their defaults until the first merge.
		this.setName(s.getTabName());
		this.table = new Hashtable();
	}

	/**
	 * On room update.
	 * 
	 * @param a Attributes.
	 * @param id Id.
	 * @param userId User id.
	 */
	@Override
	public final void process(final Hashtable a, final String id, final String userId) {
		if (a.size() == 0) {
			if (!this.owner.getSession().isLocked()) {
				this.owner.refreshTabs();
			}
		} else {
			// Connect local attributes with incoming ones.
			this.mergeTable(a);
			// Check for added tab.
			
			final Attribute addAtt = (Attribute)a.get("addedTabIndex");
			
			// The added index is never parsed; the attribute's presence alone sends onDelete for
			// the current meeting to the conference notification service.
			if (addAtt != null) {
				try {
					final MessageHandler cs = (MessageHandler)this.owner.services.getService(
							ServiceNames.conferenceNotificationService);
					
					cs.onDelete(this.owner.getSession().getMeetingId());
					} catch (final NumberFormatException e) {
						Logger.warn("MeetingSharedObject.parse addedTabIndex" + e);
						final String logStr = "MeetingSharedObject.parse addedTabIndex" + e;
						Logger.noOp();
					}
			}
			// Close runs before select, so an update that carries both closes a tab first and then
			// selects one.
			final Attribute closeAtt = (Attribute)a.get("closedTabIndex");
			if (closeAtt != null) {
				try {
					// A non-numeric index is logged and only this step is skipped; the other
					// attributes are still handled.
					final int idx = Integer.parseInt(closeAtt.getValue());
					this.owner.closeTab(idx);
				} catch (final NumberFormatException e) {
					Logger.warn("MeetingSharedObject.parse closedTabIndex" + e);
					final String logStr = "MeetingSharedObject.parse closedTabIndex" + e;
					Logger.noOp();
				}
			}
			final Attribute activeAtt = (Attribute)a.get("activeTabIndex");
			if (activeAtt != null) {
				try {
					final int idx = Integer.parseInt(activeAtt.getValue());
					this.owner.selectTab(idx);
				} catch (final NumberFormatException e) {
					Logger.warn("MeetingSharedObject.parse activeTabIndex" + e);
					final String logStr = "MeetingSharedObject.parse activeTabIndex" + e;
					Logger.noOp();
				}
			}
		}
	}

	/**
	 * User handler.
	 * 
	 * @param id user id.
	 * @param args optional parameter list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void handle(final String id, final Vector args) {
	}

	/**
	 * Gets active tab index.
	 * 
	 * @return active tab index.
	 */
	public final int getActiveTabIndex() {
		final Attribute i = (Attribute)this.table.get("activeTabIndex");
		if (i != null) {
			try {
				return Integer.parseInt(i.getValue());
			} catch (final NumberFormatException p) {
				Logger.warn("MeetingSharedObject.getAddedTabIndex " + p);
				final String logStr = "MeetingSharedObject.getAddedTabIndex " + p;
				Logger.noOp();
			}
		}
		// Returns 0 both when no active index has been merged and when the stored value is not a
		// number.
		return 0;
	}

	/**
	 * Returns the activeMediaIds text as merged, or null before any update has set it.
	 */
	public final String getActiveMediaIds() {
		final Attribute i = (Attribute)this.table.get("activeMediaIds");
		if (i != null) {
			return i.getValue();
		}
		return null;
	}

}
