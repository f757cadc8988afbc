package com.lanretia.ovulationcalendar;

public abstract class StringIds {

    public static int string0191 = 2131952017;
    public static int string0252 = 2131952210;
    public static int string02fc = 2131952380;
    public static int string0393 = 2131952531;

    public static int string0192 = 2131952018;
    public static int string0253 = 2131952211;
    public static int string02fd = 2131952381;
    public static int string039f = 2131952543;

    public static int string0196 = 2131952022;
    public static int string0254 = 2131952212;
    public static int string0300 = 2131952384;
    public static int string03a9 = 2131952553;

    public static int string019b = 2131952027;
    public static int string0255 = 2131952213;
    public static int string0304 = 2131952388;
    public static int string03ae = 2131952558;

    public static int string01a5 = 2131952037;
    public static int string0256 = 2131952214;
    public static int string0305 = 2131952389;
    public static int string03b7 = 2131952567;

    public static int string01a9 = 2131952041;
    public static int string0257 = 2131952215;
    public static int string0306 = 2131952390;
    public static int string03b8 = 2131952568;

    public static int string01ad = 2131952045;
    public static int string0258 = 2131952216;
    public static int string0307 = 2131952391;
    public static int string03bb = 2131952571;

    public static int string01b4 = 2131952052;
    public static int string0259 = 2131952217;
    public static int string0308 = 2131952392;
    public static int string03be = 2131952574;

    public static int string01b5 = 2131952053;
    public static int string025a = 2131952218;
    public static int string030a = 2131952394;
    public static int string03c3 = 2131952579;

    public static int string01b6 = 2131952054;
    public static int string025b = 2131952219;
    public static int string030b = 2131952395;
    public static int string03cf = 2131952591;

    public static int string01b8 = 2131952056;
    public static int string025c = 2131952220;
    public static int string030d = 2131952397;
    public static int string03d2 = 2131952594;

    public static int string01bb = 2131952059;
    public static int string025d = 2131952221;
    public static int string030e = 2131952398;
    public static int string03d6 = 2131952598;

    public static int string01bc = 2131952060;
    public static int string025e = 2131952222;
    public static int string0310 = 2131952400;
    public static int string03d8 = 2131952600;

    public static int string01bd = 2131952061;
    public static int string025f = 2131952223;
    public static int string0312 = 2131952402;
    public static int string03df = 2131952607;

    public static int string01be = 2131952062;
    public static int string0260 = 2131952224;
    public static int string0313 = 2131952403;

    public static int string01bf = 2131952063;
    public static int string0261 = 2131952225;
    public static int string0314 = 2131952404;

    public static int billingError = 2131952064;
    public static int string0262 = 2131952226;
    public static int string0315 = 2131952405;

    public static int string01c1 = 2131952065;
    public static int string0263 = 2131952227;
    public static int string031e = 2131952414;

    public static int string01c2 = 2131952066;
    public static int string0264 = 2131952228;
    public static int string0321 = 2131952417;

    public static int string01c3 = 2131952067;
    public static int string0265 = 2131952229;
    public static int string0323 = 2131952419;

    public static int string01c4 = 2131952068;
    public static int string0266 = 2131952230;
    public static int string0324 = 2131952420;

    public static int shopError = 2131952069;
    public static int string0267 = 2131952231;
    public static int string0325 = 2131952421;

    public static int string01c6 = 2131952070;
    public static int string0268 = 2131952232;
    public static int string0326 = 2131952422;

    public static int string01c8 = 2131952072;
    public static int string0269 = 2131952233;
    public static int string0327 = 2131952423;

    public static int string01c9 = 2131952073;
    public static int string026a = 2131952234;
    public static int string032a = 2131952426;

    public static int string01cb = 2131952075;
    public static int string026b = 2131952235;
    public static int string0335 = 2131952437;

    public static int string0000 = 2131951616;
    public static int string01cc = 2131952076;
    public static int string026c = 2131952236;
    public static int string0337 = 2131952439;

    public static int string0002 = 2131951618;
    public static int string01cd = 2131952077;
    public static int string026d = 2131952237;
    public static int string033c = 2131952444;

    public static int string0008 = 2131951624;
    public static int string01ce = 2131952078;
    public static int string026e = 2131952238;
    public static int string033d = 2131952445;

    public static int string0009 = 2131951625;
    public static int string01cf = 2131952079;
    public static int string026f = 2131952239;
    public static int string0340 = 2131952448;

    public static int string000d = 2131951629;
    public static int string01d4 = 2131952084;
    public static int string0270 = 2131952240;
    public static int string0341 = 2131952449;

    public static int string000e = 2131951630;
    public static int string01d5 = 2131952085;
    public static int string0271 = 2131952241;
    public static int string0343 = 2131952451;

    public static int string000f = 2131951631;
    public static int string01d6 = 2131952086;
    public static int string0272 = 2131952242;
    public static int string0344 = 2131952452;

    public static int string010d = 2131951885;
    public static int string01d7 = 2131952087;
    public static int string0273 = 2131952243;
    public static int string034a = 2131952458;

    public static int string0134 = 2131951924;
    public static int string01dc = 2131952092;
    public static int string0274 = 2131952244;
    public static int string034b = 2131952459;

    public static int string0136 = 2131951926;
    public static int string01f0 = 2131952112;
    public static int string0275 = 2131952245;
    public static int string034c = 2131952460;

    public static int string0137 = 2131951927;
    public static int string01fc = 2131952124;
    public static int string0276 = 2131952246;
    public static int string034f = 2131952463;

    public static int string0138 = 2131951928;
    public static int string020f = 2131952143;
    public static int string0277 = 2131952247;
    public static int string0350 = 2131952464;

    public static int string0139 = 2131951929;
    public static int string0210 = 2131952144;
    public static int string0278 = 2131952248;
    public static int string0351 = 2131952465;

    public static int string013a = 2131951930;
    public static int string0215 = 2131952149;
    public static int string0279 = 2131952249;
    public static int string0352 = 2131952466;

    public static int string013f = 2131951935;
    public static int string0217 = 2131952151;
    public static int string027a = 2131952250;
    public static int string0353 = 2131952467;

    public static int string0145 = 2131951941;
    public static int string0218 = 2131952152;
    public static int string027d = 2131952253;
    public static int string0354 = 2131952468;

    public static int string0157 = 2131951959;
    public static int string0221 = 2131952161;
    public static int string0294 = 2131952276;
    public static int string035d = 2131952477;

    public static int string0158 = 2131951960;
    public static int string0224 = 2131952164;
    public static int string0296 = 2131952278;
    public static int string035e = 2131952478;

    public static int string0159 = 2131951961;
    public static int string022b = 2131952171;
    public static int string029e = 2131952286;
    public static int string037c = 2131952508;

    public static int string016c = 2131951980;
    public static int string022e = 2131952174;
    public static int string029f = 2131952287;
    public static int string037f = 2131952511;

    public static int string0170 = 2131951984;
    public static int string0238 = 2131952184;
    public static int string02e7 = 2131952359;
    public static int string0381 = 2131952513;

    public static int string0171 = 2131951985;
    public static int string024d = 2131952205;
    public static int string02e9 = 2131952361;
    public static int string0383 = 2131952515;

    public static int string0188 = 2131952008;
    public static int string024e = 2131952206;
    public static int string02ea = 2131952362;
    public static int string0386 = 2131952518;

    public static int string018a = 2131952010;
    public static int string024f = 2131952207;
    public static int string02f3 = 2131952371;
    public static int string038a = 2131952522;

    public static int string018b = 2131952011;
    public static int string0250 = 2131952208;
    public static int string02f6 = 2131952374;
    public static int string038f = 2131952527;

    public static int string018c = 2131952012;
    public static int string0251 = 2131952209;
    public static int string02f7 = 2131952375;
    public static int string0390 = 2131952528;

}
