/* Stand-in for androidx AppCompatActivity (served only from Google's repository as an AAR): the project uses only Activity members. */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
