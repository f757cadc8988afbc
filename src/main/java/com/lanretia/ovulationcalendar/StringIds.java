/*
 * Holds integer ids for string lookups as public static int fields: the first block is fixed
 * literal numbers, the second is copied from R.string when the class initializes. ShopManager
 * passes shopError and billingError to getResources().getString for its toast text. No field is
 * final, so each is a mutable static that any code in the app can reassign. None is a compile-time
 * constant either, so none can serve as a switch case label.
 */
package com.lanretia.ovulationcalendar;

public abstract class StringIds {

    /**
     * Each literal field is read by name. These numbers are not taken from R, so they keep their
     * value whatever R.string holds.
     */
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

    /**
     * ShopManager.applyProductPrices shows this text in a short toast when the store string has
     * fewer than two "<:>"-separated parts, unless its error flag is "1".
     */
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

    /**
     * applyProductPrices shows this text in a short toast when the store string is blank, again
     * unless its error flag is "1".
     */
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

    // Read from R: names the code uses that have no fixed number.
    public static int automaticCycleLabel = R.string.automaticCycleLabel;
    public static int balance = R.string.balance;
    public static int bbtAlarmText = R.string.bbtAlarmText;
    public static int breastAlarmMessage = R.string.breastAlarmMessage;
    public static int breastAlarmTitle = R.string.breastAlarmTitle;
    public static int clipLabel = R.string.clipLabel;
    public static int codeRequired = R.string.codeRequired;
    public static int codeSentMessage = R.string.codeSentMessage;
    public static int codeSentStatus = R.string.codeSentStatus;
    public static int coins = R.string.coins;
    public static int connectionError = R.string.connectionError;
    public static int copiedMessage = R.string.copiedMessage;
    public static int cycleErrorDetail = R.string.cycleErrorDetail;
    public static int cycleErrorMessage = R.string.cycleErrorMessage;
    public static int cycleLabel = R.string.cycleLabel;
    public static int cycleLengthTitle = R.string.cycleLengthTitle;
    public static int donate_thanks = R.string.donate_thanks;
    public static int donate_title = R.string.donate_title;
    public static int earn = R.string.earn;
    public static int earn_info = R.string.earn_info;
    public static int earn_more = R.string.earn_more;
    public static int earned = R.string.earned;
    public static int enterPasscodePrompt = R.string.enterPasscodePrompt;
    public static int errorMessage = R.string.errorMessage;
    public static int eventFooter = R.string.eventFooter;
    public static int eventHeader = R.string.eventHeader;
    public static int fertileAlarmMessage = R.string.fertileAlarmMessage;
    public static int fertileAlarmTitle = R.string.fertileAlarmTitle;
    public static int firstInfoLabel = R.string.firstInfoLabel;
    public static int firstOptionLabel = R.string.firstOptionLabel;
    /**
     * flag1 to flag10 are ten separate fields listed in string order, so flag10 sits between flag1
     * and flag2. There is no array here, so code that wants one by number has to name it.
     */
    public static int flag1 = R.string.flag1;
    public static int flag10 = R.string.flag10;
    public static int flag2 = R.string.flag2;
    public static int flag3 = R.string.flag3;
    public static int flag4 = R.string.flag4;
    public static int flag5 = R.string.flag5;
    public static int flag6 = R.string.flag6;
    public static int flag7 = R.string.flag7;
    public static int flag8 = R.string.flag8;
    public static int flag9 = R.string.flag9;
    /**
     * flowLevel0Label to flowLevel3Label are four separate fields, numbered from 0.
     */
    public static int flowLevel0Label = R.string.flowLevel0Label;
    public static int flowLevel1Label = R.string.flowLevel1Label;
    public static int flowLevel2Label = R.string.flowLevel2Label;
    public static int flowLevel3Label = R.string.flowLevel3Label;
    public static int importedItemSingular = R.string.importedItemSingular;
    public static int importedItemsPlural = R.string.importedItemsPlural;
    public static int infoButton = R.string.infoButton;
    public static int infoHint = R.string.infoHint;
    public static int infoMessage = R.string.infoMessage;
    public static int infoTitle = R.string.infoTitle;
    public static int initialStatus = R.string.initialStatus;
    public static int initialStatusHint = R.string.initialStatusHint;
    public static int invalidCode = R.string.invalidCode;
    public static int invalidCodeDetail = R.string.invalidCodeDetail;
    public static int invalidCodeTitle = R.string.invalidCodeTitle;
    public static int invalidPhoneNumber = R.string.invalidPhoneNumber;
    public static int lateAlarmMessage = R.string.lateAlarmMessage;
    public static int lateAlarmTitle = R.string.lateAlarmTitle;
    public static int loadingTitle = R.string.loadingTitle;
    public static int mammogramAlarmTitle = R.string.mammogramAlarmTitle;
    public static int manualCycleLabel = R.string.manualCycleLabel;
    /**
     * moodLabel0 to moodLabel19 are twenty fields in string order, so moodLabel10 through
     * moodLabel19 come before moodLabel2.
     */
    public static int moodLabel0 = R.string.moodLabel0;
    public static int moodLabel1 = R.string.moodLabel1;
    public static int moodLabel10 = R.string.moodLabel10;
    public static int moodLabel11 = R.string.moodLabel11;
    public static int moodLabel12 = R.string.moodLabel12;
    public static int moodLabel13 = R.string.moodLabel13;
    public static int moodLabel14 = R.string.moodLabel14;
    public static int moodLabel15 = R.string.moodLabel15;
    public static int moodLabel16 = R.string.moodLabel16;
    public static int moodLabel17 = R.string.moodLabel17;
    public static int moodLabel18 = R.string.moodLabel18;
    public static int moodLabel19 = R.string.moodLabel19;
    public static int moodLabel2 = R.string.moodLabel2;
    public static int moodLabel3 = R.string.moodLabel3;
    public static int moodLabel4 = R.string.moodLabel4;
    public static int moodLabel5 = R.string.moodLabel5;
    public static int moodLabel6 = R.string.moodLabel6;
    public static int moodLabel7 = R.string.moodLabel7;
    public static int moodLabel8 = R.string.moodLabel8;
    public static int moodLabel9 = R.string.moodLabel9;
    /**
     * mucusLabel0 to mucusLabel4 are five fields, numbered from 0 like the flow and mood labels,
     * unlike flag and symptom, which start at 1.
     */
    public static int mucusLabel0 = R.string.mucusLabel0;
    public static int mucusLabel1 = R.string.mucusLabel1;
    public static int mucusLabel2 = R.string.mucusLabel2;
    public static int mucusLabel3 = R.string.mucusLabel3;
    public static int mucusLabel4 = R.string.mucusLabel4;
    public static int newPasscodePrompt = R.string.newPasscodePrompt;
    public static int noCycleData = R.string.noCycleData;
    public static int noDaySelected = R.string.noDaySelected;
    public static int noTokens = R.string.noTokens;
    public static int no_ads = R.string.no_ads;
    public static int notificationChannelName = R.string.notificationChannelName;
    public static int okButton = R.string.okButton;
    public static int ovutestFirstOption = R.string.ovutestFirstOption;
    public static int ovutestSecondOption = R.string.ovutestSecondOption;
    public static int papAlarmTitle = R.string.papAlarmTitle;
    public static int periodAlarmMessage = R.string.periodAlarmMessage;
    public static int periodAlarmTitle = R.string.periodAlarmTitle;
    public static int phone_earn_prompt = R.string.phone_earn_prompt;
    public static int phone_title = R.string.phone_title;
    public static int phone_unlock_prompt = R.string.phone_unlock_prompt;
    public static int phone_unlocked = R.string.phone_unlocked;
    public static int pickerNo = R.string.pickerNo;
    public static int pickerYes = R.string.pickerYes;
    public static int pillAlarmMessage = R.string.pillAlarmMessage;
    public static int pillAlarmTitle = R.string.pillAlarmTitle;
    public static int pillDataError = R.string.pillDataError;
    public static int pregnancyLabel = R.string.pregnancyLabel;
    public static int printDialogMessage = R.string.printDialogMessage;
    public static int printDialogTitle = R.string.printDialogTitle;
    public static int printUnavailable = R.string.printUnavailable;
    public static int purchaseErrorExplain = R.string.purchaseErrorExplain;
    public static int purchaseErrorTitle = R.string.purchaseErrorTitle;
    public static int purchaseSuccess = R.string.purchaseSuccess;
    public static int purchaseSuccessAlt = R.string.purchaseSuccessAlt;
    public static int purchaseTitle = R.string.purchaseTitle;
    public static int queryTooShort = R.string.queryTooShort;
    public static int quizHeaderText = R.string.quizHeaderText;
    public static int quizLearnText = R.string.quizLearnText;
    public static int rateFromUnit = R.string.rateFromUnit;
    public static int rateToUnit = R.string.rateToUnit;
    public static int repeatPasscodePrompt = R.string.repeatPasscodePrompt;
    public static int requestFailed = R.string.requestFailed;
    /**
     * Fields from cycleDay down to pregnancyEndBeforeStart are not in alphabetical order, unlike
     * those before and after them, so find them by name, not position.
     */
    public static int cycleDay = R.string.cycleDay;
    public static int noPregnancyToEnd = R.string.noPregnancyToEnd;
    public static int pregnancyAlreadyMarked = R.string.pregnancyAlreadyMarked;
    public static int noOvulationTestsInPregnancy = R.string.noOvulationTestsInPregnancy;
    /**
     * weightLbTitle and weightKgTitle, like dayFahrenheitTitle and dayCelsiusTitle, are separate
     * ids per unit; no unit choice is made here.
     */
    public static int weightLbTitle = R.string.weightLbTitle;
    public static int pregnancyWeek = R.string.pregnancyWeek;
    public static int dayNotPossibleToast = R.string.dayNotPossibleToast;
    public static int exerciseTime = R.string.exerciseTime;
    public static int dayFahrenheitTitle = R.string.dayFahrenheitTitle;
    public static int pleaseWait = R.string.pleaseWait;
    public static int fiveDigits = R.string.fiveDigits;
    /**
     * entriesBackedUp and entryBackedUp, like entriesImported and entryImported and the
     * importedItems pair above, are separate plural and singular ids; no count logic lives here.
     */
    public static int entriesBackedUp = R.string.entriesBackedUp;
    public static int entryBackedUp = R.string.entryBackedUp;
    public static int accountCodeSent = R.string.accountCodeSent;
    public static int dayDialogCancel = R.string.dayDialogCancel;
    public static int pregnancyEndedOn = R.string.pregnancyEndedOn;
    public static int entriesImported = R.string.entriesImported;
    public static int entryImported = R.string.entryImported;
    public static int bleeding = R.string.bleeding;
    public static int checkEmailForCode = R.string.checkEmailForCode;
    public static int pregnantSince = R.string.pregnantSince;
    public static int daySavedToast = R.string.daySavedToast;
    public static int bleedingAfterBirthOn = R.string.bleedingAfterBirthOn;
    public static int markDayAsBleeding = R.string.markDayAsBleeding;
    public static int backupTooSoon = R.string.backupTooSoon;
    /**
     * ok and okButton are distinct fields read from distinct R entries, as are dayDialogCancel and
     * infoDialogCancel.
     */
    public static int ok = R.string.ok;
    public static int importTooSoon = R.string.importTooSoon;
    public static int invalidAccountCode = R.string.invalidAccountCode;
    public static int serverError = R.string.serverError;
    public static int importFailed = R.string.importFailed;
    public static int invalidEmail = R.string.invalidEmail;
    public static int weightKgTitle = R.string.weightKgTitle;
    public static int noteEmpty = R.string.noteEmpty;
    public static int account = R.string.account;
    public static int dayEmptyToast = R.string.dayEmptyToast;
    public static int dayFutureToast = R.string.dayFutureToast;
    public static int dayCelsiusTitle = R.string.dayCelsiusTitle;
    public static int dayPressureTitle = R.string.dayPressureTitle;
    public static int accountSyncInfo = R.string.accountSyncInfo;
    public static int syncOutOfMemory = R.string.syncOutOfMemory;
    public static int bleedingNearCycleStart = R.string.bleedingNearCycleStart;
    public static int infoDialogCancel = R.string.infoDialogCancel;
    public static int sleepTime = R.string.sleepTime;
    public static int bleedingMidCycle = R.string.bleedingMidCycle;
    public static int pregnancyEndBeforeStart = R.string.pregnancyEndBeforeStart;
    public static int saveError = R.string.saveError;
    public static int screeningAlarmMessage = R.string.screeningAlarmMessage;
    public static int searchInProgress = R.string.searchInProgress;
    public static int secondInfoLabel = R.string.secondInfoLabel;
    public static int secondOptionLabel = R.string.secondOptionLabel;
    public static int sessionMissing = R.string.sessionMissing;
    public static int shareCodeText = R.string.shareCodeText;
    public static int shareMessage = R.string.shareMessage;
    public static int shareTitle = R.string.shareTitle;
    public static int smsCodeMissing = R.string.smsCodeMissing;
    public static int spend = R.string.spend;
    public static int spend_info = R.string.spend_info;
    public static int stats_title = R.string.stats_title;
    public static int stats_unlocked = R.string.stats_unlocked;
    public static int statusFirst = R.string.statusFirst;
    public static int statusSecond = R.string.statusSecond;
    /**
     * symptom1 to symptom26 are twenty-six fields in string order, so symptom10 through symptom19
     * follow symptom1 and symptom2 precedes symptom20.
     */
    public static int symptom1 = R.string.symptom1;
    public static int symptom10 = R.string.symptom10;
    public static int symptom11 = R.string.symptom11;
    public static int symptom12 = R.string.symptom12;
    public static int symptom13 = R.string.symptom13;
    public static int symptom14 = R.string.symptom14;
    public static int symptom15 = R.string.symptom15;
    public static int symptom16 = R.string.symptom16;
    public static int symptom17 = R.string.symptom17;
    public static int symptom18 = R.string.symptom18;
    public static int symptom19 = R.string.symptom19;
    public static int symptom2 = R.string.symptom2;
    public static int symptom20 = R.string.symptom20;
    public static int symptom21 = R.string.symptom21;
    public static int symptom22 = R.string.symptom22;
    public static int symptom23 = R.string.symptom23;
    public static int symptom24 = R.string.symptom24;
    public static int symptom25 = R.string.symptom25;
    public static int symptom26 = R.string.symptom26;
    public static int symptom3 = R.string.symptom3;
    public static int symptom4 = R.string.symptom4;
    public static int symptom5 = R.string.symptom5;
    public static int symptom6 = R.string.symptom6;
    public static int symptom7 = R.string.symptom7;
    public static int symptom8 = R.string.symptom8;
    public static int symptom9 = R.string.symptom9;
    public static int themes_title = R.string.themes_title;
    public static int themes_unlocked = R.string.themes_unlocked;
    public static int tipsDescription = R.string.tipsDescription;
    public static int tipsNo = R.string.tipsNo;
    public static int tipsYes = R.string.tipsYes;
    public static int tokens = R.string.tokens;
    public static int triviaGameText = R.string.triviaGameText;
    public static int upgradeMessage = R.string.upgradeMessage;
    public static int upgradeMessageStart = R.string.upgradeMessageStart;
    public static int upgradeTitle = R.string.upgradeTitle;
    public static int verifiedStatus = R.string.verifiedStatus;
    public static int verifyFailedStatus = R.string.verifyFailedStatus;
}
