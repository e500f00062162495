/*
 * Implemented by an activity that wants notice once the EULA is accepted.
 */
package org.telnetix.eula;

interface EulaAcceptedCallback {
   public void onEulaAccepted();
}
