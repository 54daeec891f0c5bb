/*
 * Stand-in for afinal (net.tsz.afinal): FinalActivity, the Activity base class. Its subclasses in the app
 * use only Activity members, so it adds none.
 */
package net.tsz.afinal;

import android.app.Activity;

public abstract class FinalActivity extends Activity {
}
