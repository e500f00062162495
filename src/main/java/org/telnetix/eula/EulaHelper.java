/*
 * Keeps an activity behind a licence text read from the EULA asset. showEulaIfNeeded checks a
 * boolean in the private eula preferences; if it is unset, it shows a cancellable dialog whose
 * accept, refuse and cancel listeners call back into saveAcceptance or finishActivity. It returns
 * true only when acceptance was already stored, so on a first run the caller gets false and must
 * wait for the dialog.
 */
package org.telnetix.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import org.obddroidscan.R;

public class EulaHelper {

   public static boolean showEulaIfNeeded(Activity activity) {
      boolean isAccepted = false;

      final SharedPreferences preferences = activity.getSharedPreferences("eula", Activity.MODE_PRIVATE);
      if (!preferences.getBoolean("eula.accepted", false)) {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setTitle(R.string.eula_title);
         builder.setCancelable(true);
         
         builder.setPositiveButton(R.string.eula_accept, new AcceptListener(preferences, activity));
         builder.setNegativeButton(R.string.eula_refuse, new RefuseListener(activity));
         
         builder.setOnCancelListener(new CancelListener(activity));
         builder.setMessage(readEulaText(activity));
         builder.create().show();
      } else {
         isAccepted = true;
      }

      // The dialog does not block, so an acceptance made in it is not reflected here; it arrives
      // later through AcceptListener.
      return isAccepted;
   }

   static void saveAcceptance(SharedPreferences preferences) {
      // commit writes synchronously, so the flag is stored before the accept callback runs.
      preferences.edit().putBoolean("eula.accepted", true).commit();
   }
   
   static void finishActivity(Activity activity) {
      activity.finish();
   }

   private static CharSequence readEulaText(Activity activity) {
      BufferedReader in = null;
      try {
         StringBuilder buffer = new StringBuilder();
         in = new BufferedReader(new InputStreamReader(activity.getAssets().open("EULA")));

         String line;
         while ((line = in.readLine()) != null) {
            buffer.append(line).append('\n');
         }
         return buffer;
      } catch (IOException e) {
         // A missing or unreadable asset yields an empty message instead of stopping the dialog.
         return "";
      } finally {
         closeQuietly(in);
      }
   }
   
   private static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (IOException ioe) {
         // ignore
      }
   }
   
   private static final String EULA_ASSET = "EULA";
   private static final String PREFS_NAME = "eula";
   private static final String PREF_KEY_ACCEPTED = "eula.accepted";
}
