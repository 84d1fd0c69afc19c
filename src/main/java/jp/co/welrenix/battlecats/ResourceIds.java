/*
 * Declares public int resource identifiers, one constant per name, with no logic. The fields are
 * sorted by name, not by value. The values run from 2130968576 (app_name) up to 2130968678
 * (no_txt), a range separate from SoundIds.
 */
package jp.co.welrenix.battlecats;

public final class ResourceIds {
    /**
     * Listed first because the capital C sorts ahead of the lowercase names; its value 2130968647
     * sits between review4 and err_txt.
     */
    public static final int Copied_txt = 2130968647;
    /**
     * Lowest value in the class; every other id here is larger.
     */
    public static final int app_name = 2130968576;
    public static final int appstore_txt1 = 2130968658;
    public static final int catfoodbuy_txt = 2130968649;
    /**
     * TapjoyRewardRunnable looks up the entry named catfoodtapjoy_txt through
     * ResourceLoader.getString rather than through this constant, so renaming this field does not
     * change that lookup.
     */
    public static final int catfoodtapjoy_txt = 2130968650;
    public static final int connecting = 2130968636;
    public static final int disconnected = 2130968641;
    /**
     * Each _png constant is one below its _imgcut partner, so the pairs are adjacent values; for
     * example, ec047_png is 2130968630 and ec047_imgcut is 2130968631.
     */
    public static final int ec047_imgcut = 2130968631;
    public static final int ec047_png = 2130968630;
    public static final int ec048_imgcut = 2130968633;
    public static final int ec048_png = 2130968632;
    public static final int err_txt = 2130968648;
    public static final int error = 2130968637;
    public static final int facebook_txt1 = 2130968654;
    public static final int facebook_txt2 = 2130968655;
    public static final int facebook_txt3 = 2130968656;
    public static final int gamecenter_noauth = 2130968638;
    public static final int gmail_err = 2130968662;
    public static final int i001_img044_imgcut = 2130968624;
    public static final int i001_img044_png = 2130968623;
    public static final int i001_img045_imgcut = 2130968626;
    public static final int i001_img045_png = 2130968625;
    public static final int i021_e_imgcut = 2130968629;
    public static final int i021_e_png = 2130968628;
    /**
     * img001 through img100 take consecutive values from 2130968577 to 2130968622, in the numeric
     * order of their names.
     */
    public static final int img001_imgcut = 2130968578;
    public static final int img001_png = 2130968577;
    public static final int img002_imgcut = 2130968580;
    public static final int img002_png = 2130968579;
    public static final int img004_imgcut = 2130968582;
    public static final int img004_png = 2130968581;
    public static final int img006_imgcut = 2130968584;
    public static final int img006_png = 2130968583;
    public static final int img008_imgcut = 2130968586;
    public static final int img008_png = 2130968585;
    public static final int img009_imgcut = 2130968588;
    public static final int img009_png = 2130968587;
    public static final int img010_imgcut = 2130968590;
    public static final int img010_png = 2130968589;
    public static final int img011_imgcut = 2130968592;
    public static final int img011_png = 2130968591;
    public static final int img012_imgcut = 2130968594;
    public static final int img012_png = 2130968593;
    public static final int img019_imgcut = 2130968596;
    public static final int img019_png = 2130968595;
    public static final int img022_imgcut = 2130968598;
    public static final int img022_png = 2130968597;
    public static final int img023_imgcut = 2130968600;
    public static final int img023_png = 2130968599;
    public static final int img024_imgcut = 2130968602;
    public static final int img024_png = 2130968601;
    public static final int img026_imgcut = 2130968604;
    public static final int img026_png = 2130968603;
    public static final int img027_imgcut = 2130968606;
    public static final int img027_png = 2130968605;
    public static final int img028_imgcut = 2130968608;
    public static final int img028_png = 2130968607;
    public static final int img029_imgcut = 2130968610;
    public static final int img029_png = 2130968609;
    public static final int img031_imgcut = 2130968612;
    public static final int img031_png = 2130968611;
    public static final int img033_imgcut = 2130968614;
    public static final int img033_png = 2130968613;
    public static final int img037_imgcut = 2130968616;
    public static final int img037_png = 2130968615;
    public static final int img038_imgcut = 2130968618;
    public static final int img038_png = 2130968617;
    public static final int img041_imgcut = 2130968620;
    public static final int img041_png = 2130968619;
    public static final int img100_imgcut = 2130968622;
    public static final int img100_png = 2130968621;
    public static final int invalid_data_received = 2130968642;
    /**
     * Has no _imgcut partner; its value 2130968627 falls between i001_img045_imgcut and
     * i021_e_png.
     */
    public static final int item000_png = 2130968627;
    /**
     * The kerihime_tw and kerihime_fa ids, 2130968673 to 2130968676, come after kerihime_txt1 to
     * txt9, which hold 2130968664 to 2130968672.
     */
    public static final int kerihime_fa49 = 2130968675;
    public static final int kerihime_fa50 = 2130968676;
    public static final int kerihime_tw49 = 2130968673;
    public static final int kerihime_tw50 = 2130968674;
    public static final int kerihime_txt1 = 2130968664;
    public static final int kerihime_txt2 = 2130968665;
    public static final int kerihime_txt3 = 2130968666;
    public static final int kerihime_txt4 = 2130968667;
    public static final int kerihime_txt5 = 2130968668;
    public static final int kerihime_txt6 = 2130968669;
    public static final int kerihime_txt7 = 2130968670;
    public static final int kerihime_txt8 = 2130968671;
    public static final int kerihime_txt9 = 2130968672;
    /**
     * 2130968634 comes right after the last image pair, ending with ec048_imgcut.
     */
    public static final int lang = 2130968634;
    public static final int line_txt1 = 2130968657;
    public static final int nekokan_bonus_msg = 2130968661;
    public static final int nekokan_err = 2130968663;
    public static final int network_unavailable = 2130968635;
    public static final int no_txt = 2130968678;
    public static final int purchase_failed = 2130968640;
    public static final int purchase_unavailable = 2130968639;
    /**
     * review1 to review4 hold the consecutive values 2130968643 to 2130968646.
     */
    public static final int review1 = 2130968643;
    public static final int review2 = 2130968644;
    public static final int review3 = 2130968645;
    public static final int review4 = 2130968646;
    public static final int twitter_hash = 2130968660;
    /**
     * twitter_txt1 to txt3 and facebook_txt1 to txt3 run consecutively from 2130968651 to
     * 2130968656.
     */
    public static final int twitter_txt1 = 2130968651;
    public static final int twitter_txt2 = 2130968652;
    public static final int twitter_txt3 = 2130968653;
    public static final int url_abbr = 2130968659;
    /**
     * yes_txt and no_txt hold the two highest values, 2130968677 and 2130968678.
     */
    public static final int yes_txt = 2130968677;
}
