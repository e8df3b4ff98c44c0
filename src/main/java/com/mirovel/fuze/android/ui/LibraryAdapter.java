/*
 * List adapter that backs the online library list with the library view's item list, optionally
 * narrowed by a case-insensitive name filter. setFilter rebuilds a private filtered copy and tells
 * the list to refresh. getCount, getItem and getView then read from either the filtered copy or
 * the full list depending on the filtering flag, so all three must agree on which source is
 * active. Each row is inflated fresh and shows the item's name and an icon chosen from that name.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.ContentItem;

import java.util.Vector;

final class LibraryAdapter extends BaseAdapter
{
	final OnlineLibraryView library;
	
	/**
	 * Matches from the last setFilter call; read only while filtering is true.
	 */
	private Vector filteredItems;
	boolean filtering;
	
	public LibraryAdapter(OnlineLibraryView library)
	{
		this.library = library;
		filteredItems = new Vector();
	}
	
	public final void setFilter(String filterString)
	{
		// An empty filter switches the adapter back to the full list; the loop below still runs
		// and, because every name contains the empty string, copies every item.
		if (filterString.equals(""))
		{
			filtering = false;
		}
		else
		{
			filtering = true;
		}
		
		filteredItems.removeAllElements();
		
		int sz = library.items.size();
		for (int i = 0; i < sz; i++)
		{
			ContentItem item = (ContentItem)library.items.get(i);
			// Case-insensitive substring match: filter "rep" keeps "Q3 Report.pdf" because "q3
			// report.pdf" contains "rep" at index 3.
			if (item.getName().toLowerCase().indexOf(filterString.toLowerCase()) != -1)
			{
				filteredItems.add(item);
			}
		}
		
		// Makes the attached list re-query getCount and getView against the new source.
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount()
	{
		return (filtering ? filteredItems.size() : library.items.size());
	}
	
	@Override
	public final Object getItem(int position)
	{
		return (filtering ? filteredItems.elementAt(position) : library.items.get(position));
	}
	
	@Override
	public final long getItemId(int position)
	{
		// Every row reports the same id, 0.
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Bitmap graphic = null;
		
		ContentItem item = null;
		if (filtering)
		{
			item = (ContentItem)filteredItems.elementAt(position);
		}
		else
		{
			item = (ContentItem)library.items.get(position);
		}
		
		// convertView is never reused: each call inflates a new row, then sets full width and a
		// fixed height of 45 pixels.
		LayoutInflater inflater = (LayoutInflater)library.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View entryControl = inflater.inflate(R.layout.online_library_row, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 45);
		entryControl.setLayoutParams(params);
		
		((TextView)entryControl.findViewById(R.id.onlineLibRowText)).setText(item.getName());
		
		// Select image based on file extension
		graphic = OnlineLibraryView.iconFor(library.activity.getResources(), item.getName());
		
		// When the name yields no icon, the row keeps whatever image the layout itself defines.
		if (graphic != null)
		{
			BitmapDrawable bmd = new BitmapDrawable(graphic);
			((ImageView)entryControl.findViewById(R.id.onlineLibRowImage)).setBackgroundDrawable(bmd);
		}
		
		return entryControl;
	}
	
	@Override
	public final boolean areAllItemsEnabled()
	{
		return true;
	}
	
	@Override
	public final boolean isEnabled(int position)
	{
		return true;
	}
}
