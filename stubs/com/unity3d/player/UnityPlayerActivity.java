// Stand-in for Unity's player activity, which Unity's engine brings; it is an Activity and nothing
// more. The packaged jar leaves it out.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
