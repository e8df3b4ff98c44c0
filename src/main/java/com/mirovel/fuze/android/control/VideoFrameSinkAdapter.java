package com.mirovel.fuze.android.control;

/**
 * Feeds frames from the capture to sendFrame and returns its result unchanged; that is 0 while
 * there is no app or joined request.
 */
final class VideoFrameSinkAdapter implements com.mibevo.a.b {

    final VideoConferenceManager manager;

    VideoFrameSinkAdapter(VideoConferenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final int a(byte[] buffer, String selfView, int width, int height, int stride, boolean flipVertical) {
        return manager.sendFrame(buffer, selfView, width, height, stride, flipVertical);
    }

}
