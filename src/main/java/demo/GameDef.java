/*
 * Static, process-wide settings for the current package type plus the logged-in user's id;
 * ParamMgr.setPkgType fills them, as the tests show.
 */
package demo;

public class GameDef {
    public static String gameId;
    public static String ttAppId;
    public static String hotUrl;
    public static String GDT_APPID;
    public static boolean guestLogin;
    public static String TT_CONVERSION_AID;
    public static String TT_CONVERSION_CHANNEL;
    // 登录后的用户唯一标识
    public static String openid = "";
}
