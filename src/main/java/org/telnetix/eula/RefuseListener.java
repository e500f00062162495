/*
 * Handles the refuse button by finishing the activity, leaving the acceptance flag unset so the
 * dialog shows again next time.
 */
package org.telnetix.eula;

import android.app.Activity;
import android.content.DialogInterface;

class RefuseListener implements DialogInterface.OnClickListener {
   RefuseListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      EulaHelper.finishActivity(this.activity);
   }

   private final Activity activity;
}
