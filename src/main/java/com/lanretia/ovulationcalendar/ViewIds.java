package com.lanretia.ovulationcalendar;

/**
 * Holds int fields only. It declares no methods and no constructor, and being abstract it cannot
 * be created with new, so every use reads the static fields directly. All 421 values are distinct
 * and strictly ascending in declaration order, from 2131361845 up to 2131363465, so an int matches
 * at most one field here.
 */
public abstract class ViewIds {
                                /**
                                 * None of these fields is final, so none is a compile-time
                                 * constant. Callers read the current value rather than a copy
                                 * fixed at compile time, none can serve as a case label in a
                                 * switch, and code in any package may reassign them at run time;
                                 * every later reader then sees the new value. Each holds its
                                 * initial value from class initialization until something
                                 * reassigns it. Every value is positive and sits 16120182 below
                                 * Integer.MAX_VALUE (2147483647 − 2131363465), so signed int
                                 * comparison orders them the same as their plain numeric values.
                                 */
                                public static int viewIdLowerA = 2131361845;
                            /**
                             * The step from viewIdLowerA to this field is 81 (2131361845 →
                             * 2131361926), the widest between neighbours in this class. The
                             * spacing between fields follows no fixed stride.
                             */
                            public static int viewIdLowerB = 2131361926;
                            public static int viewIdLowerC = 2131361928;
                            public static int viewIdLowerD = 2131361929;
                            public static int viewIdLowerE = 2131361962;
                            public static int viewIdLowerF = 2131361972;
                            public static int viewIdLowerG = 2131361975;
                            public static int viewIdLowerH = 2131361976;
                            public static int viewIdLowerI = 2131361978;
                            public static int viewIdLowerJ = 2131361986;
                            public static int viewIdLowerK = 2131361987;
                            public static int viewIdLowerL = 2131361991;
                            public static int viewIdLowerM = 2131361992;
                            public static int viewIdLowerN = 2131361993;
                            public static int viewIdLowerO = 2131361994;
                            public static int viewIdLowerP = 2131362000;
                            public static int viewIdLowerQ = 2131362016;
                            public static int viewIdLowerR = 2131362017;
                            public static int viewIdLowerS = 2131362031;
                            public static int viewIdLowerT = 2131362032;
                            public static int viewIdLowerU = 2131362033;
                            public static int viewIdLowerV = 2131362084;
                            /**
                             * From here through viewIdLowerJ0 each value is exactly 1 above the
                             * previous one. That makes 40 fields in a row, 2131362089 through
                             * 2131362128, and the stride of 1 holds only inside runs like this
                             * one.
                             */
                            public static int viewIdLowerW = 2131362089;
                            public static int viewIdLowerX = 2131362090;
                            public static int viewIdLowerY = 2131362091;
                            public static int viewIdLowerZ = 2131362092;
                            public static int viewIdA = 2131362093;
                                public static int viewIdB = 2131362094;
                                public static int viewIdC = 2131362095;
                                public static int viewIdD = 2131362096;
                                public static int viewIdE = 2131362097;
                                public static int viewIdF = 2131362098;
                                public static int viewIdG = 2131362099;
                                public static int viewIdH = 2131362100;
                                public static int viewIdI = 2131362101;
                                public static int viewIdJ = 2131362102;
                                public static int viewIdK = 2131362103;
                                public static int viewIdL = 2131362104;
                                public static int viewIdM = 2131362105;
                                public static int viewIdN = 2131362106;
                                public static int viewIdO = 2131362107;
                                public static int viewIdP = 2131362108;
                                public static int viewIdQ = 2131362109;
                                public static int viewIdR = 2131362110;
                                public static int viewIdS = 2131362111;
                                public static int viewIdT = 2131362112;
                                public static int viewIdU = 2131362113;
                                public static int viewIdV = 2131362114;
                                public static int viewIdW = 2131362115;
                                public static int viewIdX = 2131362116;
                                public static int viewIdY = 2131362117;
                                public static int viewIdZ = 2131362118;
                                public static int viewIdLowerA0 = 2131362119;
                                public static int viewIdLowerB0 = 2131362120;
                                public static int viewIdLowerC0 = 2131362121;
                                public static int viewIdLowerD0 = 2131362122;
                                public static int viewIdLowerE0 = 2131362123;
                                public static int viewIdLowerF0 = 2131362124;
                                public static int viewIdLowerG0 = 2131362125;
                                public static int viewIdLowerH0 = 2131362126;
                                public static int viewIdLowerI0 = 2131362127;
                                public static int viewIdLowerJ0 = 2131362128;
                                /**
                                 * The run of step 1 ends here. viewIdLowerJ0 is 2131362128 and
                                 * this field is 2131362135, a gap of 7, so adding 1 to one field's
                                 * value does not in general give the next field.
                                 */
                                public static int viewIdLowerK0 = 2131362135;
                                public static int viewIdLowerL0 = 2131362176;
                                public static int viewIdLowerM0 = 2131362177;
                                public static int viewIdLowerN0 = 2131362182;
                                public static int viewIdLowerO0 = 2131362193;
                                public static int viewIdLowerP0 = 2131362202;
                                public static int viewIdLowerQ0 = 2131362207;
                                public static int viewIdLowerR0 = 2131362212;
                                public static int viewIdLowerS0 = 2131362213;
                                public static int viewIdLowerT0 = 2131362214;
                                public static int viewIdLowerU0 = 2131362215;
                                public static int viewIdLowerV0 = 2131362216;
                                public static int viewIdLowerW0 = 2131362217;
                                public static int viewIdLowerX0 = 2131362218;
                                public static int viewIdLowerY0 = 2131362219;
                                public static int viewIdLowerZ0 = 2131362220;
                                public static int viewIdA0 = 2131362221;
                                public static int viewIdB0 = 2131362222;
                                public static int viewIdC0 = 2131362223;
                                /**
                                 * The value 2131362224 between viewIdC0 and this field is held by
                                 * no field. A value that falls in a gap matches nothing in this
                                 * class.
                                 */
                                public static int viewIdD0 = 2131362225;
                                public static int viewIdE0 = 2131362226;
                                public static int viewIdF0 = 2131362228;
                                public static int viewIdG0 = 2131362229;
                                public static int viewIdH0 = 2131362231;
                                public static int viewIdI0 = 2131362232;
                                public static int viewIdJ0 = 2131362233;
                                public static int viewIdK0 = 2131362234;
                                public static int viewIdL0 = 2131362235;
                                public static int viewIdM0 = 2131362236;
                                public static int viewIdN0 = 2131362237;
                                public static int viewIdO0 = 2131362238;
                                public static int viewIdP0 = 2131362239;
                                public static int viewIdQ0 = 2131362240;
                                public static int viewIdR0 = 2131362241;
                                public static int viewIdS0 = 2131362242;
                                public static int viewIdT0 = 2131362243;
                                public static int viewIdU0 = 2131362245;
                                public static int viewIdV0 = 2131362246;
                                public static int viewIdW0 = 2131362248;
                                public static int viewIdX0 = 2131362249;
                                public static int viewIdY0 = 2131362250;
                                public static int viewIdZ0 = 2131362251;
                                public static int viewIdLowerA1 = 2131362252;
                                public static int viewIdLowerB1 = 2131362253;
                                public static int viewIdLowerC1 = 2131362254;
                                public static int viewIdLowerD1 = 2131362255;
                                public static int viewIdLowerE1 = 2131362256;
                                public static int viewIdLowerF1 = 2131362257;
                                public static int viewIdLowerG1 = 2131362258;
                                public static int viewIdLowerH1 = 2131362259;
                                /**
                                 * From viewIdLowerH1 (2131362259) to here the value jumps by 9.
                                 * Position in the declaration list therefore says nothing about
                                 * the size of a value's offset from its neighbours.
                                 */
                                public static int viewIdLowerI1 = 2131362268;
                                public static int viewIdLowerJ1 = 2131362277;
                                public static int viewIdLowerK1 = 2131362281;
                                public static int viewIdLowerL1 = 2131362283;
                                public static int viewIdLowerM1 = 2131362285;
                                public static int viewIdLowerN1 = 2131362286;
                                public static int viewIdLowerO1 = 2131362287;
                                public static int viewIdLowerP1 = 2131362289;
                                public static int viewIdLowerQ1 = 2131362290;
                                public static int viewIdLowerR1 = 2131362291;
                                public static int viewIdLowerS1 = 2131362332;
                                public static int viewIdLowerT1 = 2131362333;
                                public static int viewIdLowerU1 = 2131362336;
                                public static int viewIdLowerV1 = 2131362343;
                                public static int viewIdLowerW1 = 2131362345;
                                public static int viewIdLowerX1 = 2131362358;
                                public static int viewIdLowerY1 = 2131362360;
                                public static int viewIdLowerZ1 = 2131362366;
                                public static int viewIdA1 = 2131362372;
                                public static int viewIdB1 = 2131362373;
                                public static int viewIdC1 = 2131362386;
                                public static int viewIdD1 = 2131362393;
                                public static int viewIdE1 = 2131362394;
                                public static int viewIdF1 = 2131362396;
                                public static int viewIdG1 = 2131362398;
                                public static int viewIdH1 = 2131362411;
                                public static int viewIdI1 = 2131362422;
                                public static int viewIdJ1 = 2131362423;
                                public static int viewIdK1 = 2131362425;
                                public static int viewIdL1 = 2131362426;
                                public static int viewIdM1 = 2131362429;
                                public static int viewIdN1 = 2131362438;
                                public static int viewIdO1 = 2131362439;
                                public static int viewIdP1 = 2131362440;
                                public static int viewIdQ1 = 2131362443;
                                public static int viewIdR1 = 2131362446;
                                public static int viewIdS1 = 2131362447;
                                public static int viewIdT1 = 2131362452;
                                public static int viewIdU1 = 2131362454;
                                public static int viewIdV1 = 2131362455;
                                public static int viewIdW1 = 2131362456;
                                public static int viewIdX1 = 2131362457;
                                public static int viewIdY1 = 2131362458;
                                public static int viewIdZ1 = 2131362459;
                                public static int viewIdLowerA2 = 2131362490;
                                public static int viewIdLowerB2 = 2131362493;
                                public static int viewIdLowerC2 = 2131362520;
                                public static int viewIdLowerD2 = 2131362539;
                                public static int viewIdLowerE2 = 2131362545;
                                public static int viewIdLowerF2 = 2131362546;
                                public static int viewIdLowerG2 = 2131362547;
                                public static int viewIdLowerH2 = 2131362569;
                                public static int viewIdLowerI2 = 2131362577;
                                public static int viewIdLowerJ2 = 2131362578;
                                public static int viewIdLowerK2 = 2131362579;
                                public static int viewIdLowerL2 = 2131362622;
                                public static int viewIdLowerM2 = 2131362630;
                                public static int viewIdLowerN2 = 2131362631;
                                public static int viewIdLowerO2 = 2131362632;
                                public static int viewIdLowerP2 = 2131362633;
                                public static int viewIdLowerQ2 = 2131362634;
                                public static int viewIdLowerR2 = 2131362645;
                                public static int viewIdLowerS2 = 2131362669;
                                public static int viewIdLowerT2 = 2131362670;
                                public static int viewIdLowerU2 = 2131362673;
                                public static int viewIdLowerV2 = 2131362674;
                                public static int viewIdLowerW2 = 2131362675;
                                public static int viewIdLowerX2 = 2131362676;
                                public static int viewIdLowerY2 = 2131362677;
                                public static int viewIdLowerZ2 = 2131362678;
                                public static int viewIdA2 = 2131362681;
                                public static int viewIdB2 = 2131362682;
                                public static int viewIdC2 = 2131362683;
                                public static int viewIdD2 = 2131362684;
                                public static int viewIdE2 = 2131362685;
                                public static int viewIdF2 = 2131362686;
                                public static int viewIdG2 = 2131362687;
                                public static int viewIdH2 = 2131362688;
                                public static int viewIdI2 = 2131362689;
                                public static int viewIdJ2 = 2131362690;
                                public static int viewIdK2 = 2131362692;
                                public static int viewIdL2 = 2131362693;
                                public static int viewIdM2 = 2131362694;
                                public static int viewIdN2 = 2131362695;
                                public static int viewIdO2 = 2131362696;
                                public static int viewIdP2 = 2131362697;
                                public static int viewIdQ2 = 2131362698;
                                public static int viewIdR2 = 2131362699;
                                public static int viewIdS2 = 2131362700;
                                public static int viewIdT2 = 2131362701;
                                public static int viewIdU2 = 2131362702;
                                public static int viewIdV2 = 2131362703;
                                public static int viewIdW2 = 2131362704;
                                public static int viewIdX2 = 2131362705;
                                public static int viewIdY2 = 2131362725;
                                public static int viewIdZ2 = 2131362726;
                                public static int viewIdLowerA3 = 2131362728;
                                public static int viewIdLowerB3 = 2131362729;
                                public static int viewIdLowerC3 = 2131362741;
                                public static int viewIdLowerD3 = 2131362745;
                                public static int viewIdLowerE3 = 2131362752;
                                public static int viewIdLowerF3 = 2131362756;
                                /**
                                 * From here through viewIdF3 runs a block of 26 fields with
                                 * consecutive values, 2131362771 through 2131362796. viewIdG3 then
                                 * jumps 25 to 2131362821.
                                 */
                                public static int viewIdLowerG3 = 2131362771;
                                public static int viewIdLowerH3 = 2131362772;
                                public static int viewIdLowerI3 = 2131362773;
                                public static int viewIdLowerJ3 = 2131362774;
                                public static int viewIdLowerK3 = 2131362775;
                                public static int viewIdLowerL3 = 2131362776;
                                public static int viewIdLowerM3 = 2131362777;
                                public static int viewIdLowerN3 = 2131362778;
                                public static int viewIdLowerO3 = 2131362779;
                                public static int viewIdLowerP3 = 2131362780;
                                public static int viewIdLowerQ3 = 2131362781;
                                public static int viewIdLowerR3 = 2131362782;
                                public static int viewIdLowerS3 = 2131362783;
                                public static int viewIdLowerT3 = 2131362784;
                                public static int viewIdLowerU3 = 2131362785;
                                public static int viewIdLowerV3 = 2131362786;
                                public static int viewIdLowerW3 = 2131362787;
                                public static int viewIdLowerX3 = 2131362788;
                                public static int viewIdLowerY3 = 2131362789;
                                public static int viewIdLowerZ3 = 2131362790;
                                public static int viewIdA3 = 2131362791;
                                public static int viewIdB3 = 2131362792;
                                public static int viewIdC3 = 2131362793;
                                public static int viewIdD3 = 2131362794;
                                public static int viewIdE3 = 2131362795;
                                public static int viewIdF3 = 2131362796;
                                public static int viewIdG3 = 2131362821;
                                public static int viewIdH3 = 2131362822;
                                public static int viewIdI3 = 2131362827;
                                public static int viewIdJ3 = 2131362828;
                                public static int viewIdK3 = 2131362831;
                                public static int viewIdL3 = 2131362832;
                                public static int viewIdM3 = 2131362840;
                                public static int viewIdN3 = 2131362841;
                                public static int viewIdO3 = 2131362842;
                                public static int viewIdP3 = 2131362849;
                                public static int viewIdQ3 = 2131362850;
                                public static int viewIdR3 = 2131362851;
                                public static int viewIdS3 = 2131362852;
                                public static int viewIdT3 = 2131362858;
                                public static int viewIdU3 = 2131362859;
                                public static int viewIdV3 = 2131362861;
                                public static int viewIdW3 = 2131362862;
                                public static int viewIdX3 = 2131362863;
                                public static int viewIdY3 = 2131362864;
                                public static int viewIdZ3 = 2131362866;
                                public static int viewIdLowerA4 = 2131362867;
                                public static int viewIdLowerB4 = 2131362868;
                                public static int viewIdLowerC4 = 2131362869;
                                public static int viewIdLowerD4 = 2131362870;
                                public static int viewIdLowerE4 = 2131362872;
                                public static int viewIdLowerF4 = 2131362892;
                                public static int viewIdLowerG4 = 2131362894;
                                public static int viewIdLowerH4 = 2131362896;
                                public static int viewIdLowerI4 = 2131362898;
                                public static int viewIdLowerJ4 = 2131362900;
                                public static int viewIdLowerK4 = 2131362901;
                                public static int viewIdLowerL4 = 2131362902;
                                public static int viewIdLowerM4 = 2131362916;
                                public static int viewIdLowerN4 = 2131362922;
                                public static int viewIdLowerO4 = 2131362924;
                                public static int viewIdLowerP4 = 2131362926;
                                public static int viewIdLowerQ4 = 2131362959;
                                public static int viewIdLowerR4 = 2131362960;
                                public static int viewIdLowerS4 = 2131362961;
                                public static int viewIdLowerT4 = 2131362966;
                                public static int viewIdLowerU4 = 2131362974;
                                public static int viewIdLowerV4 = 2131362984;
                                public static int viewIdLowerW4 = 2131362989;
                                public static int viewIdLowerX4 = 2131362990;
                                public static int viewIdLowerY4 = 2131362991;
                                public static int viewIdLowerZ4 = 2131362992;
                                public static int viewIdA4 = 2131362993;
                                public static int viewIdB4 = 2131362994;
                                public static int viewIdC4 = 2131362995;
                                public static int viewIdD4 = 2131362996;
                                public static int viewIdE4 = 2131362997;
                                public static int viewIdF4 = 2131363004;
                                public static int viewIdG4 = 2131363007;
                                public static int viewIdH4 = 2131363012;
                                public static int viewIdI4 = 2131363014;
                                public static int viewIdJ4 = 2131363016;
                                public static int viewIdK4 = 2131363017;
                                public static int viewIdL4 = 2131363018;
                                public static int viewIdM4 = 2131363019;
                                public static int viewIdN4 = 2131363021;
                                public static int viewIdO4 = 2131363022;
                                public static int viewIdP4 = 2131363023;
                                public static int viewIdQ4 = 2131363024;
                                public static int viewIdR4 = 2131363025;
                                public static int viewIdS4 = 2131363029;
                                public static int viewIdT4 = 2131363044;
                                public static int viewIdU4 = 2131363064;
                                public static int viewIdV4 = 2131363078;
                                public static int viewIdW4 = 2131363079;
                                public static int viewIdX4 = 2131363081;
                                public static int viewIdY4 = 2131363091;
                                public static int viewIdZ4 = 2131363092;
                                public static int viewIdLowerA5 = 2131363100;
                                public static int viewIdLowerB5 = 2131363103;
                                public static int viewIdLowerC5 = 2131363106;
                                public static int viewIdLowerD5 = 2131363107;
                                /**
                                 * This starts the longest consecutive block in the class. It
                                 * covers 78 fields from 2131363128 here through 2131363205 at
                                 * viewIdD6, each one above the previous, and is preceded by a gap
                                 * of 21 after viewIdLowerD5 (2131363107).
                                 */
                                public static int viewIdLowerE5 = 2131363128;
                                public static int viewIdLowerF5 = 2131363129;
                                public static int viewIdLowerG5 = 2131363130;
                                public static int viewIdLowerH5 = 2131363131;
                                public static int viewIdLowerI5 = 2131363132;
                                public static int viewIdLowerJ5 = 2131363133;
                                public static int viewIdLowerK5 = 2131363134;
                                public static int viewIdLowerL5 = 2131363135;
                                public static int viewIdLowerM5 = 2131363136;
                                public static int viewIdLowerN5 = 2131363137;
                                public static int viewIdLowerO5 = 2131363138;
                                public static int viewIdLowerP5 = 2131363139;
                                public static int viewIdLowerQ5 = 2131363140;
                                public static int viewIdLowerR5 = 2131363141;
                                public static int viewIdLowerS5 = 2131363142;
                                public static int viewIdLowerT5 = 2131363143;
                                public static int viewIdLowerU5 = 2131363144;
                                public static int viewIdLowerV5 = 2131363145;
                                public static int viewIdLowerW5 = 2131363146;
                                public static int viewIdLowerX5 = 2131363147;
                                public static int viewIdLowerY5 = 2131363148;
                                public static int viewIdLowerZ5 = 2131363149;
                                public static int viewIdA5 = 2131363150;
                                public static int viewIdB5 = 2131363151;
                                public static int viewIdC5 = 2131363152;
                                public static int viewIdD5 = 2131363153;
                                public static int viewIdE5 = 2131363154;
                                public static int viewIdF5 = 2131363155;
                                public static int viewIdG5 = 2131363156;
                                public static int viewIdH5 = 2131363157;
                                public static int viewIdI5 = 2131363158;
                                public static int viewIdJ5 = 2131363159;
                                public static int viewIdK5 = 2131363160;
                                public static int viewIdL5 = 2131363161;
                                public static int viewIdM5 = 2131363162;
                                public static int viewIdN5 = 2131363163;
                                public static int viewIdO5 = 2131363164;
                                public static int viewIdP5 = 2131363165;
                                public static int viewIdQ5 = 2131363166;
                                public static int viewIdR5 = 2131363167;
                                public static int viewIdS5 = 2131363168;
                                public static int viewIdT5 = 2131363169;
                                public static int viewIdU5 = 2131363170;
                                public static int viewIdV5 = 2131363171;
                                public static int viewIdW5 = 2131363172;
                                public static int viewIdX5 = 2131363173;
                                public static int viewIdY5 = 2131363174;
                                public static int viewIdZ5 = 2131363175;
                                public static int viewIdLowerA6 = 2131363176;
                                public static int viewIdLowerB6 = 2131363177;
                                public static int viewIdLowerC6 = 2131363178;
                                public static int viewIdLowerD6 = 2131363179;
                                public static int viewIdLowerE6 = 2131363180;
                                public static int viewIdLowerF6 = 2131363181;
                                public static int viewIdLowerG6 = 2131363182;
                                public static int viewIdLowerH6 = 2131363183;
                                public static int viewIdLowerI6 = 2131363184;
                                public static int viewIdLowerJ6 = 2131363185;
                                public static int viewIdLowerK6 = 2131363186;
                                public static int viewIdLowerL6 = 2131363187;
                                public static int viewIdLowerM6 = 2131363188;
                                public static int viewIdLowerN6 = 2131363189;
                                public static int viewIdLowerO6 = 2131363190;
                                public static int viewIdLowerP6 = 2131363191;
                                public static int viewIdLowerQ6 = 2131363192;
                                public static int viewIdLowerR6 = 2131363193;
                                public static int viewIdLowerS6 = 2131363194;
                                public static int viewIdLowerT6 = 2131363195;
                                public static int viewIdLowerU6 = 2131363196;
                                public static int viewIdLowerV6 = 2131363197;
                                public static int viewIdLowerW6 = 2131363198;
                                public static int viewIdLowerX6 = 2131363199;
                                public static int viewIdLowerY6 = 2131363200;
                                public static int viewIdLowerZ6 = 2131363201;
                                public static int viewIdA6 = 2131363202;
                                public static int viewIdB6 = 2131363203;
                                public static int viewIdC6 = 2131363204;
                                public static int viewIdD6 = 2131363205;
                                /**
                                 * The 78-field block ends at viewIdD6. This field is 2131363213, 8
                                 * above it.
                                 */
                                public static int viewIdE6 = 2131363213;
                                public static int viewIdF6 = 2131363214;
                                public static int viewIdG6 = 2131363226;
                                public static int viewIdH6 = 2131363228;
                                public static int viewIdI6 = 2131363229;
                                public static int viewIdJ6 = 2131363230;
                                public static int viewIdK6 = 2131363231;
                                public static int viewIdL6 = 2131363232;
                                public static int viewIdM6 = 2131363233;
                                public static int viewIdN6 = 2131363234;
                                public static int viewIdO6 = 2131363235;
                                public static int viewIdP6 = 2131363273;
                                public static int viewIdQ6 = 2131363274;
                                /**
                                 * This field is 60 above viewIdQ6 (2131363274 → 2131363334). After
                                 * viewIdLowerA, this is the second-widest gap between neighbours
                                 * in this class.
                                 */
                                public static int viewIdR6 = 2131363334;
                                public static int viewIdS6 = 2131363337;
                                public static int viewIdT6 = 2131363343;
                                public static int viewIdU6 = 2131363352;
                                public static int viewIdV6 = 2131363358;
                                public static int viewIdW6 = 2131363383;
                                public static int viewIdX6 = 2131363407;
                                public static int viewIdY6 = 2131363409;
                                public static int viewIdZ6 = 2131363410;
                                public static int viewIdLowerA7 = 2131363438;
                                public static int viewIdLowerB7 = 2131363441;
                                public static int viewIdLowerC7 = 2131363453;
                                public static int viewIdLowerD7 = 2131363454;
                                /**
                                 * This is the last and largest value, 1620 above viewIdLowerA, so
                                 * the 421 fields take 421 of the 1621 integers in that span. A
                                 * field added with a value at or below 2131363465 would break the
                                 * ascending order that the existing fields keep.
                                 */
                                public static int viewIdLowerE7 = 2131363465;

}
