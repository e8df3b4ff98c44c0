/*
 * Lets the user browse external storage and pick one file, which is returned to the calling
 * activity. onCreate wires the views and starts in the external storage directory, and onResume
 * then lists it through showDirectory. showDirectory cancels the previous thumbnail loader, frees
 * bitmaps, rebuilds the parallel files and thumbnails lists, sorts the entries, refreshes the
 * adapter and starts a new loader. Tapping a directory descends into it, and the back key climbs
 * to the parent. Tapping a file, or the context menu's choose item, calls finishWithFile, which
 * ends the activity with the file as its result. The files, thumbnails and icon fields are
 * package-private, so other classes in the package can reach them.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovel.fuze.android.DialogLayouts;
import com.mirovel.fuze.android.DialogViewIds;
import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FileChooserListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Button selectButton;
	private TextView pathText;
	private ListView fileList;
	/**
	 * File entries of the directory being shown, in list order, so a list position indexes
	 * straight into it.
	 */
	Vector files;
	FileListAdapter adapter;
	Bitmap folderIcon;
	Bitmap fileIcon;
	Bitmap audioIcon;
	Bitmap videoIcon;
	Bitmap imageIcon;
	private Bitmap cameraIcon;
	Bitmap placeholderIcon;
	Bitmap spareBitmap;
	File currentDirectory;
	private ThumbnailLoaderThread directoryLoader;
	/**
	 * One slot per entry in files, each added as null; it is set to null after its bitmaps are
	 * recycled.
	 */
	ArrayList thumbnails;
	private Comparator fileComparator;
	/**
	 * Set when an external viewer is launched, so the next onResume keeps the current listing
	 * instead of reloading it.
	 */
	private boolean returningFromViewer;
	/**
	 * Caller-supplied label from the "FileChooser-text" extra; when it is null the select button
	 * serves only as parent-directory navigation.
	 */
	private String selectButtonText;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		adapter = new FileListAdapter(this);

		setContentView(DialogLayouts.fileChooser);
		// A ColorDrawable of 0 is fully transparent, so the window background is see-through.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		pathText = (TextView) findViewById(DialogViewIds.pathText);

		fileList = (ListView) findViewById(DialogViewIds.fileList);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(this);
		registerForContextMenu(fileList);

		files = new Vector();
		fileComparator = new FileNameComparator(FileChooserListActivity.this);

		// Without external storage the activity toasts and finishes; currentDirectory stays null,
		// so the null check in onResume skips listing.
		File file = Environment.getExternalStorageDirectory();
		if (file != null) {
			currentDirectory = file;
		} else {
			Toast.makeText(this, getString(ResourceIds.noExternalStorage), 0).show();
			this.finish();
		}

		ControlHost controlHost = FuzeMobile
				.getInstance().getPlaybackController();

		// The camera button is disabled only when the video session holds the camera open.
		if (controlHost == null
				|| controlHost.getVideoControl() == null
				|| controlHost.getVideoControl().getVideoSession() == null
				|| controlHost.getVideoControl().getVideoSession() != null
				&& !com.mibevo.video.CameraCapture.isCameraOpen())
			findViewById(DialogViewIds.cameraButton).setOnClickListener(
					new CameraLaunchClickListener(this));
		else
			findViewById(DialogViewIds.cameraButton).setEnabled(false);

		findViewById(DialogViewIds.refreshButton).setOnClickListener(
				new RefreshListClickListener(this));

		selectButton = (Button) findViewById(DialogViewIds.selectButton);

		selectButtonText = getIntent().getStringExtra("FileChooser-text");

		// The listener is attached even when the button is disabled below, because showDirectory
		// enables it later in subdirectories.
		selectButton.setOnClickListener(new ParentDirectoryClickListener(this));

		if (selectButtonText == null) {
			selectButton.setEnabled(false);
		} else {
			selectButton.setText(selectButtonText);
			// 0xffffffff is opaque white, the enabled colour; showDirectory greys a disabled
			// button with 0xffa8a8a8.
			selectButton.setTextColor(0xffffffff);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lists the directory on every resume, except right after returning from a viewer launched
		// from the context menu.
		if (currentDirectory != null && !returningFromViewer)
			showDirectory(currentDirectory);

		returningFromViewer = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the running thumbnail loader, then frees the per-entry thumbnails and the shared
		// icons.
		if (directoryLoader != null)
			directoryLoader.cancel();
		recycleThumbnails();
		recycleBitmaps();
	}

	private void recycleThumbnails() {
		if (thumbnails != null) {
			int i = thumbnails.size();
			for (int j = 0; j < i; j++) {
				Bitmap bitmap = (Bitmap) thumbnails.get(j);
				if (bitmap != null)
					bitmap.recycle();
			}

			thumbnails.clear();
			thumbnails = null;
			System.gc();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 match the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, ResourceIds.cancel);
		menu.add(0, 1, 0, ResourceIds.takePicture);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case 0:
			// A null file makes finishWithFile report a cancelled result.
			finishWithFile(null);
			return true;

		case 1:
			try {
				// If no camera activity can be started, the error is logged and the method falls
				// through to return false.
				Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
				startActivity(intent);
				return true;
			} catch (Exception exception) {
				exception.printStackTrace();
				Logger.error((new StringBuilder())
						.append("FileChooserListActivity.onOptionsItemSelected ")
						.append(exception).toString());
			}
			break;
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		super.onCreateContextMenu(contextMenu, view, contextmenuinfo);
		// Only list items carry AdapterContextMenuInfo, whose position indexes files.
		if ((view instanceof ListView)
				&& (contextmenuinfo instanceof AdapterView.AdapterContextMenuInfo)) {
			int i = ((android.widget.AdapterView.AdapterContextMenuInfo) contextmenuinfo).position;
			File file = (File) files.elementAt(i);

			if (!file.isDirectory()) {
				String extension = getExtension(file.getName());
				android.webkit.MimeTypeMap mimetypemap = android.webkit.MimeTypeMap
						.getSingleton();
				String mimetype = mimetypemap.getMimeTypeFromExtension(extension);
				// For example "photo.jpg" gives extension "jpg", whose image MIME type earns the
				// menu; documents such as pdf get no menu at all.
				if (mimetype != null
						&& (mimetype.startsWith("image")
						|| mimetype.startsWith("audio")
						|| mimetype.startsWith("video"))) {
					// Ids 0 and 1 are the cases in onContextItemSelected: 0 returns the file, 1
					// opens it in a viewer.
					contextMenu.add(0, 0, 0, ResourceIds.chooseFile);
					contextMenu.add(0, 1, 0, ResourceIds.viewFile);
					return;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuitem) {
		android.view.ContextMenu.ContextMenuInfo contextmenuinfo = menuitem
				.getMenuInfo();
		if (contextmenuinfo instanceof AdapterView.AdapterContextMenuInfo) {
			int i = ((android.widget.AdapterView.AdapterContextMenuInfo) contextmenuinfo).position;
			File file = (File) files.elementAt(i);

			switch (menuitem.getItemId()) {
			case 0:
				finishWithFile(file);
				return true;

			case 1:
				String s1 = android.webkit.MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(getExtension(file.getName()));
				Intent intent = new Intent("android.intent.action.VIEW");

				intent.setDataAndType(Uri.parse((new StringBuilder())
						.append("file://").append(file.getAbsolutePath())
						.toString()), s1);

				startActivity(intent);
				returningFromViewer = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (adapterview instanceof ListView) {
			File file = (File) files.elementAt(i);

			// Directories are navigated in place; any other entry ends the chooser with that file
			// as the result.
			if (file.isDirectory()) {
				currentDirectory = file;
				showDirectory(file);
			} else {
				finishWithFile(file);
			}
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_BACK) {
			// Compares only the last path component with the storage root's name, so in a
			// subfolder the chooser climbs to the parent, while at the root it sets a cancelled
			// result and lets the default back handling run.
			if (!currentDirectory.getName().equals(
					Environment.getExternalStorageDirectory().getName())) {
				File file = currentDirectory.getParentFile();
				if (file != null) {
					currentDirectory = file;
					showDirectory(file);
					return true;
				}
			}
			setResult(0);
		}
		return super.onKeyDown(i, keyevent);
	}

	/**
	 * Static entry points that let other classes in the package list a directory through this
	 * activity.
	 */
	static void listDirectory(FileChooserListActivity activity, File file) {
		activity.showDirectory(file);
	}

	/**
	 * Goes back to the external storage directory, the one the chooser opens in.
	 */
	static void showHomeDirectory(FileChooserListActivity activity) {
		activity.currentDirectory = Environment.getExternalStorageDirectory();
		activity.showDirectory(activity.currentDirectory);
	}

	private void showDirectory(File file) {
		if (file.isDirectory()) {
			if (directoryLoader != null)
				directoryLoader.cancel();
			recycleThumbnails();
			recycleBitmaps();
			directoryLoader = new ThumbnailLoaderThread(this);
			// The filesystem root "/" is shown as a localized label instead of a bare slash.
			if (file.getPath().equals("/"))
				pathText.setText(getString(ResourceIds.rootDirectory));
			else
				pathText.setText(file.getPath());

			// At the storage root the button is disabled and grey when there is no caller label,
			// or shows that label; in deeper folders it is enabled, or relabelled as the
			// parent-directory action.
			if (file.getName().equals(
					Environment.getExternalStorageDirectory().getName())) {
				if (selectButtonText == null) {
					selectButton.setEnabled(false);
					selectButton.setTextColor(0xffa8a8a8);
				} else {
					selectButton.setText(selectButtonText);
				}
			} else if (selectButtonText == null) {
				if (!selectButton.isEnabled()) {
					selectButton.setEnabled(true);
					selectButton.setTextColor(0xffffffff);
				}
			} else if (selectButton.getText().equals(selectButtonText)) {
				selectButton.setText(getString(ResourceIds.parentDirectory));
			}

			// listFiles returns null for an unreadable directory, which leaves the list empty.
			File file1[] = file.listFiles();

			files.clear();
			thumbnails = new ArrayList();
			if (file1 != null && file1.length > 0) {
				for (int i = 0; i < file1.length; i++) {
					File file2 = file1[i];
					// Directories are always listed; files only with a supported extension
					if (!file2.isDirectory()) {
						// Entries that are neither a directory nor a regular file are skipped.
						if (!file2.isFile())
							continue;
						String s = getExtension(file2.getName());
						boolean flag = ("mov".equalsIgnoreCase(s)
								|| "3gp".equalsIgnoreCase(s)
								|| "wmv".equalsIgnoreCase(s)
								|| "mp4".equalsIgnoreCase(s)
								|| "flv".equalsIgnoreCase(s)
								|| "jpeg".equalsIgnoreCase(s)
								|| "jpg".equalsIgnoreCase(s)
								|| "gif".equalsIgnoreCase(s)
								|| "tif".equalsIgnoreCase(s)
								|| "tiff".equalsIgnoreCase(s)
								|| "bmp".equalsIgnoreCase(s)
								|| "png".equalsIgnoreCase(s)
								|| "ppt".equalsIgnoreCase(s)
								|| "pptx".equalsIgnoreCase(s)
								|| "doc".equalsIgnoreCase(s)
								|| "docx".equalsIgnoreCase(s)
								|| "rtf".equalsIgnoreCase(s)
								|| "txt".equalsIgnoreCase(s) || "pdf"
									.equalsIgnoreCase(s));
						if (!flag)
							continue;
					}
					files.add(file2);
					thumbnails.add(null);
				}
				// Every thumbnail slot is still null, so sorting files alone does not misalign the
				// two lists.
				Collections.sort(files, fileComparator);
			}
			adapter.notifyDataSetChanged();
			// The loader starts only after files and thumbnails have been rebuilt for the new
			// directory.
			directoryLoader.start();
		}
	}

	/**
	 * Recycles each non-null icon bitmap and nulls the field; spareBitmap is not among them.
	 */
	private void recycleBitmaps() {
		if (fileIcon != null) {
			fileIcon.recycle();
			fileIcon = null;
		}

		if (audioIcon != null) {
			audioIcon.recycle();
			audioIcon = null;
		}

		if (folderIcon != null) {
			folderIcon.recycle();
			folderIcon = null;
		}

		if (videoIcon != null) {
			videoIcon.recycle();
			videoIcon = null;
		}

		if (cameraIcon != null) {
			cameraIcon.recycle();
			cameraIcon = null;
		}

		if (imageIcon != null) {
			imageIcon.recycle();
			imageIcon = null;
		}

		if (placeholderIcon != null) {
			placeholderIcon.recycle();
			placeholderIcon = null;
		}

		System.gc();
	}

	/**
	 * Takes the text after the last dot: "a.b.png" gives "png", a name with no dot gives the whole
	 * name because lastIndexOf returns -1, and null gives "".
	 */
	static String getExtension(String s) {
		String s1 = "";
		if (s != null) {
			int i = s.lastIndexOf('.');
			s1 = s.substring(i + 1);
		}
		return s1;
	}

	// Whether the file name has an image extension
	static boolean isImageFile(String s) {
		String s1 = getExtension(s);
		return "jpeg".equalsIgnoreCase(s1) || "jpg".equalsIgnoreCase(s1)
				|| "gif".equalsIgnoreCase(s1) || "tif".equalsIgnoreCase(s1)
				|| "tiff".equalsIgnoreCase(s1) || "bmp".equalsIgnoreCase(s1)
				|| "png".equalsIgnoreCase(s1);
	}

	/**
	 * Cancels the loader, then returns -1 (RESULT_OK) with the file under "FileChooser-file", or 0
	 * (RESULT_CANCELED) for null.
	 */
	final void finishWithFile(File file) {
		if (directoryLoader != null)
			directoryLoader.cancel();
		if (file != null) {
			Intent intent = new Intent();
			intent.putExtra("FileChooser-file", file);
			setResult(-1, intent);
		} else {
			setResult(0);
		}
		finish();
	}
}
