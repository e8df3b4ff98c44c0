/*
 * Forwards service bind and disconnect callbacks to the owning FuzeMobile, which stores or drops
 * the binder.
 */
package com.mirovel.fuze.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MobileServiceConnection implements ServiceConnection
{
    final FuzeMobile mobile;

    MobileServiceConnection(FuzeMobile app)
    {
        this.mobile = app;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
            IBinder service)
    {
        mobile.onServiceBound(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        // The platform calls this when the service's process is lost, not on a normal unbind.
        mobile.clearServiceState();
    }
}
