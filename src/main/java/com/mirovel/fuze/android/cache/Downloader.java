/*
 * Downloads one URL into a temporary file named after the destination path plus ".tmp", then
 * renames it to the destination when every byte has arrived. startDownload starts a worker thread
 * that waits for the previous worker before calling run. run loops over HTTP requests whose Range
 * headers come from updateDownloadPosition and getBytesMissing2NextBlock, and writes each response
 * into a RandomAccessFile presized to the total length. The state field is shared with pause and
 * cancel, which set it from other threads; the read loops in run check it and stop once it leaves
 * 0. Listeners hear of progress, state changes and errors through notifyListeners.
 */
package com.mirovel.fuze.android.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import javax.net.ssl.SSLProtocolException;

import com.mirovel.fuze.android.logging.Logger;

public final class Downloader implements Runnable {
    private String url;
    private String fileName;
    private String destPath;
    private long totalSize;
    private int downloaded;
    private int retryCount;
    private int position;
    private File tempFile;
    private RandomAccessFile out;
    // 0 downloading, 1 paused, 2 done, 3 canceled, 4 error, 5 retryable error, 6 not found
    private volatile int state;
    private Thread worker;
    /**
     * DownloadListener instances, called in insertion order on whichever thread raises the event.
     */
    private Vector listeners;
    private int blockIndex;
    private int savedPosition;
    /**
     * Block regions already written, kept in the order BlockComparator gives; null unless resuming
     * at a savedPosition.
     */
    private Vector blocks;
    private String contentType;
    /**
     * When true, cancel and the finally block of run leave the file handle open.
     */
    private boolean retainFile;
    private boolean notFoundRetried;

    /**
     * State starts at -1, which is none of the listed states, so the first startDownload passes
     * its guard.
     */
    public Downloader(String url, String fileName, String destPath) {
        blockIndex = -1;
        savedPosition = -1;
        this.url = url;
        this.fileName = fileName;
        // destPath holds the full target path including fileName; the temporary file appends
        // ".tmp" to it.
        this.destPath = destPath + this.fileName;
        this.totalSize = -1;
        this.downloaded = 0;
        this.position = 0;
        this.state = -1;
        this.listeners = new Vector();
    }

    public final void addListener(DownloadListener listener) {
        this.listeners.addElement(listener);
    }

    public final void removeListener(DownloadListener listener) {
        this.listeners.removeElement(listener);
    }

    /**
     * Ignored while downloading or done, so it restarts from the unstarted, paused, canceled,
     * error and not-found states alike.
     */
    public final void startDownload() {
        if (this.state == 0 || this.state == 2)
            return;
        this.state = 0;
        // Counts restarts; run resets it to 0 once a response body is reached, which decides
        // whether a later IOException is retryable.
        retryCount++;
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Joining the previous worker keeps a single writer on the file; if the join is
                // interrupted the new worker quits without running and state stays 0.
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
                Downloader.this.run();
            }
        });
        worker.start();
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getDestPath() {
        return this.destPath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final int getProgress() {
        // Example: downloaded 250 of totalSize 1000 gives 25; any count at or beyond a positive
        // total reports 100.
        return this.downloaded >= this.totalSize && this.totalSize > 0 ? 100 : (int)((float)this.downloaded / this.totalSize * 100.0F);
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isNotFoundRetried() {
        return this.notFoundRetried;
    }

    public final boolean clearNotFoundFlag() {
        // Always returns false, the value just assigned.
        return this.notFoundRetried = false;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void pause() {
        // run sees the change at its next buffer, closes its connection and leaves the partial
        // .tmp on disk, so a later startDownload resumes from position.
        this.state = 1;
        notifyListeners(null);
    }

    public final void cancel() {
        // Closing out here can make a concurrent write in run throw, but run reports errors only
        // while state is 0, so that failure stays silent.
        this.state = 3;

        if (this.tempFile != null && !retainFile) {
            try {
                if (this.out != null)
                    this.out.close();
            } catch (IOException ioe) {
                Logger.debug("Downloader closeFileConnection:" + ioe);
            }
        }

        notifyListeners(null);
    }

    private void setError(boolean retry, String msg) {
        // State 5 marks an error a caller may retry, 4 one it may not; the message goes to
        // listeners.
        this.state = (retry ? 5 : 4);
        notifyListeners(msg);
    }

    @Override
    public final void run() {
        HttpURLConnection httpConn;
        InputStream in = null;
        byte buf[] = new byte[4096];
        String urlToLoad;
        String resUrl;
        urlToLoad = url;
        httpConn = null;
        boolean delFile = false;

        try {
            Logger.debug("Downloader download - " + urlToLoad);
            resUrl = urlToLoad;

            // Each pass is one HTTP request; it repeats while the size is unknown or bytes are
            // missing and nothing has paused, canceled or failed the download.
            while((totalSize == -1 || downloaded < totalSize) && state == 0) {

                URL url;
                url = new URL(resUrl);
                httpConn = (HttpURLConnection)url.openConnection();
                httpConn.setDoInput(true);
                httpConn.setConnectTimeout(60000);
                httpConn.setReadTimeout(60000);
                int bytes;
                // A result of 0 means nothing is missing, so run ends and the finally block closes
                // the file.
                if((bytes = updateDownloadPosition()) == 0)
                    return;

                // Example: position 1000 and 500 bytes missing send "bytes=1000-1499"; with the
                // size unknown (-1) and position 1000 it sends "bytes=1000-". A first request at
                // position 0 sends no Range.
                if(bytes > 0 || position > 0) {
                    String rangeEnd = bytes > 0 ? "" + (position + bytes - 1) : "";
                    httpConn.setRequestProperty("Range", "bytes=" + position + "-" + rangeEnd);
                }

                int responseCode = httpConn.getResponseCode();
                // getResponseCode gives -1 for a response that is not valid HTTP; the request is
                // rebuilt once with the same timeouts and Range.
                if (responseCode == -1) {
                    httpConn.disconnect();
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setDoInput(true);
                    httpConn.setConnectTimeout(60000);
                    httpConn.setReadTimeout(60000);
                    if(bytes > 0 || position > 0) {
                        String retryRangeEnd = bytes > 0 ? "" + (position + bytes - 1) : "";
                        httpConn.setRequestProperty("Range", "bytes=" + position + "-" + retryRangeEnd);
                    }
                    responseCode = httpConn.getResponseCode();
                }

                if(responseCode / 100 != 2) {
                    Logger.debug("Downloader getResponseCode - " + httpConn.getResponseCode());

                    // The first 404 moves to state 6 and passes the code as an Integer; a later
                    // 404 or any other non-2xx code becomes a retryable error. Both paths return
                    // and leave cleanup to finally.
                    if(responseCode == 404 && !this.notFoundRetried) {
                        this.state = 6;
                        this.notFoundRetried = true;
                        retryCount = 0;
                        notifyListeners(Integer.valueOf(httpConn.getResponseCode()));

                    } else {

                        setError(true, httpConn.getResponseMessage());
                    }
                    return;
                }

                // A 200 to a Range request carries the whole body, so writing restarts at 0.
                if(responseCode == 200 && (bytes > 0 || position > 0)) {
                    position = 0;
                    downloaded = 0;
                    blocks = null;
                    blockIndex = -1;
                    savedPosition = -1;
                    if(out != null)
                        out.seek(0);
                }

                // getContentLength is -1 when the header is absent. A missing or zero length ends
                // the run with an error that the listeners are told of.
                long contentLength = (long) httpConn.getContentLength();
                if(contentLength < 1L) {
                    Logger.debug("Downloader contentLength - " + contentLength);
                    setError(false, "Downloader contentLength - " + contentLength);
                    return;
                }

                // Only the first response's type is kept.
                if(contentType == null)
                    contentType = httpConn.getHeaderField("Content-Type");

                // With a Content-Range such as "bytes 0-499/1234", the text after the last '/'
                // (character 47) gives totalSize 1234; without the header the body length is the
                // total, and a failed parse falls back to it too.
                if(totalSize == -1) {

                    String contentRange = httpConn.getHeaderField("Content-Range");
                    if (contentRange == null) {
                        totalSize = contentLength;
                    } else {
                        int slash;
                        if ((slash = contentRange.lastIndexOf(47)) != -1) {
                            ++slash;
                            try {
                                totalSize = Integer.parseInt(contentRange.substring(slash).trim());
                            } catch (NumberFormatException nfe) {
                                Logger.warn("Downloader get _size: " + nfe.toString());
                                totalSize = contentLength;
                            }
                        }
                    }

                    // Listeners hear once that the size is known.
                    notifyListeners(null);
                    Logger.debug("Downloader _size == " + totalSize);
                }

                // The file is opened only when this run has no handle yet and the download is not
                // canceled. "rwd" writes content synchronously, and setLength reserves totalSize
                // bytes so writes at any offset fit.
                if ((out != null && tempFile != null) || state == 3) {
                } else {
                    tempFile = createTempFile();
                    out = new RandomAccessFile(tempFile, "rwd");
                    out.setLength(totalSize);
                    out.seek(position);
                }

                in = httpConn.getInputStream();

                Block block;
                // With block tracking active, writes extend the current block and the file pointer
                // is moved to that block's end.
                if(blockIndex != -1 && state != 3) {
                    block = (Block) this.blocks.elementAt(this.blockIndex);
                    out.seek(this.position);
                } else
                    block = null;

                int num = -1;
                // Resetting here means an IOException while streaming is reported with retry false
                // unless startDownload runs again first.
                retryCount = 0;
                int chunkSize = 0;

                System.gc();
                // When savedPosition is set, the condition lets only the first read through, so
                // one buffer is written per pass.
                while(state == 0 && (savedPosition == -1 || num == -1)) {
                    num = in.read(buf);
                    // Stops at end of stream, on a zero-length read, or once the file handle is
                    // gone.
                    if(num == 0 || num == -1 || out == null) break;

                    out.write(buf, 0, num);
                    downloaded += num;
                    position += num;
                    chunkSize += num;
                    // Progress goes out every 128 KiB (131072 bytes), which is 32 full 4096-byte
                    // reads; the same count is added to the current block.
                    if(chunkSize >= 131072) {
                        if(blockIndex != -1)
                            block.addBytes(chunkSize);

                        chunkSize = 0;
                        notifyListeners(null);
                        System.gc();
                    }
                }

                // Reports the remainder smaller than 128 KiB unless the download is complete,
                // where the completion notice covers it.
                if(chunkSize > 0 && downloaded < totalSize) {
                    if(blockIndex != -1) block.addBytes(chunkSize);
                    notifyListeners((Object)null);
                    System.gc();
                }

                // Completion sets state 2 and renames the temporary file; a failed renameTo is
                // only logged, leaving the .tmp file in place.
                if(downloaded >= totalSize) {
                    Logger.debug("Downloader downloaded");
                    state = 2;

                    try {
                        File f = new File(destPath);
                        boolean res = tempFile.renameTo(f);
                        Logger.debug("Downloader: rename file " + tempFile.getName() + " to "
                                + f.getName() + " " + res);
                    } catch (Exception re) {
                        Logger.debug("Downloader: unable to rename file " + tempFile.getName() + " "
                                + re.toString());
                    }

                    notifyListeners(null);
                }

                // Close this connection; the loop requests the rest if the file is still incomplete
                in.close();
                Logger.debug("Downloader stream close");
                httpConn.disconnect();
                Logger.debug("Downloader http conn close");
            }

            Logger.debug("Downloader !!! - " + totalSize + ", " + downloaded);
        } catch (FileNotFoundException fnfe) {
            // Only this handler sets delFile, so the temporary file is deleted; the error is not
            // retryable. Every handler reports only while state is 0, so failures after pause or
            // cancel are not signalled.
            fnfe.printStackTrace();
            String message = "Downloader.run(): " + fnfe.toString();
            Logger.flush();
            Logger.error("Downloader.run(): " + fnfe.toString());
            if(state == 0) {
                retainFile = false;
                delFile = true;
                setError(false, fnfe.getMessage());
            }
        } catch (SSLProtocolException sslException) {
            sslException.printStackTrace();

            // An SSL protocol failure is reported as retryable.
            if (state == 0) {
                retainFile = false;
                setError(true, sslException.getMessage());
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            String message = "Downloader.run(): " + ioe.toString();
            Logger.flush();
            Logger.error("Downloader.run(): " + ioe.toString());
            if(state == 0) {
                retainFile = false;
                // Retryable only if no response body was reached since the last startDownload.
                setError(retryCount > 0, ioe.getMessage());
            }
        } catch (IllegalArgumentException e) {
            // Reported as not retryable.
            e.printStackTrace();
            String message = "Downloader.run(): " + e.toString();
            Logger.flush();
            Logger.error("Downloader.run(): " + e.toString());
            if (state == 0) {
                retainFile = false;
                setError(false, e.getMessage());
            }
        }
        finally {
            // Without retainFile the handle is closed and forgotten so the next run reopens the
            // file; the partial file stays on disk unless delFile was set.
            if(!retainFile && this.tempFile != null) {
                try {
                    Logger.debug("Downloader - Cleaning file");

                    if(out != null) {
                        out.close();
                        out = null;
                    }

                    if(delFile)
                        tempFile.delete();

                    tempFile = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Downloader.run() final: " + e.toString());
                    String message = "Downloader.run() final: " + e.toString();
                    Logger.flush();
                }
            }

            // Closing the stream is best effort; failures are ignored.
            if(in != null)
                try {
                    in.close();
                } catch (Exception closeException) {
                }

            if(httpConn != null) {
                try {
                    httpConn.disconnect();
                } catch (Exception disconnectException) {
                    Logger.error("Downloader.run() final: " + disconnectException.toString());
                    String message = "Downloader.run() final: " + disconnectException.toString();
                    Logger.flush();
                }
            }

            System.gc();
        }
    }

    /**
     * Reuses an existing .tmp file, so a resumed run writes into the bytes already there.
     */
    private synchronized File createTempFile() throws IOException {
        if(this.tempFile != null)
            return this.tempFile;

        this.tempFile = new File(this.destPath + ".tmp");
        if(!this.tempFile.exists())
            this.tempFile.createNewFile();

        return this.tempFile;
    }

    // Bytes to request from the current position: -1 while the size is unknown, 0 when nothing is missing
    private synchronized int updateDownloadPosition() {
        int bytesMissing= -1;
        Logger.debug("Downloader updateDownloadPosition 1");
        // While the size is unknown it returns -1, which makes run send an open-ended Range or
        // none.
        if(this.totalSize > 0L) {
            // Block bookkeeping is used once a savedPosition was recorded or blocks exist;
            // otherwise the remainder is totalSize minus downloaded.
            if(this.savedPosition != -1 || this.blocks != null) {
                if(this.savedPosition != -1) {
                    this.position = this.savedPosition;
                    this.savedPosition = -1;
                }

                if(this.blocks == null) {
                    // A position behind the downloaded count jumps to it, and the rest of the file
                    // is requested.
                    if(this.position < this.downloaded) {
                        this.savedPosition = -1;
                        this.position = this.downloaded;
                        return (int)(this.totalSize - (long)this.downloaded);
                    }

                    // Seeds the list with one block covering the contiguous bytes already written
                    // from offset 0.
                    this.blocks = new Vector();
                    this.blocks.addElement(new Block(0, this.downloaded));
                }

                int size = this.blocks.size();

                int index;
                Block block;
                for(index = 0; index < size; ++index) {
                    block = (Block)this.blocks.elementAt(index);
                    int start = block.getStart();
                    // Finds a block containing position, its end included, and moves position to
                    // that block's end. Example: block start 0 length 400 and position 200 move
                    // position to 400.
                    if(start <= this.position && block.getLength() + start >= this.position) {
                        this.blockIndex = index;
                        this.position = block.getLength() + start;
                        Logger.debug("Downloader updateDownloadPosition 3:" + this.blockIndex);
                        return this.getBytesMissing2NextBlock(this.blockIndex);
                    }
                }

                // When no block covers position, a new empty block starts there and the list is
                // re-sorted to find its index.
                block = new Block(this.position, 0);
                this.blocks.addElement(block);
                Collections.sort(this.blocks, new BlockComparator(this));
                index = this.blocks.indexOf(block);
                this.blockIndex = index;
                Logger.debug("Downloader updateDownloadPosition 2:" + this.blockIndex);
                return this.getBytesMissing2NextBlock(this.blockIndex);
            } else {
                // Example: totalSize 1000 and downloaded 400 give 600; with position 400 run asks
                // for bytes 400 to 999.
                bytesMissing = (int)(this.totalSize - (long)this.downloaded);
            }
        }
        return bytesMissing;
    }

    /**
     * Returns how many bytes to fetch from position before the next block begins, updating
     * position and blockIndex as it goes.
     */
    private int getBytesMissing2NextBlock(int i) {
        Logger.debug("Downloader getBytesMissing2NextBlock " + i);
        int mSize = this.blocks.size();
        int bytesMissing= 0;
        Block block = (Block)this.blocks.elementAt(i);
        // For the last block the gap runs to totalSize; if that block already reaches the end and
        // earlier blocks exist, the search wraps to block 0.
        if(i == mSize - 1) {
            bytesMissing= (int)(this.totalSize - (long)this.position);
            if(bytesMissing<= 0 && i > 0) {
                this.blockIndex = 0;
                block = (Block)this.blocks.elementAt(0);
                this.position = block.getStart() + block.getLength();
                i = 0;
            }
        }

        if(i < mSize - 1) {
            int next = i + 1;
            Block nextBlock = (Block)this.blocks.elementAt(next);
            // Example: the current block ends at 400 and the next starts at 700, giving 300 bytes,
            // so run requests 400 to 699.
            bytesMissing= nextBlock.getStart() - this.position;

            // Merge the following blocks while they start at or before the current position
            while(bytesMissing<= 0) {
                // The absorbed block's length is added to the current block, and position moves to
                // the new end.
                this.blocks.removeElementAt(next);
                --mSize;
                block.addBytes(nextBlock.getLength());
                this.position = block.getStart() + block.getLength();
                if(next < mSize - 1) {
                    next++;
                    nextBlock = (Block)this.blocks.elementAt(next);
                    bytesMissing= nextBlock.getStart() - this.position;
                } else {
                    // Once everything has merged into a single block it returns 0, which makes run
                    // stop.
                    if(mSize <= 1) {
                        Logger.debug("Downloader getBytesMissing2NextBlock 2:0");
                        return 0;
                    }

                    // After merging into the last block, the search restarts at the gap following
                    // block 0.
                    this.blockIndex = 0;
                    block = (Block)this.blocks.elementAt(0);
                    this.position = block.getStart() + block.getLength();
                    nextBlock = (Block)this.blocks.elementAt(1);
                    bytesMissing= nextBlock.getStart() - (block.getStart() + block.getLength());
                    next = 1;
                }
            }
        }

        Logger.debug("Downloader getBytesMissing2NextBlock 1:" + bytesMissing);
        return bytesMissing;
    }

    private void notifyListeners(Object msg) {
        // Events run on the calling thread: the worker for progress and errors, and the caller's
        // thread for pause and cancel. msg is null for progress or state changes, a String for
        // error text and an Integer for the 404 code.
        for(int i = 0; i < this.listeners.size(); ++i) {
            DownloadListener dl = (DownloadListener)this.listeners.elementAt(i);
            dl.onDownloadEvent(this, msg);
        }
    }
}
