/*
 * Stand-in for the support library's activity base class, which the app's activities extend under
 * its obfuscated name. It adds nothing to a plain Activity.
 */
package android.support.v7.a;

import android.app.Activity;

public class b extends Activity {
}
