/*
 * Dialog button handler that closes the success dialog and ends the signup screen, handing the
 * caller an RESULT_OK intent that carries the trimmed username and password.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class FinishWithResultListener implements DialogInterface.OnClickListener {

    final SignupResultReceiver receiver;
    final Intent resultIntent;
    
    FinishWithResultListener(SignupResultReceiver receiverInstance, Intent intent) {
        
        receiver = receiverInstance;
        resultIntent = intent;
        
    }
    
    public final void onClick(DialogInterface dialog, int which) {
    	
        dialog.cancel();
        
        //return result
        receiver.signupActivity.setResult(Activity.RESULT_OK, resultIntent);
        // Finishing right after setResult delivers the credentials intent to whoever started the
        // signup activity.
        receiver.signupActivity.finish();
    }

}
