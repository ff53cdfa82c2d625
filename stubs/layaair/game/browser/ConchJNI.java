// Stand-in for the LayaAir runtime's ConchJNI (a game engine, not rebuilt here): logs the script it is handed.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.d("ConchJNI", script);
    }
}
