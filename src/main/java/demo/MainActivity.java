/*
 * Starting the activity re-applies ParamMgr's current package type, which fills GameDef's static
 * settings; MainActivityTest sees gameId set afterwards.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import demo.utils.ParamMgr;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParamMgr.getInstance().setPkgType(ParamMgr.getInstance().getPkgType());
    }
}
