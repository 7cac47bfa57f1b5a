/*
 * Closes the dialog it is attached to on any button press, whichever button was pressed.
 */
package com.nd.android.u.cloud.sync;

import android.content.DialogInterface;

class DismissClickListener  implements DialogInterface.OnClickListener {
	  
    @Override
    public void onClick(DialogInterface  dialog ,int  which){
        dialog.dismiss();
    }
}
