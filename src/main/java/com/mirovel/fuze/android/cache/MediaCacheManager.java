/*
 * Downloads media files into a local cache one at a time. updateRequest adds MediaRequest entries
 * to queued. startNext, startQueued and prioritize turn a request into a Downloader in active,
 * where element 0 is the one started. It is started either directly or, when a MediaCallback is
 * set, by calling that callback's onRequest. Each Downloader reports back through onDownloadEvent,
 * which retries, or drops the downloader and its requests and starts the next one. paused holds
 * back every start, started keeps startNext and startQueued from starting twice, and clearAll
 * cancels all work and empties both cache directories.
 */
package com.mirovel.fuze.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.mirovel.fuze.android.logging.Logger;

import java.io.File;
import java.util.Vector;

public final class MediaCacheManager implements DownloadListener {
	/**
	 * Built once when the class loads, from the external storage root. It is the cache path when
	 * the data partition is short of space, and clearAll empties it whichever path is in use.
	 */
	private static final String mediaDir = Environment.getExternalStorageDirectory() + File.separator + "tmp" + File.separator + "mediafiles"+ File.separator+"tmpmediafiles"+ File.separator;

	private String cachePath;
    /**
     * MediaRequest entries. A request leaves only when its downloader ends (matched by URL), on
     * cancel, or on clearAll.
     */
    private Vector queued;
    /**
     * Downloader objects made from requests; element 0 is the one that gets started, and any
     * others were moved down and paused by prioritize.
     */
    private Vector active;
    /**
     * Set once a start has been attempted. It is cleared when a download ends, when the connection
     * is found lost, or by resume; while set, startQueued and startNext create nothing new.
     */
    private boolean started;
    private DownloadListener statusListener;
    /**
     * When non-null, starting a download means calling onRequest with the file name instead of
     * Downloader.startDownload.
     */
    private MediaCallback requestListener;
    private boolean paused;
    private Context context;

    public static MediaCacheManager create(MediaCallback listener, Context context) {
        return new MediaCacheManager(listener, context);
    }

    private static boolean isOnline(Context context) {
    	// Without a Context the network is assumed to be up, so onDownloadEvent keeps retrying and
    	// starting queued downloads.
    	if(context == null) return true;

    	NetworkInfo myNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    	return (myNetInfo != null && myNetInfo.isConnected());
    }

    private MediaCacheManager(MediaCallback requestListener, Context context) {
        this.requestListener = requestListener;
        this.context = context;

        queued = new Vector();
        active = new Vector();

        StatFs stat = new StatFs(android.os.Environment.getDataDirectory().getAbsolutePath());

        // The cast to long makes the multiply 64-bit; as ints, blocks times block size would
        // overflow once free space passes about 2 GiB.
        long stats = (long) stat.getAvailableBlocks() * stat.getBlockSize();

        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. For example, 10,000 free blocks of
        // 4096 bytes give 40,960,000, so mediaDir on external storage is used instead of the app's
        // files directory.
        if(stats > 50*1024*1024){
	        cachePath = buildCachePath();

        }else
        	cachePath = mediaDir;

        try {
        	Logger.info("createDir");
			File dir = new File(cachePath);
			if (!dir.exists()) {
				Logger.info(cachePath + " does not exists.");
				dir.mkdirs();
			}
        } catch (Exception e) {
			Logger.error("createDir error: "+e.toString());
		}
    }

    /**
     * Starts the head of the queue only if nothing has been started; a downloader still active is
     * started again rather than a second one made. started is set even when the
     * queue is empty, so later calls do nothing until resume or a finished download clears it. The
     * request stays queued until its downloader ends.
     */
    public final void startNext() {
        // With a downloader already present, startQueued restarts element 0, but only if started
        // is clear and the queue is not empty.
        if (active.size() > 0) {
            startQueued();
        } else if (queued.size() > 0 && !started) {
            MediaRequest mr = (MediaRequest) queued.elementAt(0);
            Downloader dl = new Downloader(mr.url, mr.fileName, cachePath); 

            active.addElement(dl);

            dl.addListener(this);

            if (!paused) {
                if (requestListener == null) {
                    dl.startDownload();
                } else {
                    requestListener.onRequest(dl.getFileName(), dl.isNotFoundRetried());
                }
            }
        }

        started = true;
	}

	public final void prioritize(String fileName) {
        // The match ignores case, so prioritize("A.JPG") finds a downloader for "a.jpg".
        Downloader existingDl = findActive(fileName);

        if (existingDl != null) {
            Downloader d = (Downloader) active.elementAt(0);

            if (existingDl == d) {
                return;
            }

            // For example, with active [a, b, c] and c asked for, a is paused and the list becomes
            // [c, a, b] before c is started.
            d.pause();

            active.removeElement(existingDl);
            active.insertElementAt(existingDl, 0);

            if (!paused) {
                if (requestListener == null) {
                    existingDl.startDownload();
                } else {
                    requestListener.onRequest(existingDl.getFileName(), existingDl.isNotFoundRetried());
                }
            }
        } else {
            // The request stays in queued and only a new Downloader for it goes to the front; a
            // name found nowhere changes nothing but started.
            MediaRequest request = findRequest(fileName, false);

            if (request != null) {
                Downloader dl = new Downloader(request.url, request.fileName, cachePath);

                // stop current active file
                if (active.size() > 0) {
                    ((Downloader) active.elementAt(0)).pause();
                }

                // put new file in the active element and start downloading
                active.insertElementAt(dl, 0);

                dl.addListener(this);

                if (!paused) {
                    if (requestListener == null) {
                        dl.startDownload();
                    } else {
                        requestListener.onRequest(dl.getFileName(), dl.isNotFoundRetried());
                    }
                }
            }
        }

        started = true;
    }

    public final void pause() {
        if (!paused) {
            paused = true;

            if (active.size() > 0) {
                ((Downloader) active.elementAt(0)).pause();
            }
        }
    }

    public final void resume() {
        if (paused) {
            paused = false;
            // Clearing started first lets startQueued restart element 0 or make a downloader for
            // the head of the queue.
            started = false;
            startQueued();
        }
    }

    private void startQueued() {
        // Also returns when the queue is empty, even if active still holds a downloader.
        if (started || queued.size() <= 0) {
            return;
        }

        if (active.size() > 0) {
            Downloader dl = (Downloader) active.elementAt(0);

            if (!paused) {
                if (requestListener == null) {
                    dl.startDownload();
                } else {
                    requestListener.onRequest(dl.getFileName(), dl.isNotFoundRetried());
                }
            }
        } else {
            MediaRequest mr = (MediaRequest) queued.elementAt(0);
            Downloader dl = new Downloader(mr.url, mr.fileName, cachePath);

            active.addElement(dl);

            dl.addListener(this);

            if (!paused) {
                if (requestListener == null) {
                    dl.startDownload();
                } else {
                    requestListener.onRequest(mr.fileName, dl.isNotFoundRetried());
                }
            }
        }

        started = true;
    }

    private Downloader findActive(String fileName) {
        int i = 0, size = active.size();
        Downloader dl;

        while (i < size) {
            dl = (Downloader) active.elementAt(i);

            if (dl.getFileName().equalsIgnoreCase(fileName)) {
                return dl;
            }

            i++;
        }

        return null;
    }

    /**
     * @return true if the file exists in the cache directory and is not hidden
     */
    public final boolean isCached(String fileName) {
        try {
            // cachePath ends with a separator, so the name is appended directly; a hidden file
            // counts as not cached, and any exception gives false.
            File file = new File(cachePath + fileName);

            return file.exists() && !file.isHidden();
        } catch (Exception e) {
            Logger.error( e);
        }

        return false;
    }

    /**
     * Queues a request for the file or updates the URL of an existing one.
     *
     * @param cached if false, the downloader's not-found flag is cleared so the file can be retried
     * @return true if a new request was queued
     */
    public final boolean updateRequest(String url, String destination, boolean cached) {
        MediaRequest request = findRequest(destination, false);

        if (request == null) {
            request = new MediaRequest(this, url, destination);
            queued.addElement(request);

            // A new request starts at once only if the queue was already started, is not paused
            // and nothing is active; otherwise it waits for startNext, resume or a finished
            // download.
            if (started && !paused && active.size() == 0) {
                Downloader dl = new Downloader(request.url, request.fileName, cachePath);

                this.active.addElement(dl);
                dl.addListener(this);
                if (requestListener == null) {
                    dl.startDownload();
                } else {
                    requestListener.onRequest(dl.getFileName(), dl.isNotFoundRetried());
                }
            }

            return true;
        }

        // The request and downloader URLs must stay equal, because onDownloadEvent removes
        // finished requests by URL.
        request.url = url;

        // need to reset the downloader's url in case it is currently running
        if (active.size() > 0) {
            Downloader dl = findActive(destination);

            if (dl == null) {
                return false;
            }

            dl.setUrl(url);

            if (dl.isNotFoundRetried() && !cached) {
                dl.clearNotFoundFlag();
            }

            Downloader d = (Downloader) active.elementAt(0);

            // it is ready to download if first in the list
            if (dl == d && started && !paused) {
                d.startDownload();
            }
        }

        // Updating an existing request returns false whether or not a downloader was touched.
        return false;
    }

    @Override
    public final void onDownloadEvent(Downloader sender, Object status) {
        // Only states 2 to 6 are acted on; every event, handled or not, is forwarded to
        // statusListener at the end.
        switch (sender.getState()) {
            case 5:
            case 6:
                // check connection
            	if (!isOnline(context)) {
                    // Going offline leaves the downloader in active and its request queued;
                    // clearing started lets resume start them again.
                    started = false;
                    break;
                }

                // Don't try more than 3 times
                if (sender.getRetryCount() < 3 && requestListener != null) {
                    requestListener.onRequest(sender.getFileName(), sender.isNotFoundRetried());
                    break;
                }

            case 2:
            	Logger.info("STATUS_COMPLETE");
            case 3:
            case 4:
                int size = this.active.size();
                int size2;

                // Removes the sender from active, then every queued request whose URL equals the
                // sender's. The j-- after a removal keeps the index on the element that slid into
                // that place.
                for (int i = 0; i < size; i++) {
                    if (sender == this.active.elementAt(i)) {
                        this.active.removeElementAt(i);
                        size2 = queued.size();

                        for (int j = 0; j < size2; j++) {
                            if ( sender.getUrl().equals( ( (MediaRequest) queued.elementAt(j)).url)) {
                                queued.removeElementAt(j);
                                size2--;
                                j--;
                            }
                        }

                        size--;
                    }
                }

                // For example, queued [r1 with URL u, r2] and r1's downloader finishing leaves
                // queued [r2] with active empty, so startQueued makes a downloader for r2.
                started = false;

                // Don't start the queued downloads if we're not online
            	if (isOnline(context)) {
                    startQueued();
                }
                break;

            default:
                break;
        }

        if (statusListener != null) {
        	statusListener.onDownloadEvent(sender, status);
        }
       
    }

	/**
	 * Matches the exact URL among active downloaders only; a queued request with no downloader, or
	 * any unknown URL, gives -1.
	 */
	public final int getPercent(String url) {
        if (active != null) {
        	int size = active.size();

        	for (int i = 0; i < size; i++) {
                final Downloader downloader = (Downloader) active.elementAt(i);

                if (downloader != null && downloader.getUrl().equals(url)) {
                    return downloader.getProgress();
                }
            }
        }

        return -1;
    }

	private String buildCachePath() {
        return context.getFilesDir().getAbsolutePath() + File.separator + "media" + File.separator;
    }

	public final void clearAll() {
        try {
        	// The queue is emptied first, so nothing remains for a new download to start from.
        	queued = new Vector(); // also delete all queued transfers
        	
        	if(active != null && active.size() > 0){
        		// Walks from the end so removeElementAt does not shift entries still to visit. The
        		// listener is removed before cancel so this manager no longer handles that
        		// downloader's events.
        		for (int i = active.size()-1; i >=0; i--) {
    				final Downloader downloader = (Downloader) active.elementAt(i);
    				active.removeElementAt(i);

    				downloader.removeListener(this);
    				downloader.cancel();
    			}
        		
        		active = new Vector();
        	}

            deleteFiles(mediaDir);
			deleteFiles(buildCachePath());
        } catch (Exception e) {
        	Logger.error("deleteMedia error: "+e.toString());
        }
    }

	private static void deleteFiles(String pathtofile){
		Logger.debug("deleteMedia");

        File dir = new File(pathtofile);
        if (dir.exists() && dir.isDirectory()) {
               String[] children = dir.list();
               // Only direct entries are deleted, and names are joined to the path with no
               // separator, so callers pass paths ending in one. A failure on one entry is logged
               // and the loop goes on.
               for ( int i=0; i<children.length; i++ ) {
            	   String filename = pathtofile+children[i];
            	   try {
     				final File file = new File(filename);
     				if (file.exists()) {
     					Logger.info(filename + " exists.");
     					file.delete();
     					Logger.info(filename + " deleted.");
     				}

     			} catch (Exception ex) {
     				Logger.error("deleteFile Exception: "+ex.toString());
     			}
               }

        }

	}

	public final void cancel(String fileName) {
        Downloader downloader = findActive(fileName);

        if (downloader != null) {
        	Logger.info("Download canceled: "+fileName);
            downloader.cancel();
            active.removeElement(downloader);
        }

        // cancel neither resets started nor starts another download; findRequest removes the last
        // queued request with this name.
        findRequest(fileName, true);
    }

    private MediaRequest findRequest(String fileName, boolean isDelete) {
        // Searches from the end, so with duplicate names the most recently queued request is
        // returned, and with isDelete only that one is removed.
        int i = queued.size() - 1;

        while (i >= 0) {
            MediaRequest mr = (MediaRequest) queued.elementAt(i);

            if (mr.fileName.equalsIgnoreCase(fileName)) {
                if (isDelete) {
                    queued.removeElementAt(i);
                }

                return mr;
            }

            i--;
        }

        return null;
    }

    public final String getCachePath() {
		return cachePath;
	}

    public final void setStatusListener(DownloadListener statusListener) {
		this.statusListener = statusListener;
	}

    /**
     * Same as clearAll; the meeting controller calls it when the meeting's media is dropped.
     */
    public final void shutdown() {
        clearAll();
    }

    /**
     * Same as updateRequest; called with the URL the server gives for a file asked for again.
     */
    public final boolean load(String url, String destination, boolean cached) {
        return updateRequest(url, destination, cached);
    }
}
