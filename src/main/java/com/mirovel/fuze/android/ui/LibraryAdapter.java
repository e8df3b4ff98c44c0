package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Session;

import java.util.Vector;

final class LibraryAdapter extends BaseAdapter
{
	final OnlineLibraryView library;
	
	private Vector filteredItems;
	boolean filtering;
	
	public LibraryAdapter(OnlineLibraryView library)
	{
		this.library = library;
		filteredItems = new Vector();
	}
	
	public final void filter(String filterString)
	{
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
			Session item = (Session)library.items.get(i);
			if (item.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) != -1)
			{
				filteredItems.add(item);
			}
		}
		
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
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Bitmap graphic = null;
		
		Session item = null;
		if (filtering)
		{
			item = (Session)filteredItems.elementAt(position);
		}
		else
		{
			item = (Session)library.items.get(position);
		}
		
		LayoutInflater inflater = (LayoutInflater)library.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View entryControl = inflater.inflate(R.layout.online_library_row, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 45);
		entryControl.setLayoutParams(params);
		
		((TextView)entryControl.findViewById(R.id.onlineLibRowText)).setText(item.getLabel());
		
		// Select image based on file extension
		String suffix = OnlineLibraryView.getFileExtension(item.getLabel());
		
		if ("mov".equalsIgnoreCase(suffix) ||
			"wmv".equalsIgnoreCase(suffix) ||
			"mp4".equalsIgnoreCase(suffix) ||
			"flv".equalsIgnoreCase(suffix) ||
			"3gp".equalsIgnoreCase(suffix) ||
			"mkv".equalsIgnoreCase(suffix) ||
			"mpeg".equalsIgnoreCase(suffix) ||
			"3g2".equalsIgnoreCase(suffix) ||
			"rmvb".equalsIgnoreCase(suffix) ||
			"rm".equalsIgnoreCase(suffix) ||
			"m1v".equalsIgnoreCase(suffix) ||
			"divx".equalsIgnoreCase(suffix) ||
			"vob".equalsIgnoreCase(suffix) ||
			"avi".equalsIgnoreCase(suffix) ||
			"asf".equalsIgnoreCase(suffix) ||
			"f4v".equalsIgnoreCase(suffix) ||
			"mpg".equalsIgnoreCase(suffix))
		{			
			if (library.videoIcon == null)
			{
				library.videoIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_video);
			}
			
			graphic = library.videoIcon;
		}
		else if ("aif".equalsIgnoreCase(suffix) ||
				 "aiff".equalsIgnoreCase(suffix) ||
				 "wav".equalsIgnoreCase(suffix) ||
				 "mp3".equalsIgnoreCase(suffix) ||
				 "wma".equalsIgnoreCase(suffix))
		{
			if (library.audioIcon == null)
			{
				library.audioIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_audio);
			}
			
			graphic = library.audioIcon;
		}
		else if ("jpeg".equalsIgnoreCase(suffix) ||
				 "jpg".equalsIgnoreCase(suffix) ||
				 "gif".equalsIgnoreCase(suffix) ||
				 "tif".equalsIgnoreCase(suffix) ||
				 "tiff".equalsIgnoreCase(suffix) ||
				 "bmp".equalsIgnoreCase(suffix) ||
				 "png".equalsIgnoreCase(suffix)) 
		{
			if (library.imageIcon == null)
			{
				library.imageIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_image);
			}
			
			graphic = library.imageIcon;
		}
		else if ("ppt".equalsIgnoreCase(suffix) ||
				 "pptx".equalsIgnoreCase(suffix)) 
		{
			if (library.powerpointIcon == null)
			{
				library.powerpointIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_powerpoint);
			}
			
			graphic = library.powerpointIcon;
		}
		else if ("xls".equalsIgnoreCase(suffix) ||
				 "xlsx".equalsIgnoreCase(suffix)) 
		{
			if (library.spreadsheetIcon == null)
			{
				library.spreadsheetIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_spreadsheet);
			}
			
			graphic = library.spreadsheetIcon;
		}
		else if ("doc".equalsIgnoreCase(suffix) ||
				 "docx".equalsIgnoreCase(suffix) ||
				 "rtf".equalsIgnoreCase(suffix) ||
				 "txt".equalsIgnoreCase(suffix) ||
				 "pdf".equalsIgnoreCase(suffix))
		{
			if (library.documentIcon == null)
			{
				library.documentIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_document);
			}
			
			graphic = library.documentIcon;
		}
		else
		{
			if (library.unknownIcon == null)
			{
				library.unknownIcon = BitmapFactory.decodeResource(library.activity.getResources(), R.drawable.file_unknown);
			}
			
			graphic = library.unknownIcon;
		}
		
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
