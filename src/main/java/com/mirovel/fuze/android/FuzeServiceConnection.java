/*
 * Links the FuzeMobile application object to its bound service. On connect it stores the binder as
 * app.service and hands it app.graph. On disconnect it clears service, connection and
 * serviceBound.
 */
package com.mirovel.fuze.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirovel.fuze.android.service.ServiceBinder;

final class FuzeServiceConnection implements ServiceConnection {

	final FuzeMobile app;


	FuzeServiceConnection(FuzeMobile pApplication) {

		app = pApplication;
	}


	public final void onServiceConnected(ComponentName className, IBinder binder) {

		System.out.println("Mirovel FuzeMobile.ServiceConnection.onServiceConnected");

		app.service = (ServiceBinder) binder;

		app.service.dispatch(app.graph);


		// notifyAll needs the app monitor held; it wakes threads waiting on app once service has
		// been set.
		synchronized (app) {

			app.notifyAll();
		}
	}


	public final void onServiceDisconnected(ComponentName className) {

		System.out.println("Mirovel FuzeMobile.ServiceConnection.onServiceConnected");

		app.service = null;

		app.connection = null;

		app.serviceBound = false;
	}
}
