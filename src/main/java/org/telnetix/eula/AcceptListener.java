/*
 * Handles the EULA dialog's accept button by storing acceptance through EulaHelper, then notifies
 * the activity only if it implements EulaAcceptedCallback; other activities just get the stored
 * flag.
 */
package org.telnetix.eula;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class AcceptListener implements DialogInterface.OnClickListener {
   AcceptListener(SharedPreferences preferences, Activity activity) {
      this.preferences = preferences;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      EulaHelper.saveAcceptance(this.preferences);

      if (this.activity instanceof EulaAcceptedCallback) {
         ((EulaAcceptedCallback) this.activity).onEulaAccepted();
      }
   }

   private final SharedPreferences preferences;
   private final Activity activity;
}
