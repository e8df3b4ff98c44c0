/*
 * List adapter for the file chooser that builds rows from the activity's shared files vector. Each
 * row shows a folder bitmap for a directory. For a file it shows either a thumbnail from the
 * activity's thumbnails list or a type icon chosen by extension. Icon bitmaps are decoded on first
 * use and cached in activity fields, so later rows reuse them. The thumbnails list is filled by
 * ThumbnailLoaderThread, which posts notifyDataSetChanged so rows rebind with the real image.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.DialogLayouts;
import com.mirovel.fuze.android.DialogViewIds;
import com.mirovel.fuze.android.DrawableIds;

import java.io.File;

final class FileListAdapter extends BaseAdapter {

    FileListAdapter(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null files vector gives an empty list rather than an exception.
        return (activity.files != null ? activity.files.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Position must lie within the vector, or elementAt throws ArrayIndexOutOfBoundsException.
        return (activity.files != null ? activity.files.elementAt(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        System.gc();
        
        // A recycled row is reused as it is; only a missing row is inflated. The icon and name
        // below are set on every call, so no stale content remains.
        View cell = convertView;
        if (cell == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(DialogLayouts.file_list_item, null);
        } // if

        // Rows index files and thumbnails by the same position, so both lists must keep the same
        // order.
        File file = (File) activity.files.elementAt(position);

        ImageView image = (ImageView)(cell.findViewById(DialogViewIds.fileIcon));

        if (file.isDirectory()) {
            
            // The folder bitmap is decoded once into spareBitmap and shared by every directory
            // row.
            if (activity.spareBitmap == null) {
                activity.spareBitmap = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.folder);
            } // if
            
            image.setImageBitmap(activity.spareBitmap);
            
        } else {
            
            // A non-null entry is a thumbnail stored by the loader thread and takes priority over
            // the type icon.
            Bitmap b = (Bitmap) activity.thumbnails.get(position);
            if (b == null) {
                try {
                    String fileName = file.getName();
                    String extension = FileChooserListActivity.getExtension(fileName);
                    // Extensions compare case-insensitively, so an extension of MP4 matches mp4.
                    if ("mov".equalsIgnoreCase(extension) ||
                        "wmv".equalsIgnoreCase(extension) ||
                        "mp4".equalsIgnoreCase(extension) ||
                        "flv".equalsIgnoreCase(extension) ||
                        "3gp".equalsIgnoreCase(extension)) {
                        // Each icon is decoded only when first needed and kept on the activity, so
                        // later rows reuse it.
                        if (activity.fileIcon == null) {
                            activity.fileIcon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.video_file);
                        } // if
                        b = activity.fileIcon;
                        
                    } else if ("aif".equalsIgnoreCase(extension) ||
                               "aiff".equalsIgnoreCase(extension) ||
                               "wav".equalsIgnoreCase(extension) ||
                               "mp3".equalsIgnoreCase(extension) ||
                               "wma".equalsIgnoreCase(extension)) {		
                        if (activity.audioIcon == null) {
                            activity.audioIcon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.audio_file);
                        } // if
                        b = activity.audioIcon;
                        
                    } else if ("jpeg".equalsIgnoreCase(extension) ||
                               "jpg".equalsIgnoreCase(extension) ||
                               "gif".equalsIgnoreCase(extension) ||
                               "tif".equalsIgnoreCase(extension) ||
                               "tiff".equalsIgnoreCase(extension) ||
                               "bmp".equalsIgnoreCase(extension) ||
                               "png".equalsIgnoreCase(extension)) {
                        // folderIcon holds the image-file icon.
                        if (activity.folderIcon == null) {
                            activity.folderIcon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.image_file);
                        } // if
                        b = activity.folderIcon;
                        
                    } else if ("ppt".equalsIgnoreCase(extension) ||
                               "pptx".equalsIgnoreCase(extension)) {
                        
                        // videoIcon holds the presentation icon.
                        if (activity.videoIcon == null) {
                            activity.videoIcon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.presentation_file);
                        } // if
                        b = activity.videoIcon;
                        
                    } else if ("doc".equalsIgnoreCase(extension) ||
                               "docx".equalsIgnoreCase(extension) ||
                               "rtf".equalsIgnoreCase(extension) ||
                               "txt".equalsIgnoreCase(extension) ||
                               "pdf".equalsIgnoreCase(extension)) {
                        
                        // imageIcon holds the document icon.
                        if (activity.imageIcon == null) {
                            activity.imageIcon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.document_file);
                        } // if
                        b = activity.imageIcon;
                        
                    } else {
                        // Any other extension falls back to the generic file icon.
                        if (activity.placeholderIcon == null) {
                            activity.placeholderIcon = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.generic_file);
                        } // if
                        b = activity.placeholderIcon;
                        
                    } // if
                    
                } catch (OutOfMemoryError oome) {
                    // If decoding an icon runs out of memory, b stays null and the row's image is
                    // cleared below.
                    oome.printStackTrace();
                    
                } // catch
            } // if
            
            // Clearing the image in the else branch matters for recycled rows, which would
            // otherwise keep the previous row's bitmap.
            if (b != null) {
                image.setImageBitmap(b);
            } else {
                image.setImageDrawable(null);
            } // if
            
        } // else

        // The name comes from the File itself, so a directory shows only its last path element.
        String fileName = file.getName();

        TextView text = (TextView)(cell.findViewById(DialogViewIds.fileName));
        text.setText(fileName);

        return cell;
        
    } // getView
    
    final FileChooserListActivity activity;

} // FileListAdapter
