/*
 * Finishes the activity when the EULA dialog is cancelled without a choice, such as by the back
 * key, so cancelling acts like refusing.
 */
package org.telnetix.eula;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
   CancelListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      EulaHelper.finishActivity(this.activity);
   }

   private final Activity activity;
}
