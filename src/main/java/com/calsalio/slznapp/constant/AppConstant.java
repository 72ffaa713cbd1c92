/*
 * Shared constants declared in an interface, so each field is implicitly public static final. They
 * fall into groups: short code strings with c_, f_ and w_ prefixes, int values named after their
 * numbers, sleep-music keys, front-end route fragments, and app credentials. All are compile-time
 * constants, so javac inlines them into reading classes, and a changed value only takes effect
 * once those classes are recompiled.
 */
package com.calsalio.slznapp.constant;

public interface AppConstant {


    String CODE_SY_QB = "c_sy_qb";

    String CODE_SY_SMBG = "c_sy_smbg";

    String CODE_SMBG_PL = "c_smbg_pl";

    String CODE_SMBG_FB = "c_smbg_fb";

    String CODE_WDSB_KG = "c_wdsb_kg";
    String CODE_WDSB_MS = "c_wdsb_ms";

    String CODE_TSTZ_SMSJ = "c_tstz_smsj";

    String CODE_TSTZ_ZNHYD = "c_tstz_znhyd";

    String CODE_JFSC_JRYM = "c_jfsc_jrym";

    String CODE_JFSC_JRYMYH = "c_jfsc_jrymyh";

    String CODE_PTHD_JRYM = "c_pthd_jrym";

    String CODE_PTHD_JRYMYH = "c_pthd_jrymyh";

    String CODE_PTHD_HYZL = "c_pthd_hyzl";

    String CODE_PTHD_ZFCS = "c_pthd_zfcs";

    String CODE_S = "c_s";

    String CODE_F = "c_f";

    String CODE_W = "c_w";

    String CODE_T_C = "c_t_c";

    String CODE_T_S = "c_t_s";

    String CODE_S_T = "c_s_t";

    String CODE_SJ = "c_sj";

    String CODE_YY = "c_yy";

    String CODE_DK = "c_dk";

    String CODE_SB = "c_sb";

    String CODE_CJ = "c_cj";

    String FEATURE_SS_MS = "f_ss_ms";

    /**
     * Int constants are named after their values, so a name and its value must change together.
     * Several names share a value and differ only by name: VALUE_1, VALUE_1_SECOND, VALUE_1_THIRD
     * and others all equal 1.
     */
    int VALUE_25 = 25;

    int VALUE_33 = 33;

    int VALUE_1 = 1;

    int VALUE_2 = 2;

    int VALUE_3 = 3;

    int VALUE_4 = 4;

    int VALUE_5 = 5;

    int VALUE_6 = 6;

    int VALUE_7 = 7;

    /**
     * CODE_39 and CODE_40 are strings, not ints, so comparisons need equals rather than ==.
     */
    String CODE_39 = "39";
    String CODE_40 = "40";

    /**
     * Sleep music codes
     */
    String SLEEP_MUSIC_NATURE = "zalrivia_music_nature";

    String SLEEP_MUSIC_NPLAY = "zalrivia_music_nplay";

    String SLEEP_MUSIC_PURE = "zalrivia_music_pure";

    String SLEEP_MUSIC_PPLAY = "zalrivia_music_pplay";

    String SLEEP_MUSIC_MEDI = "zalrivia_music_medi";

    String SLEEP_MUSIC_MPLAY = "zalrivia_music_mplay";

    String SLEEP_MUSIC_BREATH = "zalrivia_music_breath";

    String SLEEP_MUSIC_BRPLAY = "zalrivia_music_brplay";

    String SLEEP_MUSIC_PAUSE = "zalrivia_music_pause";

    String SLEEP_MUSIC_PROGRESS = "zalrivia_music_progress";

    String SLEEP_MUSIC_COUNTDOWN = "zalrivia_music_countdown";

    String SLEEP_MUSIC_CLIST = "zalrivia_music_clist";



    String SLEEP_MUSIC_RAND = "zalrivia_music_rand";

    String SLEEP_MUSIC_SINGLE = "zalrivia_music_single";


    /**
     * The countdown keys are split across the file: COUNTDOWN10 here, and COUNTDOWN20 and
     * COUNTDOWN30 further down.
     */
    String SLEEP_MUSIC_COUNTDOWN10 = "zalrivia_music_countdown10";
    String FEATURE_SS_ZX = "f_ss_zx";
    String FEATURE_SS = "f_ss";

    /**
     * FEATURE_B_PREFIX is the common start of FEATURE_B_1 to FEATURE_B_5, so a level key can be
     * built as prefix plus number: "f_b_" + 3 equals FEATURE_B_3.
     */
    String FEATURE_B_PREFIX = "f_b_";
    String FEATURE_B_5 = "f_b_5";
    String FEATURE_B_4 = "f_b_4";
    String FEATURE_B_3 = "f_b_3";
    String FEATURE_B_2 = "f_b_2";
    String FEATURE_B_1 = "f_b_1";

    String FEATURE_CJX = "f_cjx";

    String WORK_JF = "w_jf";
    String WORK_XX = "w_xx";
    String WORK_GD = "w_gd";
    String WORK_SB = "w_sb";
    String WORK_BG = "w_bg";
    String WORK_SC = "w_sc";
    String WORK_BZ = "w_bz";
    String WORK_XC = "w_xc";
    String WORK_FX = "w_fx";
    String WORK_HY = "w_hy";
    String WORK_SZ = "w_sz";

    /**
     * These three codes extend WORK_SZ with an underscore suffix, so a startsWith test on WORK_SZ
     * also matches them.
     */
    String WORK_SZ_ZH = "w_sz_zh";
    String WORK_SZ_GY = "w_sz_gy";
    String WORK_SZ_TS = "w_sz_ts";

    int VALUE_19 = 19;
    int VALUE_22 = 22;
    int VALUE_27 = 27;

    String APP_SECRET = "YOUR_APP_SECRET";

    String SLEEP_MUSIC_COUNTDOWN20 = "zalrivia_music_countdown20";
    String SLEEP_MUSIC_COUNTDOWN30 = "zalrivia_music_countdown30";
    String SLEEP_MUSIC_CCAN = "zalrivia_music_ccan";
    String SLEEP_MUSIC_CINTEL = "zalrivia_music_cintel";
    String SLEEP_MUSIC_CLOSEACCORD = "zalrivia_music_closeaccord";


    /**
     * Routes
     */
    String APP_ID = "YOUR_APP_ID";

    /**
     * Everything after '#' in these routes is a client-side fragment path. Routes ending in
     * "?id=", "?roomId=" or "?" expect a value appended directly, for example ROUTE_FOOD_DETAIL
     * followed by the id.
     */
    String ROUTE_MEMBER_LIST = "/chome/smarthome/#/member/list";
    String ROUTE_MEMBER_ADD = "/chome/smarthome/#/member/add";

    String ROUTE_KITCHEN_DINNING_SUGGEST = "/chome/smarthome/#/kitchen/dinning/suggest?";

    String ROUTE_RECIPE_SUGGEST = "/chome/smarthome/#/kitchen/recipe/suggest";
    String ROUTE_RECIPE_RECOMMEND = "/chome/smarthome/#/kitchen/recipe/recommend";
    String ROUTE_RECIPE_DETAIL = "/chome/smarthome/#/kitchen/recipe/detail?id=";



    String ROUTE_FOOD_SUGGEST = "/chome/smarthome/#/kitchen/food/suggest";
    String ROUTE_FOOD_RECOMMEND = "/chome/smarthome/#/kitchen/food/recommend";
    String ROUTE_FOOD_DETAIL = "/chome/smarthome/#/kitchen/food/detail?id=";
    String ROUTE_FOOD_ENTRYLIST = "/chome/smarthome/#/kitchen/food/entrylist";


    String ROUTE_FOOD_LIST = "/chome/smarthome/#/kitchen/food/list";
    String ROUTE_FOOD_ADD = "/chome/smarthome/#/kitchen/food/add?id=";

    String ROUTE_KITCHEN_ENVIRONMENT = "/chome/smarthome/#/kitchen/environment?roomId=";
    String ROUTE_LIVING_ENVIRONMENT = "/chome/smarthome/#/living/environment?roomId=";


    String ROUTE_FRUIT_DETAIL = "/chome/smarthome/#/fruit/detail?id=";

    String ROUTE_TEA_DETAIL = "/chome/smarthome/#/tea/detail?id=";

    int VALUE_11 = 11;
    /**
     * Plain string keys, unlike the surrounding numeric constants.
     */
    String KEY_DATA = "data";
    String KEY_SCENE_TYPE = "sceneType";

    int VALUE_1_SECOND = 1;
    int VALUE_3_SECOND = 3;

    String APP_KEY = "YOUR_APP_KEY";
    int VALUE_1_THIRD = 1;
    int VALUE_1_FOURTH = 1;
    int VALUE_2_SECOND = 2;
    int VALUE_2_THIRD = 2;
    int VALUE_1_FIFTH = 1;
    int VALUE_0 = 0;

    int VALUE_1_SIXTH = 1;
    int VALUE_2_FOURTH = 2;
    int VALUE_2_FIFTH = 2;

    int VALUE_1500 = 1500;


    int VALUE_10 = 10;
    /**
     * The suffix starts with '&', so it must be appended to a URL whose query already has at least
     * one parameter.
     */
    String APP_SCHEMES_SUFFIX = "&appSchemes=HETcappliances";
    /**
     * VALUE_8 and VALUE_10_TEXT are strings, unlike the other VALUE_ constants, and VALUE_10_TEXT
     * equals the text of VALUE_10.
     */
    String VALUE_8 = "8";

    String VALUE_10_TEXT = "10";

    /**
     * Each prefix ends at the colon, so startsWith tells the schemes apart: "https:" does not
     * start with "http:" because its fifth character is 's'.
     */
    String PREFIX_HTTP = "http:";
    String PREFIX_HTTPS = "https:";


    /**
     * Numeric-looking codes kept as strings, like CODE_39 and CODE_40.
     */
    String CODE_139 = "139";

    String CODE_137 = "137";

    String CODE_138 = "138";

    String CODE_145 = "145";

    /**
     * Both constants hold identical text, so as keys they address the same entry.
     */
    String SHEEP_DEVICE_ID = "sheep_device_id";
    String SHEEP_DEVICE_ID_ALT = "sheep_device_id";

}
