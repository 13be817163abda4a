/*
 * Maps the SDK's LanguageType values to the language code strings that CSManager passes to
 * AIHelpSupport.updateSDKLanguage.
 */
package com.zenlanor.cyisdk.customerservice.utils;

import com.ixraro.cyisdk.core.constant.LanguageType;

public class LanguageUtil {


    /**
     * lang starts as "en", so any LanguageType without a case below returns "en". For example,
     * LANUAGE_FR yields "fr" while an unlisted constant yields "en". A null type throws
     * NullPointerException, because a switch on an enum dereferences its value. Each case breaks
     * right after assigning, so exactly one code survives to the return.
     */
    public static String getlanguageString (LanguageType type) {
        String lang = "en";
        switch (type) {
            // The two Chinese entries return hyphenated region codes rather than the underscore
            // form noted beside them; every other case returns a bare code with no region.
            case LANUAGE_ZH_CN://zh_CN
                lang = "zh-CN";
                break;
            case LANUAGE_ZH_TW://zh_TW
                lang = "zh-TW";
                break;
            case LANUAGE_JA:
                lang = "ja";
                break;
            case LANUAGE_KO:
                lang = "ko";
                break;
            case LANUAGE_DE:
                lang = "de";
                break;
            case LANUAGE_ES:
                lang = "es";
                break;
            case LANUAGE_FR:
                lang = "fr";
                break;
            case LANUAGE_IT:
                lang = "it";
                break;
            case LANUAGE_PT:
                lang = "pt";
                break;
            case LANUAGE_MS:
                lang = "ms";
                break;
            case LANUAGE_TH:
                lang = "th";
                break;
            case LANUAGE_VI:
                lang = "vi";
                break;
            case LANUAGE_ID:
                lang = "id";
                break;
            case LANUAGE_RU:
                lang = "ru";
                break;
            case LANUAGE_TR:
                lang = "tr";
                break;
            case LANUAGE_AR:
                lang = "ar";
                break;
            case LANUAGE_FA:
                lang = "fa";
                break;
            case LANUAGE_NL:
                lang = "nl";
                break;
            case LANUAGE_TL:
                lang = "tl";
                break;
            case LANUAGE_CS:
                lang = "cs";
                break;
            case LANUAGE_EL:
                lang = "el";
                break;
            case LANUAGE_HU:
                lang = "hu";
                break;
            case LANUAGE_PL:
                lang = "pl";
                break;
            case LANUAGE_RO:
                lang = "ro";
                break;
            case LANUAGE_SV:
                lang = "sv";
                break;
            case LANUAGE_HI:
                lang = "hi";
                break;
            case LANUAGE_TE:
                lang = "te";
                break;
            case LANUAGE_BN:
                lang = "bn";
                break;
            case LANUAGE_TA:
                lang = "ta";
                break;
            case LANUAGE_MY:
                lang = "my";
                break;
            case LANUAGE_NB:
                lang = "nb";
                break;
        }
        // Reaching here without a matching case leaves the initial "en" in place.
        return lang;
    }
}
