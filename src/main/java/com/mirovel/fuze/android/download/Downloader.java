/*
 * Downloads a URL over HTTP into a ".tmp" file next to the target path on its own thread, resuming
 * with Range requests and renaming the file once every byte has arrived. start2 sets state 0 and
 * starts a thread that runs run(), which loops, one request per pass; updatePosition and
 * bytesMissingToNextBlock decide where the next request starts and how many bytes it asks for.
 * When a pending start is set they keep a sorted list of Block ranges. State is shared between
 * callers (pause, cancel, setUrl) and the worker, which stops when isRunning fails. Listeners get
 * onProgress on state changes and about every 128 KB.
 */
package com.mirovel.fuze.android.download;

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

/**
 * A http file downloading support thread.
 *
 */
public final class Downloader implements Runnable {

    /**
     * 64 * 2048 = 131072 bytes; a progress notification fires once at least this many bytes have
     * arrived since the last one.
     */
    private static final int BLOCK_INTERVAL = 64 * 2048; // here we will notify about the progress

    /**
     * Built as folder + fileName with no separator added, so folder must already end with one.
     */
    private String _filePath;
    private File _tempFile;
    /**
     * Opened in "rwd" mode on the temp file, so each write reaches storage before write returns.
     */
    private RandomAccessFile _outputFile;
    /**
     * While false, cancel closes the output file and the finally block of run closes it and drops
     * the temp file reference.
     */
    private boolean _keepFile;
    private String _url;
    private String _fileName;

    /**
     * Byte offset the next request starts from; it grows with each write and is rewound to 0 when
     * a server ignores the Range header.
     */
    private int _resumePosition; // in case of failure, we will restart somewhere here
    /**
     * Index into _blocks of the range being extended by the current request, or -1 while no block
     * list is in use.
     */
    private int _blockIndex = -1;
    /**
     * A requested start offset, -1 when none; updatePosition consumes it and resets it to -1.
     */
    private int _pendingStart = -1;
    /**
     * Block ranges kept sorted by start through BlockComparator; null until a pending start needs
     * them.
     */
    private Vector _blocks;
    /**
     * Raised by each start2 and reset to 0 once a 2xx response arrives, so an IOException is
     * marked retryable only if it happened before any 2xx response in the current start.
     */
    private int _attempts;
    /**
     * Stays -1 until a 2xx response supplies a Content-Range total or a Content-Length.
     */
    private long _totalSize; // the real file size
    private int _downloadedBytes; // the downloaded bytes
    // -1 new, 0 running, 1 paused, 2 completed, 3 cancelled, 4 failed, 5 failed but retryable
    private int _state;
    private Vector _listeners;
    private String _contentType;
    /**
     * Replaced by every start2, so a worker left over from an earlier start sees isRunning fail
     * and exits.
     */
    private volatile Thread _thread;

    /**
     * The object starts in state -1 with an unknown size; nothing is fetched until start2.
     */
    public Downloader(final String url, final String fileName, final String folder) {
        _url = url;
        _fileName = fileName;
        _filePath = folder + _fileName;
        _totalSize = -1;
        _downloadedBytes = 0;
        _resumePosition = 0;
        _state = -1;

        _listeners = new Vector();
    }

    public final void addListener(final DownloadListener downloadListener) {
        _listeners.addElement(downloadListener);
    }

    public final void removeListener(final DownloadListener downloadListener) {
        _listeners.removeElement(downloadListener);
    }

    /**
     * Starts the downloader.
     */
    public final void start2() {
        // Only running or completed downloads are skipped; a new, paused, cancelled or failed one
        // gets a fresh thread that resumes from the kept _resumePosition and _downloadedBytes.
        if (_state != 0 && _state != 2) {
            _state = 0;
            _attempts++;
            _thread = new Thread(this);
            _thread.start();
        }
    }

    public final String getUrl() {
        return _url;
    }

    public final void setUrl(String url) {
        _url = url;
    }

    public final String getFilePath() {
        return _filePath;
    }

    public final String getFileName() {
        return _fileName;
    }

    /**
     * Returns the download progress.
     *
     * @return int The progress as percentage.
     */
    public final int getProgress() {
        // Example: 50000 of 200000 bytes gives 50000 / 200000 * 100 = 25; once the size is known
        // and reached it returns 100 exactly.
        return ((_downloadedBytes >= _totalSize) && (_totalSize > 0)) ?
                100 : (int) (((float) _downloadedBytes) / ((float) _totalSize) * Double.valueOf("100").floatValue());
    }

    public final int getState() {
        return _state;
    }

    public final int getRetryCount() {
        return _attempts;
    }

    /**
     * Pauses the download and notifies the listeners.
     */
    public final void pause() {
        // No thread is stopped or joined here; the worker ends its loop at its next isRunning
        // check.
        _state = 1;
        notifyListeners(null);
    }

    /**
     * Cancels the download, closes the output file and notifies the listeners.
     */
    public final void cancel() {
        // Only the RandomAccessFile is closed; the temp file stays on disk.
        _state = 3;
        if (_tempFile != null && !_keepFile) {
            try {
                if (_outputFile != null) {
                    _outputFile.close();
                }
            } catch (IOException ioe) {
                Logger.debug("Downloader closeFileConnection:" + ioe);
            }
        }
        notifyListeners(null);
    }

    private void setError(final boolean retryAttempt, final String reason) {
        // State 5 marks a failure the caller may retry with start2, 4 one that is not retryable.
        _state = retryAttempt ? 5 : 4;
        notifyListeners(reason);
    }

    private boolean isRunning() {
        // Checking the thread as well as the state lets a newer start2 retire an older worker.
        return _state == 0 && _thread == Thread.currentThread();
    }

    @Override
    public final synchronized void run() {
        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;

        byte[] buffer = new byte[4096];
        boolean deleteTmpFile = false;
        String downloadURL = "";

        downloadURL = _url;

        try {
            Logger.debug("Downloader download - " + downloadURL);
            // Each pass makes one HTTP request; passes repeat until the known size is reached or
            // the state or owning thread changes.
            while ((_totalSize == -1 || _downloadedBytes < _totalSize) && isRunning()) {
                URL url = new URL(downloadURL);
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setDoInput(true);
                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                // -1 means the size is unknown, 0 means nothing is left to fetch, so the thread
                // returns without a notification.
                int bytesMissing = updatePosition();
                if (bytesMissing == 0) {
                    return;
                } else if (bytesMissing > 0 || _resumePosition > 0) {
                    // Example: resume 1000 with 500 missing sends "bytes=1000-1499"; with -1
                    // missing and resume 1000 it sends the open-ended "bytes=1000-".
                    String endPos = bytesMissing > 0 ? "" + (_resumePosition + bytesMissing - 1) : "";
                    httpConnection.setRequestProperty("Range", "bytes=" + _resumePosition + "-" + endPos);
                }
                int response = httpConnection.getResponseCode();

                // no valid response: reconnect once with the same request
                if (response == -1) {
                    httpConnection.disconnect();
                    httpConnection = (HttpURLConnection) url.openConnection();
                    httpConnection.setDoInput(true);
                    httpConnection.setConnectTimeout(60000);
                    httpConnection.setReadTimeout(60000);
                    if (bytesMissing > 0 || _resumePosition > 0) {
                        String endPos = bytesMissing > 0 ? "" + (_resumePosition + bytesMissing - 1) : "";
                        httpConnection.setRequestProperty("Range", "bytes=" + _resumePosition + "-" + endPos);
                    }
                    response = httpConnection.getResponseCode();
                }

                // Any 2xx code, 200 or 206, counts as success.
                if (response / 100 == 2) {
                    // a full body was sent instead of the requested range: restart from 0
                    if (response == HttpURLConnection.HTTP_OK && _resumePosition > 0) {
                        _resumePosition = 0;
                        _downloadedBytes = 0;
                        _blocks = null;
                        _blockIndex = -1;
                        if (_outputFile != null) {
                            _outputFile.seek(0);
                        }
                    }
                    // HttpURLConnection returns -1 here when the Content-Length header is absent.
                    long contentLength = httpConnection.getContentLength();
                    // A missing or zero Content-Length ends the thread as a failure that is not
                    // retried, and listeners are notified.
                    if (contentLength < 1) {
                        Logger.debug("Downloader contentLength - " + contentLength);
                        setError(false, "Downloader contentLength - " + contentLength);
                        return;
                    }

                    if (_contentType == null) {
                        _contentType = httpConnection.getHeaderField("Content-Type");
                    }
                    // Only the first 2xx response sets the size; later resumed requests keep it.
                    if (_totalSize == -1) {
                        String contentRange = httpConnection.getHeaderField("Content-Range");
                        if (contentRange != null) {
                            // Example: "bytes 1000-1499/5000" gives 5000. Without a '/' the size
                            // stays -1, and a bad number falls back to this response's body
                            // length.
                            int pos = contentRange.lastIndexOf('/');
                            if (pos != -1) {
                                try {
                                    _totalSize = Integer.parseInt(contentRange.substring(pos + 1).trim());
                                } catch (NumberFormatException nfe) {
                                    Logger.error("Downloader get _size: " + nfe.toString());
                                    _totalSize = contentLength;
                                }
                            }
                        } else {
                            _totalSize = contentLength;
                        }
                        notifyListeners(null);
                        Logger.debug("Downloader _size == " + _totalSize);
                    }

                    // The file is created once and presized to the full length so writes at any
                    // resume offset land in place.
                    if ((_outputFile == null || _tempFile == null) && _state != 3) {
                        _tempFile = openTempFile();
                        _outputFile = new RandomAccessFile(_tempFile, "rwd");
                        _outputFile.setLength(_totalSize);
                        _outputFile.seek(_resumePosition);
                    }

                    inputStream = httpConnection.getInputStream();
                    Block block = null;
                    // A block is tracked only while the block list is in use and the download is
                    // not cancelled.
                    if (_blockIndex == -1 || _state == 3) {
                        block = null;
                    } else {
                        block = (Block) _blocks.elementAt(_blockIndex);
                        _outputFile.seek(_resumePosition);
                    }
                    _attempts = 0;

                    int b = -1;
                    int received = 0;
                    System.gc();
                    // With no pending start this reads until end of stream, a zero-length read, or
                    // the state or thread changes.
                    while (isRunning() && (_pendingStart == -1 || b == -1)) {
                        b = inputStream.read(buffer);
                        if (b != 0 && b != -1 && _outputFile != null) {
                            _outputFile.write(buffer, 0, b);
                            _downloadedBytes += b;
                            _resumePosition += b;

                            received += b;
                            // The block's length grows in the same steps as the notifications, not
                            // per buffer.
                            if (received >= BLOCK_INTERVAL) {
                                if (_blockIndex != -1) {
                                    block.addBytes(received);
                                }
                                received = 0;
                                notifyListeners(null);
                                System.gc();
                            }
                        } else {
                            break;
                        }
                    }

                    // Leftover bytes are reported here only when the download is still short,
                    // since completion sends its own notification.
                    if (received > 0 && !(_downloadedBytes >= _totalSize)) {
                        if (_blockIndex != -1) {
                            block.addBytes(received);
                        }
                        notifyListeners(null);
                        System.gc();
                    }

                    // State becomes 2 even when renameTo returns false; the result is only logged.
                    if (_downloadedBytes >= _totalSize) {
                        Logger.debug("Downloader downloaded");
                        // move the temp file to its final path
                        _state = 2;
                        try {
                            File f = new File(_filePath);
                            boolean ret = _tempFile.renameTo(f);
                            Logger.debug("Downloader: rename file " + _tempFile.getName() + " to " + f.getName()
                                    + " " + ret);
                        } catch (Exception e) {
                            Logger.debug("Downloader: unable to rename file " + _tempFile.getName() + " "
                                    + e.toString());
                        }
                        notifyListeners(null);
                    }
                    // If bytes are still missing, the outer loop sends another request starting at
                    // the updated _resumePosition.
                    inputStream.close();
                    Logger.debug("Downloader stream close");
                    httpConnection.disconnect();
                    Logger.debug("Downloader http conn close");
                } else {
                    // A non-2xx code ends the thread as a retryable failure carrying the response
                    // message.
                    Logger.debug("Downloader getResponseCode - " + httpConnection.getResponseCode());
                    setError(true, httpConnection.getResponseMessage());
                    return;
                }
            }
            Logger.debug("Downloader !!! - " + _totalSize + ", " + _downloadedBytes);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            Logger.reportError();
            Logger.warn("Downloader.run(): " + fnfe.toString());
            // The running check keeps a pause or cancel from being overwritten by a failure state.
            if (isRunning()) {
                _keepFile = false;
                deleteTmpFile = true;
                setError(false, fnfe.getMessage());
            }
        } catch (SSLProtocolException sslpe) {
            sslpe.printStackTrace();
            if (isRunning()) {
                _keepFile = false;
                setError(true, sslpe.getMessage());
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Logger.reportError();
            Logger.warn("Downloader.run(): " + ioe.toString());
            if (isRunning()) {
                _keepFile = false;
                setError(_attempts > 0, ioe.getMessage());
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Logger.reportError();
            Logger.warn("Downloader.run(): " + iae.toString());
            if (isRunning()) {
                _keepFile = false;
                setError(false, iae.getMessage());
            }
        } finally {
            // The file is closed and the reference dropped, but the file stays on disk unless
            // deleteTmpFile is set; a later start2 reopens the same path and seeks to
            // _resumePosition.
            if (!_keepFile && _tempFile != null) {
                try {
                    Logger.debug("Downloader - Cleaning file");
                    if (_outputFile != null) {
                        _outputFile.close();
                        _outputFile = null;
                    }
                    if (deleteTmpFile) {
                        _tempFile.delete();
                    }
                    _tempFile = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warn("Downloader.run() final: " + e.toString());
                    Logger.reportError();
                }
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {

            }

            try {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            } catch (Exception e) {
                Logger.warn("Downloader.run() final: " + e.toString());
                Logger.reportError();
            }
            System.gc();
        }
    }

    /**
     * Returns the current temp file, or creates "<path>.tmp" and keeps an existing file's content
     * for resuming.
     */
    private synchronized File openTempFile() throws IOException {
        if (_tempFile != null) {
            return _tempFile;
        }

        _tempFile = new File(_filePath + ".tmp");
        if (!_tempFile.exists()) {
            _tempFile.createNewFile();
        }
        return _tempFile;
    }

    /**
     *
     * @return int The missing bytes so that we can continue the download, 0 if it is completed, -1 if we don't have a content length.
     */
    private synchronized int updatePosition() {
        Logger.debug("Downloader updateDownloadPosition 1");
        if (_totalSize <= 0) {
            return -1;
        }
        // if we have pending starts or blocks
        if (_pendingStart != -1 || _blocks != null) {
            if (_pendingStart != -1) {
                _resumePosition = _pendingStart;
                _pendingStart = -1;
            }

            if (_blocks == null) {
                // the requested start lies in the downloaded part: continue at its end
                if (_resumePosition < _downloadedBytes) {
                    _pendingStart = -1;
                    _resumePosition = _downloadedBytes;
                    return (int) (_totalSize - _downloadedBytes);
                }

                _blocks = new Vector();
                _blocks.addElement(new Block(0, _downloadedBytes));
            }

            int len = _blocks.size();
            // lookup block
            for (int i = 0; i < len; i++) {
                Block block = (Block) _blocks.elementAt(i);
                int start = block.getStart();
                // The end is inclusive, so a position exactly at a block's end extends that block
                // instead of starting a new one.
                if (start <= _resumePosition && (start + block.getLength()) >= _resumePosition) {
                    _blockIndex = i;
                    _resumePosition = start + block.getLength();
                    Logger.debug("Downloader updateDownloadPosition 3:" + _blockIndex);
                    return bytesMissingToNextBlock(_blockIndex);
                }
            }

            // no block contains the position, so a new one starts there
            Block block = new Block(_resumePosition, 0);
            _blocks.addElement(block);
            Collections.sort(_blocks, new BlockComparator(this));
            _blockIndex = _blocks.indexOf(block);
            Logger.debug("Downloader updateDownloadPosition 2:" + _blockIndex);
            return bytesMissingToNextBlock(_blockIndex);
        } else {
            // we have never received any pending starts or blocks.
            return (int) (_totalSize - _downloadedBytes);
        }
    }

    /**
     * Returns the gap between the current block's end and the next block, merging blocks that
     * already touch. Example: total 5000, blocks [0,1000] and [4000,1000], index 1: the tail is
     * full, so it moves to block 0, resumes at 1000 and returns 4000 - 1000 = 3000.
     */
    private int bytesMissingToNextBlock(int blockIndex) {
        Logger.debug("Downloader getBytesMissing2NextBlock " + blockIndex);
        int len = _blocks.size();

        Block block = (Block) _blocks.elementAt(blockIndex);

        int missingBytes = 0;
        if (blockIndex == (len - 1)) {
            int remainingBytes = (int) (_totalSize - _resumePosition);
            missingBytes = remainingBytes;

            // the tail is already complete: continue after the first block
            if (remainingBytes <= 0 && blockIndex > 0) {
                _blockIndex = 0;
                blockIndex = 0;
                block = (Block) _blocks.elementAt(blockIndex);
                _resumePosition = block.getStart() + block.getLength();
            }
        } else {
            missingBytes = 0;
        }
        if (blockIndex < (len - 1)) {
            int nextIndex = blockIndex + 1;
            Block nextBlock = (Block) _blocks.elementAt(nextIndex);

            missingBytes = nextBlock.getStart() - _resumePosition;
            // merge the following blocks that the current one has already reached
            while (missingBytes <= 0) {
                _blocks.removeElementAt(nextIndex);
                len--;

                block.addBytes(nextBlock.getLength());
                _resumePosition = block.getStart() + block.getLength();
                if (nextIndex < (len - 1)) {
                    nextIndex++;
                    nextBlock = (Block) _blocks.elementAt(nextIndex);
                    missingBytes = nextBlock.getStart() - _resumePosition;
                } else {
                    if (len > 1) {
                        _blockIndex = 0;
                        block = (Block) _blocks.elementAt(0);
                        _resumePosition = block.getStart() + block.getLength();
                        nextBlock = (Block) _blocks.elementAt(1);
                        missingBytes = nextBlock.getStart() - (block.getStart() + block.getLength());
                        nextIndex = 1;
                    } else {
                        Logger.debug("Downloader getBytesMissing2NextBlock 2:" + 0);
                        return 0;
                    }
                }
            }
        }

        Logger.debug("Downloader getBytesMissing2NextBlock 1:" + missingBytes);
        return missingBytes;
    }

    /**
     * Listeners run on whichever thread calls this, the worker for progress or the caller for
     * pause and cancel; reason is null except for error messages.
     */
    private void notifyListeners(final Object reason) {
        for (int i = 0; i < _listeners.size(); i++) {
            ((DownloadListener) _listeners.elementAt(i)).onProgress(this, reason);
        }
    }
}
