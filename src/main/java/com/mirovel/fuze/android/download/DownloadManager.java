/*
 * Queues downloads by file name and runs them through Downloader objects in a media directory
 * chosen at construction. Requests stay in pending until their download ends; active holds
 * Downloaders. Only the head of active is started, either directly or, when a DownloadCallback was
 * given, by passing its file name to that callback. The started flag blocks further starts until
 * onEvent frees a slot, and paused blocks them until resume. onEvent dequeues finished downloads,
 * starts the next and forwards every event to the listener.
 */
package com.mirovel.fuze.android.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.mirovel.fuze.android.logging.Logger;

import java.io.File;
import java.util.Vector;

public final class DownloadManager implements DownloadListener {
   /**
    * External-storage fallback ending in a separator so names can be appended. clearAll wipes it
    * whichever directory is in use.
    */
   private static final String defaultMediaDir = Environment.getExternalStorageDirectory() +  File.separator
											   + "tmp" + File.separator
											   + "mediafiles" + File.separator
											   + "tmpmediafiles" + File.separator;

   private DownloadListener listener; // user callback
   private DownloadCallback callback; // download monitor

    public static DownloadManager create(DownloadCallback callback, Context context) {
        return new DownloadManager(callback, context);
    }

    /**
     * A null context counts as online, so a manager built without one never halts for lack of
     * network.
     */
    private static boolean isOnline(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null ? info.isConnected() : false;
    }

    private Context context;
    private String mediaDir;
    /**
     * Starting a download never removes its request. onEvent removes it by url when the download
     * ends.
     */
    private Vector pending;   // list of pending Downloads
    private Vector active;    // list of active downloads
    private boolean started;  // start stopper
    private boolean paused;

    private DownloadManager(DownloadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        pending = new Vector();
        active = new Vector();

        // Free space on the data partition picks the directory. Above 50 MB (52,428,800 bytes) and
        // with a context, media goes under the app's files dir. 20,000 blocks of 4,096 bytes is
        // 81,920,000, so that case is internal. The block size is widened to long before
        // multiplying.
        File directory = Environment.getDataDirectory();
        StatFs stat = new StatFs(directory.getAbsolutePath());
        long size = (long) (stat.getAvailableBlocks() * (long) stat.getBlockSize());
        // 50MB
        if (context != null && size > 50 * 1024 * 1024) {
            mediaDir = defaultMediaDir();
        }
        else {
            mediaDir = defaultMediaDir;
        }
        // Directory creation is best effort; failures are only logged.
        try {
            Logger.debug("createDir");
            File file = new File(mediaDir);
            boolean exists = file.exists();
            if(!exists){
                Logger.debug(mediaDir + " does not exists.");
                file.mkdirs();
            }
        }catch (Exception e) {
            Logger.warn("createDir error: " + e.toString());
        }
    }

   /**
    * With entries in active, this defers to startNext. Otherwise it builds a subscribed Downloader
    * for the oldest pending request. started becomes true even with an empty queue, so a later
    * addDownload begins at once.
    */
   public final void start() {
      if (active.size() > 0) {
         startNext();
      } else if ((pending.size() > 0) && !started) {

         DownloadRequest info = (DownloadRequest) pending.elementAt(0);
         Downloader downloader = new Downloader(info.url, info.fileName, mediaDir);
         active.addElement(downloader);

	     downloader.addListener(this);
         if (!paused) {
            if( callback == null) {
                downloader.startDownload();
            }
            else {
                callback.onFileReady(downloader.getFileName());
            }
         }
      }
      started = true;
   }

   /**
    * Moves the named download, matched ignoring case, to the head of active and pauses the old
    * head. The old head stays next in line, and startNext restarts it once the new head leaves. A
    * name found only in pending gets a new Downloader at the head. A name already at the head
    * returns early without touching started.
    */
   public final void prioritize(String fileName) {
      // check if it is already being downloaded
      Downloader dl = findActive (fileName);
      if (dl != null) {
         Downloader first = (Downloader) active.elementAt(0);
         if (dl != first) {
            // pause the first one
            first.pause();
            active.removeElement(dl);
            active.insertElementAt(dl, 0);

            if (!paused) {
                if( callback == null) {
                    dl.startDownload();
                }
                else {
                    callback.onFileReady(dl.getFileName());
                }
            }
         }
         else {
            // it's already the first one, done
            return;
         }
      }
      else {
         // check if request is pending
         DownloadRequest pendingReq = findPending(fileName, false);
         if (pendingReq != null) {
            // prepare download, put this download at the top of the list
            dl = new Downloader(pendingReq.url, pendingReq.fileName, mediaDir);
            if (active.size() > 0) {
               // pause the first one
               Downloader first = (Downloader) active.elementAt(0);
               first.pause();
            }
            active.insertElementAt(dl, 0);

           //handle events here
            dl.addListener(this);

            if (!paused) {
                if( callback == null) {
                    dl.startDownload();
                }
                else {
                    callback.onFileReady(dl.getFileName());
                }
            }
         }
      }
      started = true;
   }

   /**
    * Only the head can be running, so only it is paused.
    */
   public final void pause() {
      if (!paused) {
         paused = true;
         // stop downloading
         if (active.size() > 0) {
            Downloader dl = (Downloader) active.elementAt(0);
            dl.pause();
         }
      }
   }

   public final void resume() {
      if (paused) {
         paused = false;
         // resume, stopper is now reset
         started = false;
         startNext();
      }
   }

   /**
    * Does nothing once started is set or pending is empty. An existing head is restarted rather
    * than replaced, which is how a paused or displaced head resumes. started is set even while
    * paused, and resume clears it.
    */
   private void startNext() {
      if (!started && (pending.size() > 0)) {
         if (active.size() > 0) {
            final Downloader dl = (Downloader) active.elementAt(0);
             if (paused) {
                 // stays queued until resume
             }
             else if( callback == null) {
                 dl.startDownload();
             }
             else {
                 callback.onFileReady(dl.getFileName());
             }
         }
         else {
            // download only one item at a time
            DownloadRequest info = (DownloadRequest) pending.elementAt(0);
            Downloader dl = new Downloader(info.url, info.fileName, mediaDir);
            active.addElement(dl);

	        dl.addListener(this);

            if( !paused ) {
                if( callback == null) {
                    dl.startDownload();
                }
                else {
                    callback.onFileReady(info.fileName);
                }
            }
         }
         started = true;
      }
   }

   private Downloader findActive (final String fileName) {
      final int activeCount = active.size();
      for (int i = 0; i < activeCount; i++) {
         final Downloader dl = (Downloader) active.elementAt(i);
         if (dl.getFileName().equalsIgnoreCase(fileName)) {
            return dl;
         }
      }
      return null;
   }

    /**
     * Looks only in the chosen media directory. Hidden files count as missing, and errors give
     * false.
     */
    public final boolean fileExists(String fileName) {
        boolean exist = false;
        try {
            File file = new File(mediaDir + fileName);
            exist = file.exists() && !file.isHidden();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return exist;
    }

    /**
     * Returns true only for a newly queued request. For a name already pending, the url is
     * replaced in the request and in any matching active downloader. That downloader restarts only
     * if it is the head while started and not paused. A new request starts at once only when
     * started, not paused and idle, and then through startDownload without consulting callback.
     */
    public final boolean addDownload(String urlString, String fileName) {
        DownloadRequest req = findPending(fileName, false);
        if (req != null) {
            req.url = urlString; // update url in pending Download Request
            if (active.size() > 0) {
                // check if this file is downloading and update its url and start downloading it
                Downloader dl = findActive(fileName);
                if (dl != null) {
                    dl.setUrl(urlString);

                    Downloader first = (Downloader) active.elementAt(0);
                    if (dl == first) {
                        if (started && !paused) first.startDownload();
                    }
                }
                else {
                    return false;
                }
            }
            return false;
        }
        else {

            DownloadRequest info = new DownloadRequest(this, urlString, fileName);
            pending.addElement(info);

            if (started && !paused) {
                if (active.size() == 0) {
                    Downloader dl = new Downloader(info.url, info.fileName, mediaDir);
                    active.addElement(dl);
                    dl.addListener(this);
                    dl.startDownload();
                }
             }
             return true;
        }
    }


    @Override
    public final void onEvent(Downloader d, Object extra) {
        // State 5 while offline clears started and keeps the download queued. Online, with a
        // callback and fewer than 3 retries, the file goes back to the callback. Otherwise, e.g.
        // at retry count 3 or with no callback, it falls through to removal like states 2, 3 and
        // 4. Other states only reach the listener.
        switch (d.getState()) {
            case 5:
                if (!isOnline(context)) // stop if there is no network
                {
                    started = false;
                    break;
                }
                if (d.getRetryCount() < 3 && callback != null) {// retry downloading
                    callback.onFileReady(d.getFileName());
                    break;
                }
            case 2:
                Logger.debug("STATUS_COMPLETE");
            case 3:
            case 4:
                // remove from pending and active queues
                int activeCount = active.size();
                // d is matched by identity. Every pending request with its url is removed, and j
                // steps back after each removal so the shifted entry is still checked.
                for (int i = 0; i < activeCount; i++) {
                    if (d == active.elementAt(i)) {
                        active.removeElementAt(i);
                        // find and remove DownloadRequest from the pending queue
                        int pendingCount = pending.size();
                        for (int j = 0; j < pendingCount; j++) {
                            DownloadRequest req = (DownloadRequest) pending.elementAt(j);
                            if (d.getUrl().equals(req.url)) {
                                pending.removeElementAt(j);
                                pendingCount--;
                                j--;
                            }
                        }
                        activeCount--;
                    }
                }
                // there's an open slot for a new download
                started = false;
                if (isOnline(context))
                    startNext();
                break;
        }
        if (listener != null)
            listener.onEvent(d, extra);
    }

    /**
     * Matches by exact url, not file name; returns -1 when no active download has it.
     */
    public final int getProgress (String url) {
       if (active != null) {
          final int count = active.size();
          for (int i = 0; i < count; i++) {
             final Downloader dl = (Downloader) active.elementAt(i);
             if (dl != null && dl.getUrl().equals(url)) {
                return dl.getProgress();
             }
          }
       }
       return -1;
    }

    /**
     * Needs a non-null context.
     */
    private String defaultMediaDir() {
        return context.getFilesDir().getAbsolutePath() + File.separator + "media" + File.separator;
    }

    /**
     * Each downloader is unsubscribed before cancel, so events from cancelling no longer reach
     * onEvent. Both directories are wiped; with a null context the second call throws and is only
     * logged. started and paused keep their values.
     */
    public final void clearAll() {
        try {
            pending = new Vector();
            if (active != null && active.size() > 0) {
                for (int i = active.size() - 1; i >= 0; i--) {
                    Downloader dl = (Downloader) active.elementAt(i);
                    active.removeElementAt(i);
                    dl.removeListener(this);
                    dl.cancel();
                }
                active = new Vector();
            }
            clearDirectory(defaultMediaDir);
            clearDirectory(defaultMediaDir());
        } catch (Exception e) {
            Logger.warn("deleteMedia error: " + e.toString());
        }
    }
    /**
     * path must end with a separator because names are appended directly. Only direct entries are
     * deleted, and delete returns false for a non-empty subdirectory.
     */
    private static void clearDirectory(final String path) {
        Logger.info("deleteMedia");
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) return;

        final String[] list = dir.list();
        for (int i = 0; i < list.length; i++) {
            final String filePath = path + list[i];
            try {
                final File file = new File(filePath);
                if (file.exists()) {
                    Logger.debug(filePath + " exists.");
                    file.delete();
                    Logger.debug(filePath + " deleted.");
                }
            } catch (Exception e) {
                Logger.warn("deleteFile Exception: " + e.toString());
            }
        }
    }

    /**
     * Cancels and drops the active downloader, but findPending removes only the newest pending
     * request with that name.
     */
    public final void cancel( String fileName ) {
        Downloader dl = findActive(fileName);
        if (dl != null) {
            Logger.debug("Download canceled: " + fileName);
            dl.cancel();
            active.removeElement(dl);
        }

        findPending(fileName, true);
    }

    /**
     * Scans from the end, so with duplicate names only the latest request is returned or removed.
     */
    private DownloadRequest findPending(String fileName, boolean remove) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            DownloadRequest request = (DownloadRequest) pending.elementAt(i);
            if (request.fileName.equalsIgnoreCase(fileName)) {
                if( remove ) {
                    pending.removeElementAt(i);
                }
                return request;
            }
        }
        return null;
    }

    public final String getMediaDir() {
        return mediaDir;
    }

    public final void setListener(DownloadListener l) {
        listener = l;
    }
}
