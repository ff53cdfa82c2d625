/*
 * Checks how ParamMgr's package type fills GameDef: starting MainActivity applies the current
 * type, and setPkgType picks ids, URLs and flags per type, with an unlisted type given its own set
 * of values. GameDef's fields are static, so tests null them first to prove they are rewritten,
 * and restore type 1 in finally.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import demo.utils.ParamMgr;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startAppliesThePackageType() {
        // Nulled so the asserts prove onCreate wrote them, not an earlier test.
        GameDef.gameId = null;
        GameDef.hotUrl = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("6201", GameDef.gameId);
        assertEquals("https://cdn.example/wptcc/androidcache/newPkg1_20200522/index.js", GameDef.hotUrl);
    }

    @Test
    public void packageTypeRules() {
        ParamMgr mgr = ParamMgr.getInstance();
        try {
            // Nulled so type 13 must be shown to set both conversion values itself.
            GameDef.TT_CONVERSION_AID = null;
            GameDef.TT_CONVERSION_CHANNEL = null;
            mgr.setPkgType(13);
            assertEquals("6347", GameDef.gameId);
            assertEquals("YOUR_TT_CONVERSION_AID", GameDef.TT_CONVERSION_AID);
            assertEquals("YOUR_TT_CONVERSION_CHANNEL", GameDef.TT_CONVERSION_CHANNEL);

            // guestLogin is true for type 7 and false for type 8.
            mgr.setPkgType(7);
            assertTrue(GameDef.guestLogin);
            mgr.setPkgType(8);
            assertFalse(GameDef.guestLogin);

            // Cleared again: type 99 must leave it unset, hence the assertNull at the end.
            GameDef.TT_CONVERSION_AID = null;
            // An unlisted type: getPkgType still returns 99 while the settings take the values
            // checked below.
            mgr.setPkgType(99);
            assertEquals(99, mgr.getPkgType());
            assertEquals("6286", GameDef.gameId);
            assertEquals("YOUR_TT_APP_ID_1", GameDef.ttAppId);
            assertEquals("https://cdn.example/wptcc/androidcache/newPkg8_20200430/index.js", GameDef.hotUrl);
            assertEquals("YOUR_GDT_APP_ID_1", GameDef.GDT_APPID);
            assertFalse(GameDef.guestLogin);
            assertNull(GameDef.TT_CONVERSION_AID);
        } finally {
            // Back to type 1 so other tests, sharing the static GameDef and singleton ParamMgr,
            // start from the same settings.
            mgr.setPkgType(1);
        }
    }
}
