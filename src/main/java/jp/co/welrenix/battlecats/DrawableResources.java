/*
 * Defines a flat table of named int constants, with no methods and no state that ever changes, so
 * no instance is needed to read any of them. Each value is a compile-time constant, so Java copies
 * it into every class that reads it instead of fetching it from here at run time. The values rise
 * by exactly one from field to field, in the same order as the names sorted character by
 * character. They run from 2130837504 for the first name to 2130838052 for the last, 549 distinct
 * values in all. The code attaches no behaviour to any name; callers use the names only as keys.
 */
package jp.co.welrenix.battlecats;

/**
 * The class is final, so no subclass can add or shadow constants. It declares no constructor, so
 * Java supplies a public no-argument one, though every member is static and reachable through the
 * class name alone. Because each field is static final with a constant initializer, a changed
 * value here does not reach classes already compiled against the old one until they are
 * recompiled. Since no two values are equal, each name can also serve as a distinct case label in
 * a Java switch.
 */
public final class DrawableResources {
    /**
     * First value in the run. Every later field equals 2130837504 plus its position after this
     * one, so ec000, nine fields further on, is 2130837504 + 9 = 2130837513.
     */
    public static final int bar_iphone4 = 2130837504;
    /**
     * bg000 to bg003 take four consecutive values, 2130837505 through 2130837508. Adding an index
     * from 0 to 3 to bg000 lands on each of them in turn, while index 4 reaches button_iphone4
     * instead.
     */
    public static final int bg000 = 2130837505;
    public static final int bg001 = 2130837506;
    public static final int bg002 = 2130837507;
    public static final int bg003 = 2130837508;
    public static final int button_iphone4 = 2130837509;
    /**
     * close, close_2x and close_button sort in that order because '2' comes before 'b' in
     * character order. That is why close_2x sits between the other two and takes 2130837511.
     */
    public static final int close = 2130837510;
    public static final int close_2x = 2130837511;
    public static final int close_button = 2130837512;
    /**
     * From ec000 to ec046 each number has three consecutive values: the plain name, then _n_en,
     * then _n_ja. So ecNNN equals 2130837513 + 3 × NNN in that range; ec010 is 2130837513 + 30 =
     * 2130837543, and ec046 is 2130837513 + 138 = 2130837651.
     */
    public static final int ec000 = 2130837513;
    /**
     * Within each ec triple, _n_en precedes _n_ja because 'e' sorts before 'j'. From ec000 to
     * ec046 the _n_ja value is therefore the plain value plus 2, as with ec000 at 2130837513 and
     * ec000_n_ja at 2130837515.
     */
    public static final int ec000_n_en = 2130837514;
    public static final int ec000_n_ja = 2130837515;
    public static final int ec001 = 2130837516;
    public static final int ec001_n_en = 2130837517;
    public static final int ec001_n_ja = 2130837518;
    public static final int ec002 = 2130837519;
    public static final int ec002_n_en = 2130837520;
    public static final int ec002_n_ja = 2130837521;
    public static final int ec003 = 2130837522;
    public static final int ec003_n_en = 2130837523;
    public static final int ec003_n_ja = 2130837524;
    public static final int ec004 = 2130837525;
    public static final int ec004_n_en = 2130837526;
    public static final int ec004_n_ja = 2130837527;
    public static final int ec005 = 2130837528;
    public static final int ec005_n_en = 2130837529;
    public static final int ec005_n_ja = 2130837530;
    public static final int ec006 = 2130837531;
    public static final int ec006_n_en = 2130837532;
    public static final int ec006_n_ja = 2130837533;
    public static final int ec007 = 2130837534;
    public static final int ec007_n_en = 2130837535;
    public static final int ec007_n_ja = 2130837536;
    public static final int ec008 = 2130837537;
    public static final int ec008_n_en = 2130837538;
    public static final int ec008_n_ja = 2130837539;
    public static final int ec009 = 2130837540;
    public static final int ec009_n_en = 2130837541;
    public static final int ec009_n_ja = 2130837542;
    public static final int ec010 = 2130837543;
    public static final int ec010_n_en = 2130837544;
    public static final int ec010_n_ja = 2130837545;
    public static final int ec011 = 2130837546;
    public static final int ec011_n_en = 2130837547;
    public static final int ec011_n_ja = 2130837548;
    public static final int ec012 = 2130837549;
    public static final int ec012_n_en = 2130837550;
    public static final int ec012_n_ja = 2130837551;
    public static final int ec013 = 2130837552;
    public static final int ec013_n_en = 2130837553;
    public static final int ec013_n_ja = 2130837554;
    public static final int ec014 = 2130837555;
    public static final int ec014_n_en = 2130837556;
    public static final int ec014_n_ja = 2130837557;
    public static final int ec015 = 2130837558;
    public static final int ec015_n_en = 2130837559;
    public static final int ec015_n_ja = 2130837560;
    public static final int ec016 = 2130837561;
    public static final int ec016_n_en = 2130837562;
    public static final int ec016_n_ja = 2130837563;
    public static final int ec017 = 2130837564;
    public static final int ec017_n_en = 2130837565;
    public static final int ec017_n_ja = 2130837566;
    public static final int ec018 = 2130837567;
    public static final int ec018_n_en = 2130837568;
    public static final int ec018_n_ja = 2130837569;
    public static final int ec019 = 2130837570;
    public static final int ec019_n_en = 2130837571;
    public static final int ec019_n_ja = 2130837572;
    public static final int ec020 = 2130837573;
    public static final int ec020_n_en = 2130837574;
    public static final int ec020_n_ja = 2130837575;
    public static final int ec021 = 2130837576;
    public static final int ec021_n_en = 2130837577;
    public static final int ec021_n_ja = 2130837578;
    public static final int ec022 = 2130837579;
    public static final int ec022_n_en = 2130837580;
    public static final int ec022_n_ja = 2130837581;
    public static final int ec023 = 2130837582;
    public static final int ec023_n_en = 2130837583;
    public static final int ec023_n_ja = 2130837584;
    public static final int ec024 = 2130837585;
    public static final int ec024_n_en = 2130837586;
    public static final int ec024_n_ja = 2130837587;
    public static final int ec025 = 2130837588;
    public static final int ec025_n_en = 2130837589;
    public static final int ec025_n_ja = 2130837590;
    public static final int ec026 = 2130837591;
    public static final int ec026_n_en = 2130837592;
    public static final int ec026_n_ja = 2130837593;
    public static final int ec027 = 2130837594;
    public static final int ec027_n_en = 2130837595;
    public static final int ec027_n_ja = 2130837596;
    public static final int ec028 = 2130837597;
    public static final int ec028_n_en = 2130837598;
    public static final int ec028_n_ja = 2130837599;
    public static final int ec029 = 2130837600;
    public static final int ec029_n_en = 2130837601;
    public static final int ec029_n_ja = 2130837602;
    public static final int ec030 = 2130837603;
    public static final int ec030_n_en = 2130837604;
    public static final int ec030_n_ja = 2130837605;
    public static final int ec031 = 2130837606;
    public static final int ec031_n_en = 2130837607;
    public static final int ec031_n_ja = 2130837608;
    public static final int ec032 = 2130837609;
    public static final int ec032_n_en = 2130837610;
    public static final int ec032_n_ja = 2130837611;
    public static final int ec033 = 2130837612;
    public static final int ec033_n_en = 2130837613;
    public static final int ec033_n_ja = 2130837614;
    public static final int ec034 = 2130837615;
    public static final int ec034_n_en = 2130837616;
    public static final int ec034_n_ja = 2130837617;
    public static final int ec035 = 2130837618;
    public static final int ec035_n_en = 2130837619;
    public static final int ec035_n_ja = 2130837620;
    public static final int ec036 = 2130837621;
    public static final int ec036_n_en = 2130837622;
    public static final int ec036_n_ja = 2130837623;
    public static final int ec037 = 2130837624;
    public static final int ec037_n_en = 2130837625;
    public static final int ec037_n_ja = 2130837626;
    public static final int ec038 = 2130837627;
    public static final int ec038_n_en = 2130837628;
    public static final int ec038_n_ja = 2130837629;
    public static final int ec039 = 2130837630;
    public static final int ec039_n_en = 2130837631;
    public static final int ec039_n_ja = 2130837632;
    public static final int ec040 = 2130837633;
    public static final int ec040_n_en = 2130837634;
    public static final int ec040_n_ja = 2130837635;
    public static final int ec041 = 2130837636;
    public static final int ec041_n_en = 2130837637;
    public static final int ec041_n_ja = 2130837638;
    public static final int ec042 = 2130837639;
    public static final int ec042_n_en = 2130837640;
    public static final int ec042_n_ja = 2130837641;
    public static final int ec043 = 2130837642;
    public static final int ec043_n_en = 2130837643;
    public static final int ec043_n_ja = 2130837644;
    public static final int ec044 = 2130837645;
    public static final int ec044_n_en = 2130837646;
    public static final int ec044_n_ja = 2130837647;
    public static final int ec045 = 2130837648;
    public static final int ec045_n_en = 2130837649;
    public static final int ec045_n_ja = 2130837650;
    public static final int ec046 = 2130837651;
    public static final int ec046_n_en = 2130837652;
    public static final int ec046_n_ja = 2130837653;
    /**
     * ec047 is declared only with suffixed names, _en, _ja, _n_en and _n_ja, a group of four. The
     * three-per-number formula from ec000 therefore stops matching from this point on.
     */
    public static final int ec047_en = 2130837654;
    public static final int ec047_ja = 2130837655;
    public static final int ec047_n_en = 2130837656;
    public static final int ec047_n_ja = 2130837657;
    /**
     * ec048 also has the four suffixed names and adds a fifth, ec048_s, which sorts last because
     * 's' follows 'n'. ec048_en is 2130837658 and ec048_s is 2130837662.
     */
    public static final int ec048_en = 2130837658;
    public static final int ec048_ja = 2130837659;
    public static final int ec048_n_en = 2130837660;
    public static final int ec048_n_ja = 2130837661;
    public static final int ec048_s = 2130837662;
    /**
     * ec049 and ec050 return to three names each, but they sit 3 above the ec000 formula because
     * the two groups before them took one and two extra values. ec049 is 2130837663, whereas
     * 2130837513 + 3 × 49 = 2130837660.
     */
    public static final int ec049 = 2130837663;
    public static final int ec049_n_en = 2130837664;
    public static final int ec049_n_ja = 2130837665;
    public static final int ec050 = 2130837666;
    public static final int ec050_n_en = 2130837667;
    public static final int ec050_n_ja = 2130837668;
    /**
     * fbicon and fc000 are single entries between the ec and i groups, at 2130837669 and
     * 2130837670. fbicon comes first because 'b' sorts before 'c'.
     */
    public static final int fbicon = 2130837669;
    public static final int fc000 = 2130837670;
    /**
     * i000 has more names than the i entries after it: _a, _c, _e, _f, _g, _p and _stamp_f, seven
     * values from 2130837671 to 2130837677. _stamp_f comes after _p because 's' follows 'p'.
     */
    public static final int i000_a = 2130837671;
    public static final int i000_c = 2130837672;
    public static final int i000_e = 2130837673;
    public static final int i000_f = 2130837674;
    public static final int i000_g = 2130837675;
    public static final int i000_p = 2130837676;
    public static final int i000_stamp_f = 2130837677;
    /**
     * i001 mixes the _c, _e, _f pattern with four img044 and img045 names. These sort between _f
     * and _p because 'i' falls between 'f' and 'p'.
     */
    public static final int i001_c = 2130837678;
    public static final int i001_e = 2130837679;
    public static final int i001_f = 2130837680;
    /**
     * i001_img044_en to i001_img045_ja take four values, 2130837681 to 2130837684, which leaves
     * i001_p at 2130837685 directly after them.
     */
    public static final int i001_img044_en = 2130837681;
    public static final int i001_img044_ja = 2130837682;
    public static final int i001_img045_en = 2130837683;
    public static final int i001_img045_ja = 2130837684;
    public static final int i001_p = 2130837685;
    /**
     * From i002 to i020 each number has exactly three names, _c, _e and _f, in that order. So
     * iNNN_c equals 2130837686 + 3 × (NNN − 2); i010_c is 2130837686 + 24 = 2130837710, and i020_c
     * is 2130837686 + 54 = 2130837740.
     */
    public static final int i002_c = 2130837686;
    public static final int i002_e = 2130837687;
    public static final int i002_f = 2130837688;
    public static final int i003_c = 2130837689;
    public static final int i003_e = 2130837690;
    public static final int i003_f = 2130837691;
    public static final int i004_c = 2130837692;
    public static final int i004_e = 2130837693;
    public static final int i004_f = 2130837694;
    public static final int i005_c = 2130837695;
    public static final int i005_e = 2130837696;
    public static final int i005_f = 2130837697;
    public static final int i006_c = 2130837698;
    public static final int i006_e = 2130837699;
    public static final int i006_f = 2130837700;
    public static final int i007_c = 2130837701;
    public static final int i007_e = 2130837702;
    public static final int i007_f = 2130837703;
    public static final int i008_c = 2130837704;
    public static final int i008_e = 2130837705;
    public static final int i008_f = 2130837706;
    public static final int i009_c = 2130837707;
    public static final int i009_e = 2130837708;
    public static final int i009_f = 2130837709;
    public static final int i010_c = 2130837710;
    public static final int i010_e = 2130837711;
    public static final int i010_f = 2130837712;
    public static final int i011_c = 2130837713;
    public static final int i011_e = 2130837714;
    public static final int i011_f = 2130837715;
    public static final int i012_c = 2130837716;
    public static final int i012_e = 2130837717;
    public static final int i012_f = 2130837718;
    public static final int i013_c = 2130837719;
    public static final int i013_e = 2130837720;
    public static final int i013_f = 2130837721;
    public static final int i014_c = 2130837722;
    public static final int i014_e = 2130837723;
    public static final int i014_f = 2130837724;
    public static final int i015_c = 2130837725;
    public static final int i015_e = 2130837726;
    public static final int i015_f = 2130837727;
    public static final int i016_c = 2130837728;
    public static final int i016_e = 2130837729;
    public static final int i016_f = 2130837730;
    public static final int i017_c = 2130837731;
    public static final int i017_e = 2130837732;
    public static final int i017_f = 2130837733;
    public static final int i018_c = 2130837734;
    public static final int i018_e = 2130837735;
    public static final int i018_f = 2130837736;
    public static final int i019_c = 2130837737;
    public static final int i019_e = 2130837738;
    public static final int i019_f = 2130837739;
    public static final int i020_c = 2130837740;
    public static final int i020_e = 2130837741;
    public static final int i020_f = 2130837742;
    /**
     * i021 has _e_en and _e_ja where the other numbers have a single _e, making a group of four.
     * From i022 on, the _c values therefore run one above the formula above: i022_c is 2130837747,
     * not 2130837746.
     */
    public static final int i021_c = 2130837743;
    public static final int i021_e_en = 2130837744;
    public static final int i021_e_ja = 2130837745;
    public static final int i021_f = 2130837746;
    /**
     * i022 through i027 go back to three names per number, and i027_f at 2130837764 closes that
     * run.
     */
    public static final int i022_c = 2130837747;
    public static final int i022_e = 2130837748;
    public static final int i022_f = 2130837749;
    public static final int i023_c = 2130837750;
    public static final int i023_e = 2130837751;
    public static final int i023_f = 2130837752;
    public static final int i024_c = 2130837753;
    public static final int i024_e = 2130837754;
    public static final int i024_f = 2130837755;
    public static final int i025_c = 2130837756;
    public static final int i025_e = 2130837757;
    public static final int i025_f = 2130837758;
    public static final int i026_c = 2130837759;
    public static final int i026_e = 2130837760;
    public static final int i026_f = 2130837761;
    public static final int i027_c = 2130837762;
    public static final int i027_e = 2130837763;
    public static final int i027_f = 2130837764;
    /**
     * i028, i029 and i030 each have only _e, one value apiece, from 2130837765 to 2130837767.
     */
    public static final int i028_e = 2130837765;
    public static final int i029_e = 2130837766;
    public static final int i030_e = 2130837767;
    /**
     * icon sorts after i030_e because 'c' follows '0' in character order. It sorts before
     * img001_en because 'c' precedes 'm', and its value is 2130837768.
     */
    public static final int icon = 2130837768;
    /**
     * The img entries are not uniform: most numbers have an _en and _ja pair, and some have a
     * single plain name. img009 also has _3, _4 and _5 ahead of its pair because digits sort
     * before letters, so img009_3 is 2130837782 and img009_en is 2130837785.
     */
    public static final int img001_en = 2130837769;
    public static final int img001_ja = 2130837770;
    public static final int img002_en = 2130837771;
    public static final int img002_ja = 2130837772;
    public static final int img003 = 2130837773;
    public static final int img004_en = 2130837774;
    public static final int img004_ja = 2130837775;
    public static final int img005 = 2130837776;
    public static final int img006_en = 2130837777;
    public static final int img006_ja = 2130837778;
    public static final int img007 = 2130837779;
    public static final int img008_en = 2130837780;
    public static final int img008_ja = 2130837781;
    public static final int img009_3 = 2130837782;
    public static final int img009_4 = 2130837783;
    public static final int img009_5 = 2130837784;
    public static final int img009_en = 2130837785;
    public static final int img009_ja = 2130837786;
    public static final int img010_en = 2130837787;
    public static final int img010_ja = 2130837788;
    public static final int img011_en = 2130837789;
    public static final int img011_ja = 2130837790;
    public static final int img012_en = 2130837791;
    public static final int img012_ja = 2130837792;
    /**
     * From here the img numbers take one, two or three values each, so no fixed stride maps a
     * number to its value and each lookup has to go by name. img013 is 2130837793, and img015
     * takes the very next value, 2130837794.
     */
    public static final int img013 = 2130837793;
    public static final int img015 = 2130837794;
    public static final int img016 = 2130837795;
    public static final int img017 = 2130837796;
    public static final int img018 = 2130837797;
    /**
     * Like every _en and _ja pair in this table, img019_en and img019_ja differ by exactly one,
     * with _en the lower: 2130837798 and 2130837799.
     */
    public static final int img019_en = 2130837798;
    public static final int img019_ja = 2130837799;
    public static final int img020 = 2130837800;
    public static final int img021 = 2130837801;
    public static final int img022_en = 2130837802;
    public static final int img022_ja = 2130837803;
    /**
     * img023 and img038 each have both a plain name and an _en and _ja pair. The plain name sorts
     * first because it is a prefix of the others, so img023 is 2130837804 and img023_en is
     * 2130837805.
     */
    public static final int img023 = 2130837804;
    public static final int img023_en = 2130837805;
    public static final int img023_ja = 2130837806;
    public static final int img024_en = 2130837807;
    public static final int img024_ja = 2130837808;
    public static final int img025 = 2130837809;
    public static final int img026_en = 2130837810;
    public static final int img026_ja = 2130837811;
    public static final int img027_en = 2130837812;
    public static final int img027_ja = 2130837813;
    public static final int img028_en = 2130837814;
    public static final int img028_ja = 2130837815;
    public static final int img029_en = 2130837816;
    public static final int img029_ja = 2130837817;
    public static final int img030 = 2130837818;
    public static final int img031_en = 2130837819;
    public static final int img031_ja = 2130837820;
    public static final int img032 = 2130837821;
    public static final int img033_en = 2130837822;
    public static final int img033_ja = 2130837823;
    public static final int img034 = 2130837824;
    public static final int img035 = 2130837825;
    public static final int img036 = 2130837826;
    public static final int img037_en = 2130837827;
    public static final int img037_ja = 2130837828;
    public static final int img038 = 2130837829;
    public static final int img038_en = 2130837830;
    public static final int img038_ja = 2130837831;
    public static final int img039 = 2130837832;
    public static final int img040 = 2130837833;
    public static final int img041_en = 2130837834;
    public static final int img041_ja = 2130837835;
    public static final int img042 = 2130837836;
    public static final int img043 = 2130837837;
    /**
     * img100 through img102 follow img043 directly. img_045_intro comes after img102 because '_'
     * sorts after every digit, and it takes 2130837842.
     */
    public static final int img100_en = 2130837838;
    public static final int img100_ja = 2130837839;
    public static final int img101 = 2130837840;
    public static final int img102 = 2130837841;
    public static final int img_045_intro = 2130837842;
    /**
     * img_nekokan00 to img_nekokan08 take nine consecutive values, so img_nekokanNN equals
     * 2130837843 + NN; img_nekokan08 is 2130837851.
     */
    public static final int img_nekokan00 = 2130837843;
    public static final int img_nekokan01 = 2130837844;
    public static final int img_nekokan02 = 2130837845;
    public static final int img_nekokan03 = 2130837846;
    public static final int img_nekokan04 = 2130837847;
    public static final int img_nekokan05 = 2130837848;
    public static final int img_nekokan06 = 2130837849;
    public static final int img_nekokan07 = 2130837850;
    public static final int img_nekokan08 = 2130837851;
    /**
     * item000_en and item000_ja sort after all the img names because 't' follows 'm', taking
     * 2130837852 and 2130837853.
     */
    public static final int item000_en = 2130837852;
    public static final int item000_ja = 2130837853;
    /**
     * nekokan, nekokan_bg, nekokan_top and nekokan_top_en run from 2130837854 to 2130837857.
     * nekokan_top_en follows nekokan_top because a name sorts after any name that is its prefix.
     */
    public static final int nekokan = 2130837854;
    public static final int nekokan_bg = 2130837855;
    public static final int nekokan_top = 2130837856;
    public static final int nekokan_top_en = 2130837857;
    /**
     * ot000 through ot010 each have _c then _o, two consecutive values, so otNNN_c equals
     * 2130837858 + 2 × NNN; ot010_c is 2130837858 + 20 = 2130837878. ot011 has only _c, at
     * 2130837880.
     */
    public static final int ot000_c = 2130837858;
    public static final int ot000_o = 2130837859;
    public static final int ot001_c = 2130837860;
    public static final int ot001_o = 2130837861;
    public static final int ot002_c = 2130837862;
    public static final int ot002_o = 2130837863;
    public static final int ot003_c = 2130837864;
    public static final int ot003_o = 2130837865;
    public static final int ot004_c = 2130837866;
    public static final int ot004_o = 2130837867;
    public static final int ot005_c = 2130837868;
    public static final int ot005_o = 2130837869;
    public static final int ot006_c = 2130837870;
    public static final int ot006_o = 2130837871;
    public static final int ot007_c = 2130837872;
    public static final int ot007_o = 2130837873;
    public static final int ot008_c = 2130837874;
    public static final int ot008_o = 2130837875;
    public static final int ot009_c = 2130837876;
    public static final int ot009_o = 2130837877;
    public static final int ot010_c = 2130837878;
    public static final int ot010_o = 2130837879;
    public static final int ot011_c = 2130837880;
    /**
     * udi000 has seven names: _c, _f, _g, then _s and _sg each with _en and _ja, taking 2130837881
     * to 2130837887. _s sorts before _sg because it is their common prefix.
     */
    public static final int udi000_c = 2130837881;
    public static final int udi000_f = 2130837882;
    public static final int udi000_g = 2130837883;
    /**
     * In every udi number up to 009, the _s pair comes just before the _sg pair, so _sg_en equals
     * _s_en plus 2; here 2130837884 becomes 2130837886.
     */
    public static final int udi000_s_en = 2130837884;
    public static final int udi000_s_ja = 2130837885;
    public static final int udi000_sg_en = 2130837886;
    public static final int udi000_sg_ja = 2130837887;
    /**
     * udi001 through udi009 each have six names, the udi000 set without _g. So udiNNN_c equals
     * 2130837888 + 6 × (NNN − 1); udi005_c is 2130837888 + 24 = 2130837912, and udi009_c is
     * 2130837888 + 48 = 2130837936.
     */
    public static final int udi001_c = 2130837888;
    public static final int udi001_f = 2130837889;
    public static final int udi001_s_en = 2130837890;
    public static final int udi001_s_ja = 2130837891;
    public static final int udi001_sg_en = 2130837892;
    public static final int udi001_sg_ja = 2130837893;
    public static final int udi002_c = 2130837894;
    public static final int udi002_f = 2130837895;
    public static final int udi002_s_en = 2130837896;
    public static final int udi002_s_ja = 2130837897;
    public static final int udi002_sg_en = 2130837898;
    public static final int udi002_sg_ja = 2130837899;
    public static final int udi003_c = 2130837900;
    public static final int udi003_f = 2130837901;
    public static final int udi003_s_en = 2130837902;
    public static final int udi003_s_ja = 2130837903;
    public static final int udi003_sg_en = 2130837904;
    public static final int udi003_sg_ja = 2130837905;
    public static final int udi004_c = 2130837906;
    public static final int udi004_f = 2130837907;
    public static final int udi004_s_en = 2130837908;
    public static final int udi004_s_ja = 2130837909;
    public static final int udi004_sg_en = 2130837910;
    public static final int udi004_sg_ja = 2130837911;
    public static final int udi005_c = 2130837912;
    public static final int udi005_f = 2130837913;
    public static final int udi005_s_en = 2130837914;
    public static final int udi005_s_ja = 2130837915;
    public static final int udi005_sg_en = 2130837916;
    public static final int udi005_sg_ja = 2130837917;
    public static final int udi006_c = 2130837918;
    public static final int udi006_f = 2130837919;
    public static final int udi006_s_en = 2130837920;
    public static final int udi006_s_ja = 2130837921;
    public static final int udi006_sg_en = 2130837922;
    public static final int udi006_sg_ja = 2130837923;
    public static final int udi007_c = 2130837924;
    public static final int udi007_f = 2130837925;
    public static final int udi007_s_en = 2130837926;
    public static final int udi007_s_ja = 2130837927;
    public static final int udi007_sg_en = 2130837928;
    public static final int udi007_sg_ja = 2130837929;
    public static final int udi008_c = 2130837930;
    public static final int udi008_f = 2130837931;
    public static final int udi008_s_en = 2130837932;
    public static final int udi008_s_ja = 2130837933;
    public static final int udi008_sg_en = 2130837934;
    public static final int udi008_sg_ja = 2130837935;
    public static final int udi009_c = 2130837936;
    public static final int udi009_f = 2130837937;
    public static final int udi009_s_en = 2130837938;
    public static final int udi009_s_ja = 2130837939;
    public static final int udi009_sg_en = 2130837940;
    public static final int udi009_sg_ja = 2130837941;
    /**
     * From udi010 to udi027 only _c and _f remain, two per number, so udiNNN_c equals 2130837942 +
     * 2 × (NNN − 10). udi027_c is 2130837942 + 34 = 2130837976.
     */
    public static final int udi010_c = 2130837942;
    public static final int udi010_f = 2130837943;
    public static final int udi011_c = 2130837944;
    public static final int udi011_f = 2130837945;
    public static final int udi012_c = 2130837946;
    public static final int udi012_f = 2130837947;
    public static final int udi013_c = 2130837948;
    public static final int udi013_f = 2130837949;
    public static final int udi014_c = 2130837950;
    public static final int udi014_f = 2130837951;
    public static final int udi015_c = 2130837952;
    public static final int udi015_f = 2130837953;
    public static final int udi016_c = 2130837954;
    public static final int udi016_f = 2130837955;
    public static final int udi017_c = 2130837956;
    public static final int udi017_f = 2130837957;
    public static final int udi018_c = 2130837958;
    public static final int udi018_f = 2130837959;
    public static final int udi019_c = 2130837960;
    public static final int udi019_f = 2130837961;
    public static final int udi020_c = 2130837962;
    public static final int udi020_f = 2130837963;
    public static final int udi021_c = 2130837964;
    public static final int udi021_f = 2130837965;
    public static final int udi022_c = 2130837966;
    public static final int udi022_f = 2130837967;
    public static final int udi023_c = 2130837968;
    public static final int udi023_f = 2130837969;
    public static final int udi024_c = 2130837970;
    public static final int udi024_f = 2130837971;
    public static final int udi025_c = 2130837972;
    public static final int udi025_f = 2130837973;
    public static final int udi026_c = 2130837974;
    public static final int udi026_f = 2130837975;
    public static final int udi027_c = 2130837976;
    public static final int udi027_f = 2130837977;
    /**
     * uni alone takes 2130837978 and sorts before uni000_c00 because it is that name's prefix.
     */
    public static final int uni = 2130837978;
    /**
     * uni000 through uni008 each have four names, _c00, _c01, _f00 and _f01. So uniNNN_c00 equals
     * 2130837979 + 4 × NNN; uni008_c00 is 2130837979 + 32 = 2130838011.
     */
    public static final int uni000_c00 = 2130837979;
    public static final int uni000_c01 = 2130837980;
    public static final int uni000_f00 = 2130837981;
    public static final int uni000_f01 = 2130837982;
    public static final int uni001_c00 = 2130837983;
    public static final int uni001_c01 = 2130837984;
    public static final int uni001_f00 = 2130837985;
    public static final int uni001_f01 = 2130837986;
    public static final int uni002_c00 = 2130837987;
    public static final int uni002_c01 = 2130837988;
    public static final int uni002_f00 = 2130837989;
    public static final int uni002_f01 = 2130837990;
    public static final int uni003_c00 = 2130837991;
    public static final int uni003_c01 = 2130837992;
    public static final int uni003_f00 = 2130837993;
    public static final int uni003_f01 = 2130837994;
    public static final int uni004_c00 = 2130837995;
    public static final int uni004_c01 = 2130837996;
    public static final int uni004_f00 = 2130837997;
    public static final int uni004_f01 = 2130837998;
    public static final int uni005_c00 = 2130837999;
    public static final int uni005_c01 = 2130838000;
    public static final int uni005_f00 = 2130838001;
    public static final int uni005_f01 = 2130838002;
    public static final int uni006_c00 = 2130838003;
    public static final int uni006_c01 = 2130838004;
    public static final int uni006_f00 = 2130838005;
    public static final int uni006_f01 = 2130838006;
    public static final int uni007_c00 = 2130838007;
    public static final int uni007_c01 = 2130838008;
    public static final int uni007_f00 = 2130838009;
    public static final int uni007_f01 = 2130838010;
    public static final int uni008_c00 = 2130838011;
    public static final int uni008_c01 = 2130838012;
    public static final int uni008_f00 = 2130838013;
    public static final int uni008_f01 = 2130838014;
    /**
     * From uni009 on, only _c00 and _f00 appear, two per number. So uniNNN_c00 equals 2130838015 +
     * 2 × (NNN − 9); uni027_c00 is 2130838015 + 36 = 2130838051.
     */
    public static final int uni009_c00 = 2130838015;
    public static final int uni009_f00 = 2130838016;
    public static final int uni010_c00 = 2130838017;
    public static final int uni010_f00 = 2130838018;
    public static final int uni011_c00 = 2130838019;
    public static final int uni011_f00 = 2130838020;
    public static final int uni012_c00 = 2130838021;
    public static final int uni012_f00 = 2130838022;
    public static final int uni013_c00 = 2130838023;
    public static final int uni013_f00 = 2130838024;
    public static final int uni014_c00 = 2130838025;
    public static final int uni014_f00 = 2130838026;
    public static final int uni015_c00 = 2130838027;
    public static final int uni015_f00 = 2130838028;
    public static final int uni016_c00 = 2130838029;
    public static final int uni016_f00 = 2130838030;
    public static final int uni017_c00 = 2130838031;
    public static final int uni017_f00 = 2130838032;
    public static final int uni018_c00 = 2130838033;
    public static final int uni018_f00 = 2130838034;
    public static final int uni019_c00 = 2130838035;
    public static final int uni019_f00 = 2130838036;
    public static final int uni020_c00 = 2130838037;
    public static final int uni020_f00 = 2130838038;
    public static final int uni021_c00 = 2130838039;
    public static final int uni021_f00 = 2130838040;
    public static final int uni022_c00 = 2130838041;
    public static final int uni022_f00 = 2130838042;
    public static final int uni023_c00 = 2130838043;
    public static final int uni023_f00 = 2130838044;
    public static final int uni024_c00 = 2130838045;
    public static final int uni024_f00 = 2130838046;
    public static final int uni025_c00 = 2130838047;
    public static final int uni025_f00 = 2130838048;
    public static final int uni026_c00 = 2130838049;
    public static final int uni026_f00 = 2130838050;
    public static final int uni027_c00 = 2130838051;
    /**
     * Last value in the run, 2130838052, which is 548 above bar_iphone4. It sits 2147483647 −
     * 2130838052 = 16645595 below Integer.MAX_VALUE, so every value here is positive and fits an
     * int without overflow.
     */
    public static final int uni027_f00 = 2130838052;
}
