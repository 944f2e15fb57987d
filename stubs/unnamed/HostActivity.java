// Stand-in for the UI engine's host activity, which is not rebuilt here: MainActivity's overrides
// are all plain Activity methods, so the host adds nothing.
package unnamed;

import android.app.Activity;

public class HostActivity extends Activity {
}
