/*
 * Maps resource names to the integer identifiers that Android resource APIs take, grouped into one
 * nested class per resource kind: animations, theme attributes, colors, dimensions, drawables,
 * view ids, integers, layouts, menus, raw files, strings, styles and styleable attribute sets.
 * Every field but the single array in styleable is a public static int that is not final. Each
 * value is therefore read when its nested class is first used and is never inlined into calling
 * classes. The only value not written as a literal is attr.colorAccent, copied from R at
 * initialization. The styleable array repeats three attr values so that its indices line up with
 * them.
 */
package com.lanretia.ladychat;

/**
 * Holds no state of its own and declares no methods. The JVM initializes each nested class
 * separately the first time one of its fields is touched, so a failure while initializing one
 * kind, such as attr reading R, does not stop another kind like color from loading. Because no
 * field is final, a value changed here reaches callers at run time without recompiling them. Any
 * code can also reassign a field, which would change every later lookup made through it.
 */
public final class AppResources {
    /**
     * Animation resource ids, handed to APIs such as AnimationUtils.loadAnimation or
     * Activity.overridePendingTransition. Those calls look the id up in the packaged resource
     * table, and an id the table does not contain makes the lookup throw
     * Resources.NotFoundException rather than return a default. Merely reading one of these ints
     * never touches resources.
     */
    public static final class anim {
        public static int blink = 2130771980;
        public static int fadein = 2130771997;
        public static int fadeout = 2130771998;
        public static int hold = 2130772000;
        public static int rotate = 2130772016;
        /**
         * The four slide ids are separate resources with consecutive ids from 2130772017 to
         * 2130772020. When two of them are passed as a transition pair, the first argument
         * animates the incoming screen and the second the outgoing one. Swapping the order
         * therefore swaps which screen each animation runs on.
         */
        public static int slideinleft = 2130772017;
        public static int slideinright = 2130772018;
        public static int slideoutleft = 2130772019;
        public static int slideoutright = 2130772020;
        /**
         * zoomin and zoominfast are separate resources with consecutive ids 2130772021 and
         * 2130772022, not one animation with a speed setting. Switching between them means naming
         * a different field, and the same holds for zoomout and zoomoutfast at 2130772023 and
         * 2130772024.
         */
        public static int zoomin = 2130772021;
        public static int zoominfast = 2130772022;
        public static int zoomout = 2130772023;
        public static int zoomoutfast = 2130772024;
    }
    /**
     * Theme attribute ids. An attribute id names a slot that the current theme fills, not a color
     * or drawable itself. Callers resolve it first, for example through Theme.resolveAttribute
     * into a TypedValue, and then use the resource or value that comes back. Passing one of these
     * ids straight to getColor or getDrawable asks for a resource of the wrong kind.
     */
    public static final class attr {
        /**
         * border_color, border_overlay and border_width hold 2130968737, 2130968738 and
         * 2130968739, the same three numbers written out in styleable.CircleImageView. That array
         * does not reference these fields. Renumbering one side alone therefore makes styleable
         * lookups read a different attribute than these fields name.
         */
        public static int border_color = 2130968737;
        public static int border_overlay = 2130968738;
        public static int border_width = 2130968739;
        // aapt gives attributes type 1, so this one is read from R rather than pinned to 2130968868.
        public static int colorAccent = R.attr.colorAccent;
        /**
         * This attr.colorPrimaryLight is a theme slot, and it is a different resource from the
         * numbered color.colorPrimaryLight1 to colorPrimaryLight10 entries. Resolving it yields
         * whichever color the active style assigns, while each color field names one fixed color
         * resource.
         */
        public static int colorPrimaryLight = 2130968909;
        /**
         * The my-prefixed attribute ids run from 2130969491 to 2130969525 with gaps, such as
         * 2130969493 for mybackground followed by 2130969498 for mychannelbutton. No id here can
         * be computed from another by adding an offset, so each one has to be reached by its field
         * name.
         */
        public static int myaddfriendsbutton = 2130969491;
        public static int mybackbutton = 2130969492;
        public static int mybackground = 2130969493;
        public static int mychannelbutton = 2130969498;
        public static int mychathintcolor = 2130969500;
        public static int mychattextcolor = 2130969501;
        public static int mydotsbutton = 2130969507;
        public static int myeditbackground = 2130969508;
        public static int myeditforeground = 2130969509;
        public static int myforeground = 2130969510;
        public static int myfriendsbutton = 2130969511;
        public static int myhelpbutton = 2130969512;
        public static int myinvtextcolor = 2130969515;
        public static int mylightforeground = 2130969516;
        public static int mymenutextcolor = 2130969517;
        public static int myprofilebutton = 2130969522;
        public static int mysectioncolor = 2130969523;
        public static int mysharebutton = 2130969525;
        /**
         * The sendicon attribute is a single theme slot, while drawable.sendicon1 to sendicon10
         * are ten separate drawables. Resolving this attribute under a given theme returns
         * whichever resource that theme assigns to it, and nothing in this class fixes which one
         * that is.
         */
        public static int sendicon = 2130969637;
    }
    /**
     * Color resource ids, read with Context.getColor or ContextCompat.getColor into an ARGB int.
     * Most entries come in numbered series of ten: colorAccent, colorHint, colorPrimary,
     * colorPrimaryDark, colorPrimaryLight, colorPrimaryLighter, textColorPrimary and
     * textColorSecondary. The rest are one pair of colorPrimaryAlpha entries and a set of named
     * color_ entries.
     */
    public static final class color {
        /**
         * Within each numbered series the ids follow the text order of the names rather than
         * numeric order, so the 10 entry sits between 1 and 2. For example, colorAccent1 is
         * 2131099739, colorAccent10 is 2131099740 and colorAccent2 is 2131099741. Code that picks
         * a color by series number therefore cannot add the number to the first id. It has to name
         * the field, since this class offers no array or lookup method for a series.
         */
        public static int colorAccent1 = 2131099739;
        public static int colorAccent10 = 2131099740;
        public static int colorAccent2 = 2131099741;
        public static int colorAccent3 = 2131099742;
        public static int colorAccent4 = 2131099743;
        public static int colorAccent5 = 2131099744;
        public static int colorAccent6 = 2131099745;
        public static int colorAccent7 = 2131099746;
        public static int colorAccent8 = 2131099747;
        public static int colorAccent9 = 2131099748;
        /**
         * The colorHint series starts at 2131099751, three above colorAccent9 at 2131099748, so
         * even neighbouring series are not contiguous. The skipped numbers belong to no field in
         * this class.
         */
        public static int colorHint1 = 2131099751;
        public static int colorHint10 = 2131099752;
        public static int colorHint2 = 2131099753;
        public static int colorHint3 = 2131099754;
        public static int colorHint4 = 2131099755;
        public static int colorHint5 = 2131099756;
        public static int colorHint6 = 2131099757;
        public static int colorHint7 = 2131099758;
        public static int colorHint8 = 2131099759;
        public static int colorHint9 = 2131099760;
        public static int colorPrimary1 = 2131099762;
        public static int colorPrimary10 = 2131099763;
        public static int colorPrimary2 = 2131099764;
        public static int colorPrimary3 = 2131099765;
        public static int colorPrimary4 = 2131099766;
        public static int colorPrimary5 = 2131099767;
        public static int colorPrimary6 = 2131099768;
        public static int colorPrimary7 = 2131099769;
        public static int colorPrimary8 = 2131099770;
        public static int colorPrimary9 = 2131099771;
        /**
         * Only two alpha entries exist, colorPrimaryAlpha1 and colorPrimaryAlpha2. A caller that
         * walks the ten-entry series by number has no alpha counterpart for numbers 3 to 10.
         */
        public static int colorPrimaryAlpha1 = 2131099773;
        public static int colorPrimaryAlpha2 = 2131099774;
        public static int colorPrimaryDark1 = 2131099776;
        public static int colorPrimaryDark10 = 2131099777;
        public static int colorPrimaryDark2 = 2131099778;
        public static int colorPrimaryDark3 = 2131099779;
        public static int colorPrimaryDark4 = 2131099780;
        public static int colorPrimaryDark5 = 2131099781;
        public static int colorPrimaryDark6 = 2131099782;
        public static int colorPrimaryDark7 = 2131099783;
        public static int colorPrimaryDark8 = 2131099784;
        public static int colorPrimaryDark9 = 2131099785;
        public static int colorPrimaryLight1 = 2131099787;
        public static int colorPrimaryLight10 = 2131099788;
        public static int colorPrimaryLight2 = 2131099789;
        public static int colorPrimaryLight3 = 2131099790;
        public static int colorPrimaryLight4 = 2131099791;
        public static int colorPrimaryLight5 = 2131099792;
        public static int colorPrimaryLight6 = 2131099793;
        public static int colorPrimaryLight7 = 2131099794;
        public static int colorPrimaryLight8 = 2131099795;
        public static int colorPrimaryLight9 = 2131099796;
        public static int colorPrimaryLighter1 = 2131099797;
        public static int colorPrimaryLighter10 = 2131099798;
        public static int colorPrimaryLighter2 = 2131099799;
        public static int colorPrimaryLighter3 = 2131099800;
        public static int colorPrimaryLighter4 = 2131099801;
        public static int colorPrimaryLighter5 = 2131099802;
        public static int colorPrimaryLighter6 = 2131099803;
        public static int colorPrimaryLighter7 = 2131099804;
        public static int colorPrimaryLighter8 = 2131099805;
        public static int colorPrimaryLighter9 = 2131099806;
        /**
         * The color_ entries are single named colors outside the numbered series. Names ending in
         * _dim, _trans or _trans_more are separate resources with their own ids, for example
         * color_white 2131099847, color_white_trans 2131099848 and color_white_trans_more
         * 2131099849. Nothing here derives one color from another.
         */
        public static int color_acqua = 2131099807;
        public static int color_almost_white = 2131099808;
        public static int color_black = 2131099810;
        public static int color_border = 2131099811;
        public static int color_bubble_border = 2131099812;
        public static int color_button_border = 2131099813;
        public static int color_button_text = 2131099814;
        public static int color_coral = 2131099815;
        public static int color_dark = 2131099816;
        public static int color_dark_red = 2131099817;
        public static int color_dark_translucent = 2131099818;
        public static int color_darkhint = 2131099819;
        public static int color_dialog = 2131099820;
        public static int color_dialog_button = 2131099821;
        public static int color_dimming = 2131099822;
        public static int color_gray = 2131099823;
        public static int color_header = 2131099824;
        public static int color_hint = 2131099825;
        public static int color_light_apricot = 2131099826;
        public static int color_light_apricot_dim = 2131099827;
        public static int color_light_coral = 2131099828;
        public static int color_light_red = 2131099829;
        public static int color_light_sky_blue = 2131099830;
        public static int color_light_sky_blue_dim = 2131099831;
        public static int color_link = 2131099832;
        public static int color_msg_recipient = 2131099833;
        public static int color_msg_sender = 2131099834;
        public static int color_popup_bg = 2131099835;
        public static int color_popup_border = 2131099836;
        public static int color_profile_header = 2131099837;
        public static int color_profileview_header = 2131099838;
        public static int color_sky_blue = 2131099840;
        public static int color_text = 2131099841;
        public static int color_textentry = 2131099842;
        public static int color_textentry_bg = 2131099843;
        public static int color_textentryhint = 2131099844;
        public static int color_toast = 2131099845;
        public static int color_transparent = 2131099846;
        public static int color_white = 2131099847;
        public static int color_white_trans = 2131099848;
        public static int color_white_trans_more = 2131099849;
        /**
         * textColorPrimary1 is 2131100628, a jump of 779 from color_white_trans_more at
         * 2131099849. Position in this listing therefore says nothing about the distance between
         * ids, and callers should reach entries only through their field names.
         */
        public static int textColorPrimary1 = 2131100628;
        public static int textColorPrimary10 = 2131100629;
        public static int textColorPrimary2 = 2131100630;
        public static int textColorPrimary3 = 2131100631;
        public static int textColorPrimary4 = 2131100632;
        public static int textColorPrimary5 = 2131100633;
        public static int textColorPrimary6 = 2131100634;
        public static int textColorPrimary7 = 2131100635;
        public static int textColorPrimary8 = 2131100636;
        public static int textColorPrimary9 = 2131100637;
        public static int textColorSecondary1 = 2131100638;
        public static int textColorSecondary10 = 2131100639;
        public static int textColorSecondary2 = 2131100640;
        public static int textColorSecondary3 = 2131100641;
        public static int textColorSecondary4 = 2131100642;
        public static int textColorSecondary5 = 2131100643;
        public static int textColorSecondary6 = 2131100644;
        public static int textColorSecondary7 = 2131100645;
        public static int textColorSecondary8 = 2131100646;
        public static int textColorSecondary9 = 2131100647;
    }
    /**
     * Dimension resource ids. Resources.getDimension returns the value as a float in pixels for
     * the current display, getDimensionPixelOffset truncates it to an int, and
     * getDimensionPixelSize rounds it. The same id can therefore yield different integers
     * depending on which call reads it.
     */
    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int banner_height = 2131165316;
        public static int big_text_size = 2131165317;
        public static int button_margin = 2131165325;
        public static int button_size = 2131165326;
        public static int close_button_size = 2131165334;
        public static int close_margin = 2131165335;
        public static int close_padding = 2131165336;
        public static int close_searchbutton_size = 2131165337;
        public static int conversation_time = 2131165346;
        public static int editor_big_padding = 2131165408;
        public static int editor_margin = 2131165409;
        public static int editor_padding = 2131165410;
        public static int header_height = 2131165422;
        public static int invite_margin = 2131165431;
        public static int invite_margin_xl = 2131165432;
        public static int list_extra_padding = 2131165439;
        public static int list_margin = 2131165440;
        public static int list_padding = 2131165441;
        /**
         * Several dimensions have an _xl twin, such as list_profile_size 2131165442 and
         * list_profile_size_xl 2131165443, or list_row and list_row_xl. Each twin is its own
         * resource, so a caller picks the other size by naming the other field; no scaling happens
         * in this class.
         */
        public static int list_profile_size = 2131165442;
        public static int list_profile_size_xl = 2131165443;
        public static int list_row = 2131165444;
        public static int list_row_xl = 2131165445;
        /**
         * medium_text_size is 2131165873 while list_row_xl is 2131165445, so ids are not packed
         * tightly even within one kind. The numbering comes from the resource table, not from the
         * order of these lines.
         */
        public static int medium_text_size = 2131165873;
        public static int menu_horizontal_margin = 2131165875;
        public static int menu_vertical_margin = 2131165876;
        public static int msg_padding = 2131165879;
        public static int msg_row = 2131165880;
        public static int neg_list_padding = 2131166082;
        public static int photo_button_size = 2131166099;
        public static int photo_size = 2131166100;
        public static int profile_left = 2131166106;
        public static int profile_size = 2131166107;
        public static int select_button_size = 2131166124;
        public static int small_text_size = 2131166125;
        public static int smenu_button_size = 2131166128;
        public static int text_size = 2131166131;
    }
    /**
     * Drawable resource ids, loaded with ContextCompat.getDrawable or set through setImageResource
     * or setBackgroundResource. Each load goes through the resource table, so an id missing from
     * the packaged table fails at that call and not when the int is read here.
     */
    public static final class drawable {
        public static int abook44 = 2131230850;
        public static int addfriend100 = 2131230851;
        public static int addfriend100_white = 2131230852;
        public static int addfriends_dark = 2131230853;
        public static int addfriends_white = 2131230854;
        /**
         * Many icons come as _dark and _white pairs with consecutive ids, such as back_dark
         * 2131230991 and back_white 2131230992. They are independent drawables, and a caller
         * chooses between them by naming one field or the other.
         */
        public static int back_dark = 2131230991;
        public static int back_white = 2131230992;
        public static int border = 2131231003;
        public static int button = 2131231015;
        public static int buttonrect = 2131231016;
        public static int buttonround = 2131231017;
        public static int buttonrounded = 2131231018;
        public static int delete60 = 2131231057;
        public static int disliked100 = 2131231067;
        public static int dots_dark = 2131231068;
        public static int dots_white = 2131231069;
        public static int female = 2131231099;
        public static int friends100 = 2131231111;
        public static int friends_dark = 2131231112;
        public static int friends_white = 2131231113;
        public static int globe100 = 2131231114;
        public static int help_dark = 2131231129;
        public static int help_white = 2131231130;
        public static int helppadded = 2131231131;
        public static int hitext = 2131231132;
        public static int horizline = 2131231133;
        public static int ic_launcher = 2131231147;
        public static int line = 2131231172;
        public static int menubar = 2131231204;
        public static int message100 = 2131231205;
        public static int message100p = 2131231206;
        public static int more44 = 2131231311;
        public static int msg100 = 2131231312;
        public static int msg100p = 2131231313;
        public static int offblack = 2131231379;
        public static int onblack = 2131231383;
        public static int pen22 = 2131231393;
        public static int photo44 = 2131231410;
        public static int placeholder = 2131231413;
        public static int popround = 2131231417;
        public static int profile_dark = 2131231426;
        public static int profile_white = 2131231427;
        public static int redbutton = 2131231436;
        public static int redbuttonround = 2131231437;
        public static int redbuttonrounded = 2131231438;
        public static int redpopround = 2131231439;
        public static int rounded = 2131231441;
        public static int roundgray = 2131231448;
        public static int roundgrayer = 2131231449;
        public static int search100 = 2131231452;
        /**
         * sendicon1 to sendicon10 are ten drawables whose ids follow text order. sendicon10 is
         * 2131231454, one above sendicon1 and one below sendicon2. A number from 1 to 10 therefore
         * has to be mapped to its field explicitly.
         */
        public static int sendicon1 = 2131231453;
        public static int sendicon10 = 2131231454;
        public static int sendicon2 = 2131231455;
        public static int sendicon3 = 2131231456;
        public static int sendicon4 = 2131231457;
        public static int sendicon5 = 2131231458;
        public static int sendicon6 = 2131231459;
        public static int sendicon7 = 2131231460;
        public static int sendicon8 = 2131231461;
        public static int sendicon9 = 2131231462;
        public static int shadowround = 2131231479;
        public static int share_dark = 2131231481;
        public static int share_white = 2131231482;
        public static int sharewhite = 2131231483;
        public static int slash = 2131231485;
        public static int slash_eee = 2131231486;
        public static int slash_red = 2131231487;
        public static int textcursor = 2131231502;
        public static int topic_dark = 2131231513;
        public static int topic_white = 2131231514;
        public static int topicpadding = 2131231515;
        public static int transbutton = 2131231516;
        public static int transpopround = 2131231517;
        public static int trecview = 2131231520;
        public static int tview = 2131231521;
        public static int tvrecround = 2131231522;
        public static int tvround = 2131231523;
        public static int unfriend100 = 2131231524;
        public static int whitebuttonround = 2131231531;
        public static int whitebuttonrounded = 2131231532;
    }
    /**
     * View ids, matched against the android:id values in inflated layouts. findViewById returns
     * null when the inflated hierarchy lacks the id, so an id here is only useful with a layout
     * that declares it. If several views in one tree share an id, the search returns the first
     * match it meets.
     */
    public static final class id {
        public static int about = 2131361806;
        public static int aboutbox = 2131361807;
        public static int aboutentry = 2131361808;
        public static int addabout = 2131361875;
        public static int addphoto = 2131361876;
        public static int addprofilephotos = 2131361877;
        public static int age = 2131361880;
        public static int alertagain = 2131361924;
        public static int alertcancel = 2131361926;
        public static int alertmain = 2131361927;
        public static int alerttext = 2131361929;
        public static int alerttextbox = 2131361930;
        public static int bannerlayout = 2131361983;
        public static int blockbutton = 2131361996;
        public static int blocker = 2131361997;
        public static int blockme = 2131361999;
        public static int bottomitem0 = 2131362020;
        /**
         * The button_ ids run from 2131362040 to 2131362080 but skip 2131362065, 2131362070 and
         * 2131362078. A loop over that range would hit numbers with no field here, so callers must
         * list the fields they want.
         */
        public static int button_ar = 2131362040;
        public static int button_bg = 2131362041;
        public static int button_bs = 2131362042;
        public static int button_cs = 2131362043;
        public static int button_da = 2131362044;
        public static int button_de = 2131362045;
        public static int button_el = 2131362046;
        public static int button_en = 2131362047;
        public static int button_es = 2131362048;
        public static int button_fa = 2131362049;
        public static int button_fi = 2131362050;
        public static int button_fr = 2131362051;
        public static int button_gomore = 2131362052;
        public static int button_hi = 2131362053;
        public static int button_hr = 2131362054;
        public static int button_hu = 2131362055;
        public static int button_id = 2131362056;
        public static int button_it = 2131362057;
        public static int button_ja = 2131362058;
        public static int button_ko = 2131362059;
        public static int button_ms = 2131362060;
        public static int button_nb = 2131362061;
        public static int button_nl = 2131362062;
        public static int button_pl = 2131362063;
        public static int button_pt = 2131362064;
        public static int button_ro = 2131362066;
        public static int button_ru = 2131362067;
        public static int button_sk = 2131362068;
        public static int button_sr = 2131362069;
        public static int button_sv = 2131362071;
        public static int button_sw = 2131362072;
        public static int button_th = 2131362073;
        public static int button_tl = 2131362074;
        public static int button_tr = 2131362075;
        public static int button_uk = 2131362076;
        public static int button_upload = 2131362077;
        public static int button_vi = 2131362079;
        public static int button_zh = 2131362080;
        public static int buttonaccept = 2131362081;
        public static int buttonbar = 2131362083;
        public static int buttondecline = 2131362085;
        public static int buttondone = 2131362086;
        /**
         * channel0 to channel4 and tchannel0 to tchannel4 are two parallel sets of five view ids,
         * indexed 0 to 4, and an index outside that range has no id here. string.channel0 to
         * channel4 share the same suffixes but are string ids with different values: id.channel0
         * is 2131362149 and string.channel0 is 2131951963.
         */
        public static int channel0 = 2131362149;
        public static int channel1 = 2131362150;
        public static int channel2 = 2131362151;
        public static int channel3 = 2131362152;
        public static int channel4 = 2131362153;
        public static int channelbox = 2131362154;
        public static int channelhead = 2131362155;
        public static int channelmain = 2131362156;
        public static int channelrow = 2131362157;
        public static int channeltitle = 2131362158;
        public static int chat_post = 2131362159;
        public static int chat_post_image = 2131362160;
        public static int chatarea = 2131362161;
        public static int chatbar = 2131362162;
        public static int chatentry = 2131362163;
        public static int chatmain = 2131362164;
        public static int chatpost = 2131362165;
        /**
         * A name can appear in more than one nested class with unrelated values. id.conversation
         * is 2131362190 while layout.conversation is 2131558476, so passing the layout field to
         * findViewById, or the id field to an inflater, looks up the wrong kind of resource.
         */
        public static int conversation = 2131362190;
        public static int conversationrow = 2131362191;
        public static int delete1 = 2131362264;
        public static int deletemessage = 2131362265;
        public static int deleterequest = 2131362266;
        public static int dialogsearch = 2131362280;
        public static int dislike1 = 2131362300;
        public static int dislike2 = 2131362301;
        public static int dislikebox = 2131362302;
        public static int dislikehead = 2131362303;
        public static int dislikemain = 2131362304;
        public static int dislikenick = 2131362305;
        public static int doneinvites = 2131362306;
        public static int doneonline = 2131362307;
        public static int dummysend = 2131362318;
        public static int editbar = 2131362326;
        public static int editmessage = 2131362327;
        public static int frameattachments = 2131362402;
        public static int framerow = 2131362403;
        public static int friendchatarea = 2131362404;
        public static int friendchatentry = 2131362405;
        public static int friendchatpage = 2131362406;
        public static int friendeditbar = 2131362407;
        public static int friendonline = 2131362408;
        public static int friendrequest = 2131362409;
        public static int friendrequestbutton = 2131362410;
        public static int friendsmain = 2131362412;
        public static int friendsonline = 2131362413;
        public static int friendthumbs = 2131362414;
        public static int getuserposts = 2131362424;
        public static int hidebutton = 2131362450;
        public static int hideme = 2131362451;
        public static int ibutton_addfriend = 2131362464;
        public static int ibutton_addfriend_num = 2131362465;
        public static int ibutton_back = 2131362466;
        public static int ibutton_channel = 2131362467;
        public static int ibutton_friendhelp = 2131362468;
        public static int ibutton_friendlist = 2131362469;
        public static int ibutton_gofriends = 2131362470;
        public static int ibutton_messages = 2131362471;
        public static int ibutton_new_messages = 2131362472;
        public static int ibutton_online = 2131362473;
        public static int ibutton_profile = 2131362474;
        public static int ibutton_search = 2131362475;
        public static int ibutton_share = 2131362476;
        public static int imagerow = 2131362486;
        public static int imagerowdelete = 2131362487;
        public static int imagerowphoto = 2131362488;
        public static int invite_accept = 2131362503;
        public static int invite_block = 2131362504;
        public static int invite_decline = 2131362505;
        public static int invite_image = 2131362506;
        public static int invite_name = 2131362507;
        public static int invite_time = 2131362508;
        public static int invite_wrapper = 2131362509;
        public static int inviterow = 2131362510;
        public static int invitesarea = 2131362511;
        public static int invitesbar = 2131362512;
        public static int inviteslist = 2131362513;
        public static int lastonline = 2131362521;
        public static int like1 = 2131362540;
        public static int likebox = 2131362541;
        public static int likehead = 2131362542;
        public static int likemain = 2131362543;
        public static int likenick = 2131362544;
        public static int listarea = 2131362554;
        public static int location = 2131362555;
        public static int menu_english = 2131362607;
        public static int menu_lang = 2131362608;
        public static int menu_logger = 2131362609;
        public static int menu_messages = 2131362610;
        public static int menu_online = 2131362611;
        public static int menu_profile = 2131362612;
        public static int menu_search = 2131362613;
        public static int message = 2131362615;
        public static int messagedelete = 2131362617;
        public static int messagerow = 2131362618;
        public static int messaging = 2131362619;
        public static int more1 = 2131362636;
        public static int more2 = 2131362637;
        public static int more3 = 2131362638;
        public static int morebox = 2131362639;
        public static int moremain = 2131362640;
        public static int mylist = 2131362691;
        public static int name = 2131362706;
        public static int nick = 2131362731;
        public static int nickbox = 2131362732;
        public static int nickentry = 2131362733;
        public static int nickmain = 2131362734;
        public static int nicksubmit = 2131362735;
        public static int online = 2131362802;
        public static int onlinearea = 2131362803;
        public static int onlinebar = 2131362804;
        public static int onlinelist = 2131362805;
        public static int onlinetitle = 2131362806;
        public static int pagetitle = 2131362830;
        public static int pendingtitle = 2131362847;
        public static int poplang = 2131362876;
        public static int poplogger = 2131362877;
        public static int post_time = 2131362880;
        public static int post_topic = 2131362881;
        public static int postingaddphoto = 2131362882;
        public static int postingattachments = 2131362883;
        public static int postingbar = 2131362884;
        public static int postingentry = 2131362885;
        public static int postingmain = 2131362886;
        public static int postingsubbar = 2131362887;
        public static int postingsubmit = 2131362888;
        public static int postingtext = 2131362889;
        public static int postingtitle = 2131362890;
        public static int postingwriteicon = 2131362891;
        public static int profile_frame = 2131362905;
        public static int profile_image = 2131362906;
        public static int profile_name = 2131362907;
        public static int profileback = 2131362908;
        public static int profilebar = 2131362909;
        public static int profileimages = 2131362910;
        public static int profilemain = 2131362911;
        public static int profileoptions = 2131362912;
        public static int profilepicture = 2131362913;
        public static int profilesubbar = 2131362914;
        public static int profiletitle = 2131362915;
        public static int realchatarea = 2131362971;
        public static int receiver = 2131362972;
        public static int removefriend = 2131362975;
        public static int rules = 2131363027;
        public static int rulestitle = 2131363028;
        public static int searchbox = 2131363056;
        public static int searchcancel = 2131363057;
        public static int searchpen = 2131363058;
        public static int searchsubmit = 2131363059;
        public static int sendblockrequest = 2131363063;
        public static int sender = 2131363065;
        public static int sendfriendrequest = 2131363066;
        public static int sendmessagebar = 2131363067;
        public static int sendmessagebutton = 2131363068;
        public static int sendmessagemain = 2131363069;
        public static int sendmessagesubbar = 2131363070;
        public static int sendmessagesubmit = 2131363071;
        public static int sendmessagetext = 2131363072;
        public static int sendmessagetitle = 2131363073;
        public static int sendmessagewriteicon = 2131363074;
        public static int sendusermessage = 2131363075;
        public static int sepline = 2131363076;
        public static int status = 2131363215;
        public static int talkbox = 2131363250;
        public static int talkcancel = 2131363251;
        public static int talkentry = 2131363252;
        public static int talkframe = 2131363253;
        public static int talkmain = 2131363254;
        public static int talkpen = 2131363255;
        public static int talksend = 2131363256;
        public static int talksubmit = 2131363257;
        public static int talktext = 2131363258;
        public static int tchannel0 = 2131363267;
        public static int tchannel1 = 2131363268;
        public static int tchannel2 = 2131363269;
        public static int tchannel3 = 2131363270;
        public static int tchannel4 = 2131363271;
        public static int tchanneltitle = 2131363272;
        public static int terms1 = 2131363276;
        public static int terms2 = 2131363277;
        public static int terms3 = 2131363278;
        public static int terms4 = 2131363279;
        public static int textbox = 2131363315;
        public static int texttext = 2131363326;
        public static int texttopic = 2131363327;
        public static int theabout = 2131363329;
        public static int theage = 2131363330;
        public static int thelocation = 2131363341;
        public static int thelogs = 2131363342;
        public static int thestatus = 2131363345;
        public static int thumblayout = 2131363346;
        public static int thumbphoto = 2131363347;
        public static int time = 2131363348;
        public static int topicbox = 2131363367;
        public static int topiccancel = 2131363368;
        public static int topicmain = 2131363369;
        public static int topicsubmit = 2131363370;
        /**
         * trow1 has no matching trow1title id, while trow2 to trow5 each have one. Code that looks
         * up a title for every row must treat the first row separately.
         */
        public static int trow1 = 2131363386;
        public static int trow2 = 2131363387;
        public static int trow2title = 2131363388;
        public static int trow3 = 2131363389;
        public static int trow3title = 2131363390;
        public static int trow4 = 2131363391;
        public static int trow4title = 2131363392;
        public static int trow5 = 2131363393;
        public static int trow5title = 2131363394;
        public static int tv_messages = 2131363404;
        public static int tv_online = 2131363405;
        public static int tv_search = 2131363406;
        public static int unfriend1 = 2131363413;
        public static int unfriendbox = 2131363414;
        public static int unfriendhead = 2131363415;
        public static int unfriendmain = 2131363416;
        public static int unfriendnick = 2131363417;
        public static int unfriendrequestbutton = 2131363418;
        public static int userback = 2131363424;
        public static int userbar = 2131363425;
        public static int userimages = 2131363426;
        public static int usermain = 2131363427;
        public static int username = 2131363428;
        public static int useroptions = 2131363429;
        public static int userphoto = 2131363430;
        public static int userpicture = 2131363431;
        public static int userposts = 2131363432;
        public static int userpostsbar = 2131363433;
        public static int userpostsdone = 2131363434;
        public static int userpostslist = 2131363435;
        public static int userpoststitle = 2131363436;
        public static int usersubbar = 2131363437;
        public static int writeicon = 2131363467;
    }
    /**
     * The value behind this id comes from the resource table and is read with
     * Resources.getInteger. Nothing in this class fixes what that value is, so callers should read
     * it rather than assume it.
     */
    public static final class integer {
        public static int one = 2131427397;
    }
    /**
     * Layout resource ids, passed to setContentView or LayoutInflater.inflate. Each inflation
     * builds a new view tree, so two inflations of the same layout yield separate views that carry
     * the same view ids. A lookup by id only finds views in the tree it is called on.
     */
    public static final class layout {
        public static int activity_chat = 2131558430;
        public static int alert = 2131558434;
        public static int channel = 2131558462;
        public static int chatpost = 2131558463;
        public static int chatprofile = 2131558464;
        public static int conversation = 2131558476;
        public static int conversationrow = 2131558477;
        public static int deletemessage = 2131558505;
        public static int dislike = 2131558526;
        public static int friendinvites = 2131558532;
        public static int friends = 2131558533;
        public static int girlchannel = 2131558536;
        public static int imagerow = 2131558539;
        public static int inviterow = 2131558543;
        public static int langpopup = 2131558544;
        public static int like = 2131558550;
        public static int loggerpopup = 2131558551;
        public static int messagerow = 2131558594;
        public static int messaging = 2131558595;
        public static int more = 2131558598;
        public static int nickpopup = 2131558633;
        public static int online = 2131558662;
        public static int posting = 2131558669;
        public static int rules = 2131558682;
        public static int searchdialog = 2131558683;
        public static int sendmessage = 2131558687;
        public static int talkdialog = 2131558696;
        public static int talkframe = 2131558697;
        public static int thumbrow = 2131558700;
        public static int topicdialog = 2131558706;
        public static int unfriend = 2131558707;
        public static int user = 2131558708;
        public static int userimagerow = 2131558709;
        public static int userposts = 2131558710;
    }
    /**
     * The single menu id, inflated through MenuInflater.inflate into a Menu. The items it creates
     * come from the menu resource, so item ids checked in a selection handler must match the ids
     * that resource declares.
     */
    public static final class menu {
        public static int actionbar = 2131689472;
    }
    /**
     * Raw resource id, opened with Resources.openRawResource, which returns an InputStream the
     * caller has to close. Raw files are stored without being compiled into another format, so the
     * code that reads the bytes alone decides what they mean.
     */
    public static final class raw {
        public static int pubkey = 2131886099;
    }
    /**
     * String resource ids, read with getString or getText. getString with extra arguments formats
     * the stored text as String.format does, so a stored string whose placeholders do not match
     * the given arguments fails or prints wrongly at that call, not here.
     */
    public static final class string {
        public static int GET_APP = 2131951785;
        public static int about = 2131951815;
        public static int accept = 2131951819;
        public static int accepted = 2131951820;
        public static int action_settings = 2131951821;
        public static int again = 2131951823;
        public static int age = 2131951824;
        public static int app_name = 2131951884;
        public static int app_title = 2131951885;
        /**
         * The language and country name ids follow the alphabetical order of their names rather
         * than any grouping by kind, so arabic at 2131951920 sits far from english at 2131952057.
         * No field here links these strings to the button_ view ids.
         */
        public static int arabic = 2131951920;
        public static int backbutton = 2131951931;
        public static int block = 2131951936;
        public static int blocked = 2131951937;
        public static int blockme = 2131951938;
        public static int blockmesubmit = 2131951939;
        public static int bosnia = 2131951942;
        public static int bulgaria = 2131951949;
        public static int cancel = 2131951959;
        public static int channel = 2131951962;
        public static int channel0 = 2131951963;
        public static int channel1 = 2131951964;
        public static int channel2 = 2131951965;
        public static int channel3 = 2131951966;
        public static int channel4 = 2131951967;
        public static int chat_post = 2131951972;
        public static int chat_post_friends = 2131951973;
        public static int chatrules = 2131951974;
        public static int chatterms1 = 2131951975;
        public static int chatterms2 = 2131951976;
        public static int chatterms3 = 2131951977;
        public static int chatterms4 = 2131951978;
        public static int check_connection = 2131951979;
        public static int chinese = 2131951981;
        public static int croatia = 2131952023;
        public static int czech = 2131952028;
        public static int decline = 2131952031;
        public static int declined = 2131952032;
        public static int deleted = 2131952037;
        public static int denmark = 2131952039;
        public static int done = 2131952044;
        public static int dutch = 2131952046;
        public static int english = 2131952057;
        public static int english_chat = 2131952058;
        public static int error = 2131952080;
        public static int farsi = 2131952098;
        public static int finland = 2131952100;
        public static int french = 2131952113;
        public static int friends = 2131952114;
        public static int friends_add = 2131952115;
        public static int friends_chat = 2131952116;
        public static int friends_help = 2131952117;
        public static int friends_request = 2131952118;
        public static int friends_requested = 2131952119;
        public static int german = 2131952123;
        public static int greek = 2131952135;
        public static int help_friends = 2131952138;
        public static int hideme = 2131952141;
        public static int hindi = 2131952142;
        public static int hungary = 2131952145;
        public static int indonesia = 2131952154;
        public static int invite = 2131952158;
        public static int invitefriend = 2131952159;
        public static int invites = 2131952160;
        public static int italian = 2131952162;
        public static int japanese = 2131952165;
        public static int joingroup = 2131952166;
        public static int korean = 2131952172;
        public static int languages = 2131952176;
        public static int limit = 2131952183;
        public static int location = 2131952185;
        public static int logger = 2131952186;
        public static int loginerror = 2131952187;
        public static int malay = 2131952252;
        public static int message = 2131952280;
        public static int message_sent = 2131952281;
        public static int messages = 2131952282;
        public static int min_nick = 2131952283;
        public static int min_search = 2131952284;
        public static int more = 2131952290;
        public static int new_limit = 2131952363;
        public static int new_message = 2131952364;
        public static int new_messages = 2131952365;
        public static int nick = 2131952370;
        public static int no_comments = 2131952373;
        public static int no_connection = 2131952374;
        public static int no_email = 2131952376;
        public static int no_friends = 2131952377;
        public static int no_messages = 2131952378;
        public static int no_results = 2131952379;
        public static int norway = 2131952385;
        public static int online = 2131952416;
        public static int pending = 2131952431;
        public static int photos = 2131952435;
        public static int pickphoto = 2131952436;
        public static int poland = 2131952442;
        public static int portuguese = 2131952443;
        public static int profile = 2131952461;
        public static int reply = 2131952473;
        public static int romania = 2131952480;
        public static int russian = 2131952481;
        public static int saved = 2131952490;
        public static int search = 2131952492;
        public static int send = 2131952502;
        public static int sendmessage = 2131952504;
        public static int sendto = 2131952505;
        public static int serbia = 2131952507;
        public static int slovak = 2131952523;
        public static int spanish = 2131952525;
        public static int status = 2131952537;
        public static int submit = 2131952544;
        public static int swahili = 2131952547;
        public static int sweden = 2131952548;
        public static int tagalog = 2131952550;
        public static int thai = 2131952557;
        public static int time = 2131952563;
        public static int tofriends = 2131952566;
        public static int topic = 2131952569;
        public static int turkey = 2131952572;
        public static int typetext = 2131952575;
        public static int ukraine = 2131952576;
        public static int unfriend = 2131952577;
        public static int unfriended = 2131952578;
        public static int upload = 2131952587;
        public static int uploading = 2131952588;
        public static int vietnam = 2131952593;
        public static int yes_delete = 2131952608;
        public static int yournick = 2131952609;
    }
    /**
     * Style ids, applied with setTheme or used as the style of a view or popup. A theme set with
     * setTheme affects only views inflated after it. It therefore has to be set before
     * setContentView, or the activity recreated, for existing screens to show it.
     */
    public static final class style {
        public static int ChatTheme = 2132017492;
        public static int ChatTheme1 = 2132017494;
        public static int ChatTheme10 = 2132017495;
        public static int ChatTheme2 = 2132017496;
        public static int ChatTheme3 = 2132017497;
        public static int ChatTheme4 = 2132017498;
        public static int ChatTheme5 = 2132017499;
        public static int ChatTheme6 = 2132017500;
        public static int ChatTheme7 = 2132017501;
        public static int ChatTheme8 = 2132017502;
        public static int ChatTheme9 = 2132017503;
        public static int ChatThemeDark = 2132017504;
        public static int ChatThemeLady = 2132017505;
        public static int ChatThemeLady2 = 2132017506;
        public static int ChatThemeLady3 = 2132017507;
        public static int ChatThemeLady4 = 2132017508;
        public static int ChatThemeLady5 = 2132017509;
        public static int ChatThemeLady6 = 2132017510;
        public static int ChatThemeLady7 = 2132017511;
        public static int ChatThemeLady8 = 2132017512;
        public static int ChatThemeLight = 2132017513;
        /**
         * ChatTheme_NoActionBar is 2132017493, between ChatTheme at 2132017492 and ChatTheme1 at
         * 2132017494, though it is listed after ChatThemeLight. Ids here do not follow the order
         * of these lines, so no style id should be inferred from its position.
         */
        public static int ChatTheme_NoActionBar = 2132017493;
        public static int NoBarTheme = 2132017535;
        /**
         * After NoBarTheme at 2132017535, the next id is aboutfield at 2132018360, a jump of 825.
         * The numbering leaves gaps that no field in this class fills.
         */
        public static int aboutfield = 2132018360;
        public static int alerttextfield = 2132018363;
        public static int animationPopup = 2132018364;
        public static int bigPhoto = 2132018365;
        public static int bigtextfield = 2132018367;
        public static int blockfield = 2132018368;
        public static int cMenuButton = 2132018369;
        public static int closeButton = 2132018372;
        public static int closeSearch = 2132018373;
        public static int conversationfield = 2132018402;
        public static int conversationrecfield = 2132018403;
        public static int conversationtime = 2132018404;
        public static int dMenuButton = 2132018405;
        public static int fixedWidthKeepAspect = 2132018412;
        public static int friendButton = 2132018414;
        public static int friendtextarea = 2132018415;
        public static int friendtextfield = 2132018416;
        public static int headerdialogprofile = 2132018418;
        public static int headerpopup = 2132018419;
        public static int headerprofile = 2132018420;
        public static int headertextfield = 2132018421;
        public static int headerviewprofile = 2132018422;
        public static int hintfield = 2132018423;
        public static int horizline = 2132018425;
        public static int invitetextfield = 2132018428;
        public static int langButton = 2132018429;
        public static int likeButton = 2132018431;
        public static int listframe = 2132018432;
        public static int listrow = 2132018433;
        public static int match_parent_with_max = 2132018437;
        public static int mediumtextfield = 2132018438;
        public static int menuButton = 2132018439;
        public static int menusubtitle = 2132018441;
        public static int msgfield = 2132018442;
        public static int onlinetitlefield = 2132018450;
        public static int photoButton = 2132018452;
        public static int poptextarea = 2132018453;
        public static int poptextfield = 2132018454;
        public static int popup = 2132018455;
        public static int profileCircleImage = 2132018456;
        public static int profileListImage = 2132018457;
        public static int profilefield = 2132018458;
        public static int rulesButton = 2132018461;
        public static int sMenuButton = 2132018462;
        public static int selectButton = 2132018463;
        public static int shareButton = 2132018464;
        public static int shorttextfield = 2132018465;
        public static int simpletextfield = 2132018466;
        public static int simptextfield = 2132018467;
        public static int smallfield = 2132018469;
        public static int smallhintfield = 2132018471;
        public static int smallprofilefield = 2132018472;
        public static int spacer = 2132018473;
        public static int statusfield = 2132018474;
        public static int texButton = 2132018476;
        public static int textfield = 2132018477;
        public static int theMenuButton = 2132018478;
        public static int thelistrow = 2132018479;
        public static int timefield = 2132018480;
        public static int transButton = 2132018481;
        public static int transtextfield = 2132018482;
        public static int unresponsivetextfield = 2132018483;
    }
    /**
     * Styleable attribute sets for Context.obtainStyledAttributes. The returned TypedArray is
     * indexed by each attribute's position in the array passed in, which is why the index fields
     * are 0, 1 and 2. Those attribute ids must be in ascending order, which 2130968737, 2130968738
     * and 2130968739 are. The caller has to recycle the TypedArray once it has been read.
     */
    public static final class styleable {
        /**
         * Attributes of a CircleImageView: border_color, border_overlay, border_width.
         */
        public static int[] CircleImageView = { 2130968737, 2130968738, 2130968739 };
        /**
         * Index of the border_color attribute in {@link #CircleImageView}.
         */
        public static int CircleImageView_border_color = 0;
        /**
         * Index of the border_overlay attribute in {@link #CircleImageView}.
         */
        public static int CircleImageView_border_overlay = 1;
        /**
         * Index of the border_width attribute in {@link #CircleImageView}.
         */
        public static int CircleImageView_border_width = 2;
    }
}
