/*
 * Shared string constants: Intent extra keys for QuestionnaireActivity, JSON keys read from the
 * callers' parameter objects, toast messages for bad input, and the two questionnaire types that
 * BaseQuestionnaireActivity maps to event tags.
 */
package com.ixraro.cyisdk.wjx;

public class WJParamsDefine {
    public final static String INTENT_KEY = "intentUrl";

    /**
     * Query parameter appended by WJXPlugin, which skips this key when it copies the remaining
     * arguments.
     */
    public final static String QUESTIONNAIRE_KEY = "sojumpparm";

    public final static String ARGS_URL = "url";

    public final static String ROLE_ID_KEY = "roleId";

    public final static String SEVER_ID_KEY = "serverId";

    public final static String REMARK_KEY = "remark";

    public final static String MESSAGE_URL_NULL = "url using bad/illegal format or missing url";

    public final static String MESSAGE_PARAMS_NULL = "illegal format or missing url/roleId/serverId";

    public final static String QUESTION_TYPE = "question_type";
    public final static String QUESTION_TYPE_WJX = "wjx";
    public final static String QUESTION_TYPE_CY = "cy";
}
