/*
 * Singleton that remembers the selected package type and, when one is set, writes the matching
 * configuration into GameDef's static fields: game id, tt app id, hot-update script URL, GDT app
 * id and the guest-login flag, plus a TT conversion aid and channel for types 12 to 14. Because it
 * only mutates shared static state, setPkgType has to run before other code reads GameDef;
 * ReportUtil, for example, reads GameDef.gameId each time it builds a request.
 */
package demo.utils;

import demo.GameDef;

public class ParamMgr {
    private static ParamMgr instance = new ParamMgr();

    public static ParamMgr getInstance() {
        return instance;
    }

    private ParamMgr() {
    }

    // 决定代码包的参数
    private int pkgType = 1 ;

    public int getPkgType() {
        return pkgType;
    }

    /**
     * The value is stored before the switch, even when it matches no case. After setPkgType(20),
     * getPkgType returns 20 while GameDef still holds the previous set.
     */
    public void setPkgType(int pkgType) {
        this.pkgType = pkgType;
        // Each case assigns only the fields it lists, and any field a case skips keeps its old
        // value. Cases 1 to 11 never touch TT_CONVERSION_AID or TT_CONVERSION_CHANNEL, so
        // switching from 12 to 1 leaves the values written by 12 in place.
        switch (pkgType) {
            case 1:
                GameDef.gameId = "6201";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg1_20200522/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            case 2:
                GameDef.gameId = "6202";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg2_20200522/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            case 3:
                GameDef.gameId = "6203";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg3_20200523/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_2";
                GameDef.guestLogin = false;
                break;
            case 4:
                GameDef.gameId = "6256";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg4_20200522/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            case 5:
                GameDef.gameId = "6257";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg5_20200522/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            case 6:
                GameDef.gameId = "6271";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg6_20200522/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                // Cases 6, 7 and 9 are the only ones that set guestLogin to true; every other case
                // sets it to false.
                GameDef.guestLogin = true;
                break;
            case 7:
                GameDef.gameId = "6291";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg7_20200430/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = true;
                break;
            case 8:
                GameDef.gameId = "6286";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg8_20200430/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            case 9:
                GameDef.gameId = "6287";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg9_20200430/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = true;
                break;
            case 10:
                GameDef.gameId = "6305";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg10_20200429/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            case 11:
                GameDef.gameId = "6306";
                GameDef.ttAppId = "YOUR_TT_APP_ID_1";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg11_20200429/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_1";
                GameDef.guestLogin = false;
                break;
            // Cases 12 to 14 share a different ttAppId and GDT_APPID from the earlier cases and
            // are the only ones that also write the conversion aid and channel.
            case 12:
                GameDef.gameId = "6346";
                GameDef.ttAppId = "YOUR_TT_APP_ID_2";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg12_20200522/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_3";
                GameDef.guestLogin = false;
                GameDef.TT_CONVERSION_AID = "YOUR_TT_CONVERSION_AID";
                GameDef.TT_CONVERSION_CHANNEL = "YOUR_TT_CONVERSION_CHANNEL";
                break;
            case 13:
                GameDef.gameId = "6347";
                GameDef.ttAppId = "YOUR_TT_APP_ID_2";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg13_20200523/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_3";
                GameDef.guestLogin = false;
                GameDef.TT_CONVERSION_AID = "YOUR_TT_CONVERSION_AID";
                GameDef.TT_CONVERSION_CHANNEL = "YOUR_TT_CONVERSION_CHANNEL";
                break;
            case 14:
                GameDef.gameId = "6348";
                GameDef.ttAppId = "YOUR_TT_APP_ID_2";
                GameDef.hotUrl = "https://cdn.example/wptcc/androidcache/newPkg14_20200523/index.js";
                GameDef.GDT_APPID = "YOUR_GDT_APP_ID_3";
                GameDef.guestLogin = false;
                GameDef.TT_CONVERSION_AID = "YOUR_TT_CONVERSION_AID";
                GameDef.TT_CONVERSION_CHANNEL = "YOUR_TT_CONVERSION_CHANNEL";
                break;
            // An unknown type changes nothing in GameDef; only pkgType has been updated above.
            default :

                break;
        }
    }
}
