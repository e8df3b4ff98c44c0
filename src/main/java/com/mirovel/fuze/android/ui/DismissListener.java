/*
 * Dialog button handler for a failed signup message that only closes the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    final SignupResultReceiver receiver;
    
    DismissListener(SignupResultReceiver receiverInstance) {
        
    	receiver = receiverInstance;
        
    }
    
    public final void onClick(DialogInterface dialog, int which) {
    	
        dialog.dismiss();
        
    }
    
}
