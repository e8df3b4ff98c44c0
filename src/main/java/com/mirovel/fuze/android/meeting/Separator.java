/*
 * ChannelEntry marking a separator with a numeric type and an optional label. The int form uses s
 * as key with no owner; the two-string form uses s as owner, no key, type 3 and s1 as label.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.ExtendedChannel;
import com.mirovel.wim.model.Token;

public final class Separator extends ChannelEntry implements ExtendedChannel {

	public Separator(int i, String s, Token folder) {

		super(s, null, folder);

		this.separatorType = i;
	}


	public Separator(String s, String s1, Token folder)

	{
		super(s, folder);

		separatorType = 3;

		separatorLabel = s1;
	}


	private int separatorType = 0;

	private String separatorLabel = null;


	public final String getChannelName() { return separatorLabel; }


	/**
	 * E.g. key "x" and label "y" give " ---x y---"; a missing key prints "null".
	 */
	public final String toString() { return " ---" + key + " " + label + "---"; }

}
