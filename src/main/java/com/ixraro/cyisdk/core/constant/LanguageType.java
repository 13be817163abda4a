package com.ixraro.cyisdk.core.constant;

/**
 * Names are spelled LANUAGE_ as they stand. Declaration order fixes ordinal(). This set is wider
 * than the codes UpdateInfoManager sends, which fall back to "en" for languages such as ar or th.
 */
public enum LanguageType {
    /**
     * Entype
     */
    LANUAGE_EN,
    /**
     * Rutype
     */
    LANUAGE_RU,
    /**
     * Jatype
     */
    LANUAGE_JA,

    /**
     * Zh-Cn type
     */
    LANUAGE_ZH_CN,

    /**
     * Zh-Tw type
     */
    LANUAGE_ZH_TW,

    /**
     * Ar type
     */
    LANUAGE_AR,


    /**
     * De type
     */
    LANUAGE_DE,


    /**
     * Fr type
     */
    LANUAGE_FR,


    /**
     * Ko type
     */
    LANUAGE_KO,


    /**
     * Pt type
     */
    LANUAGE_PT,


    /**
     * Th type
     */
    LANUAGE_TH,


    /**
     * Tr type
     */
    LANUAGE_TR,

    /**
     * Id type
     */
    LANUAGE_ID,

    /**
     * Es type
     */
    LANUAGE_ES,


    /**
     * Vi type
     */
    LANUAGE_VI,


    /**
     * It type
     */
    LANUAGE_IT,


    /**
     * Pl type
     */
    LANUAGE_PL,


    /**
     * NL type
     */
    LANUAGE_NL,


    /**
     * fa type
     */
    LANUAGE_FA,


    /**
     * ro type
     */
    LANUAGE_RO,


    /**
     * tl type
     */
    LANUAGE_TL,


    /**
     * ms type
     */
    LANUAGE_MS,


    /**
     * cs type
     */
    LANUAGE_CS,


    /**
     * el type
     */
    LANUAGE_EL,

    /**
     * hu type
     */
    LANUAGE_HU,

    /**
     * sv type
     */
    LANUAGE_SV,


    /**
     * hi type
     */
    LANUAGE_HI,

    /**
     * te type
     */
    LANUAGE_TE,

    /**
     * bn type
     */
    LANUAGE_BN,


    /**
     * ta type
     */
    LANUAGE_TA,

    /**
     * nb type
     */
    LANUAGE_NB,

    /**
     * my type
     */
    LANUAGE_MY,
}
