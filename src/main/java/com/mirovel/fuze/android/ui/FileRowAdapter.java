/*
 * Backs the chooser's list view with the activity's files vector, building one row per entry from
 * the file_chooser_row layout. A row shows a folder icon, a thumbnail, or a type icon chosen from
 * the file extension. ThumbnailLoader stores each thumbnail in the activity's thumbnails list at
 * the same position as its file. Each shared icon bitmap is decoded on first need and kept on the
 * activity, so all rows reuse one instance. files and thumbnails must stay index-aligned for
 * getView to pair a file with its own thumbnail.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.R;

import java.io.File;

final class FileRowAdapter extends BaseAdapter
{
    private final FileChooserListActivity activity;

    FileRowAdapter(FileChooserListActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * A null files vector yields an empty list rather than an exception.
     */
    public final int getCount()
    {
        return activity.files != null ? activity.files.size(): 0;
    }

    public final Object getItem(int position)
    {
        return activity.files != null ? activity.files.elementAt(position): null;
    }

    /**
     * Every row reports id 0, so the list cannot tell rows apart by id.
     */
    public final long getItemId(int position)
    {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        System.gc();

        // Recycled rows are reused as they are. Every branch below sets both the image and the
        // text again, so no content from an earlier position survives.
        View v = convertView;
        if(convertView == null)
        {
            LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService("layout_inflater");
            v = layoutinflater.inflate(R.layout.file_chooser_row, null);
        }
        File o = (File)activity.files.elementAt(position);

        // set view images based on file
        ImageView imageView = (ImageView)v.findViewById(R.id.fileImage);
        if(o.isDirectory())
        {
            if(activity.folderIcon == null)
            {
                activity.folderIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.folder_icon);
            }
            imageView.setImageBitmap(activity.folderIcon);
        }
        else
        {
            Bitmap bitmap = null;
            // A non-null entry here is a decoded thumbnail, and it takes priority over the
            // extension icons.
            bitmap = (Bitmap)activity.thumbnails.get(position);
            if(bitmap == null)
            {
                try
                {
                    String ext = FileChooserListActivity.getExtension(o.getName());
                    // Extension matching ignores case, so MP4 and mp4 pick the same icon. Any
                    // extension not listed in these tests falls through to the unknown icon.
                    if("mov".equalsIgnoreCase(ext) || "wmv".equalsIgnoreCase(ext) || "mp4".equalsIgnoreCase(ext) || "flv".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext))
                    {
                        if(activity.videoIcon == null)
                        {
                            activity.videoIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file_video);
                        }
                        bitmap = activity.videoIcon;
                    }
                    else if("aif".equalsIgnoreCase(ext) || "aiff".equalsIgnoreCase(ext) || "wav".equalsIgnoreCase(ext) || "mp3".equalsIgnoreCase(ext) || "wma".equalsIgnoreCase(ext))
                    {
                        if(activity.audioIcon == null)
                        {
                            activity.audioIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file_audio);
                        }
                        bitmap = activity.audioIcon;
                    }
                    else if("jpeg".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext) || "tif".equalsIgnoreCase(ext) || "tiff".equalsIgnoreCase(ext) || "bmp".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext))
                    {
                        if(activity.imageIcon == null)
                        {
                             activity.imageIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file_image);
                        }
                        bitmap = activity.imageIcon;
                    }
                    else if("ppt".equalsIgnoreCase(ext) || "pptx".equalsIgnoreCase(ext))
                    {
                        if(activity.powerpointIcon == null)
                        {
                             activity.powerpointIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file_powerpoint);
                        }
                        bitmap = activity.powerpointIcon;
                    }
                    else if("doc".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext) || "rtf".equalsIgnoreCase(ext) || "txt".equalsIgnoreCase(ext) || "pdf".equalsIgnoreCase(ext))
                    {
                        if(activity.documentIcon == null)
                        {
                             activity.documentIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file_document);
                        }
                        bitmap = activity.documentIcon;
                    }
                    else
                    {
                        if(activity.unknownIcon == null)
                        {
                            activity.unknownIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.file_unknown);
                        }
                        bitmap = activity.unknownIcon;
                    }
                }
                catch(OutOfMemoryError oome)
                {
                    oome.printStackTrace();
                }
            }

            if(bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                // Clearing the drawable stops a recycled view from keeping the previous row's
                // image.
                imageView.setImageDrawable(null);
            }
        }

        String filename = o.getName();
        TextView textView = (TextView)v.findViewById(R.id.fileName);
        textView.setText(filename);
        return v;
    }
}
