/*
 * Passes camera frames from the capture to the manager's sendFrame, returning its result, which is
 * 0 when no request is active.
 */
package com.mirovel.fuze.android.control;

final class VideoFrameSinkAdapter implements com.mibevo.preview.FrameSink {

    final VideoConferenceManager manager;

    VideoFrameSinkAdapter(VideoConferenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final int processFrame(byte[] buffer, String selfView, int width, int height, int stride, boolean flipVertical) {
        return manager.sendFrame(buffer, selfView, width, height, stride, flipVertical);
    }

}
