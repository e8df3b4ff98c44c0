/*
 * Timer callback that triggers one poll on its poll service at each tick, with no check and no
 * self-cancel.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
    PollTimerTask(final PollService pollService) {
        this.pollService = pollService;
    }
    
    final PollService pollService;

    @Override
    public final void run() {
        pollService.poll();        
    }
}
