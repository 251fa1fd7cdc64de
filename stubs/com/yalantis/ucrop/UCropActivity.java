// Stand-in for uCrop (not served here): plain activity; the project only names this class (AutoSize exclusion list).
package com.yalantis.ucrop;

import android.app.Activity;

public class UCropActivity extends Activity {
}
