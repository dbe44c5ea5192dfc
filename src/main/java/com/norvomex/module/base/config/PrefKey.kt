/*
 * Lists key constants, each carrying a persistent flag that defaults to false; fourteen constants
 * pass true, and isPersistent() reports the flag to callers.
 */
package com.norvomex.module.base.config

enum class PrefKey(private val persistent: Boolean = false) {
    APP_IS_RUNNING,
    IMAGE_URI,
    TOKEN,
    IS_AGREE_DECLARATION,
    IS_INIT,
    IS_INIT_TABLE_DATA,
    IS_LOGIN,
    IS_PUB_HOUSE,
    LOGIN_NAME,
    PASSWORD,
    CLIENT_ID,
    USER_ID,
    USER_TIM_SIGN,
    USER_NICKNAME,
    USER_ICON,
    USER_IS_AUTHED,
    USER_IS_CERTIFIED,
    USER_HOME_BACKGROUND,
    USER_PHONE,
    PENDING_PUSH_MESSAGE,
    IS_VIEW_MSG,
    LANG,
    /**
     * Constants that pass true, like this one, report isPersistent() as true; those without an
     * argument take the default false.
     */
    CITY_NAME(true),
    CITY_CODE(true),
    CUR_LONGITUDE(true),
    CUR_LATITUDE(true),
    POSTER,
    ALLOW_BOOK_NOTIFICATION,
    ALLOW_NEW_MESSAGE,
    ALLOW_SMS_NOTIFICATION,
    REGISTER_DATE,
    BOOKING_PROPERTY_TYPE,
    BOOKING_CARLENDAR_NO_PRICE(true),
    IS_WEIXIN_BOUND,
    INVITE_CODE,
    ALL_CITYS(true),
    HOT_CITYS(true),
    CHAT_WORD_FILTER(true),
    CHAT_NUM_LENGTH(true),
    LOCATION_CITY(true),
    SEARCH_CHECK_IN(true),
    SEARCH_CHECK_OUT(true),
    HOUSE_FILED(true),
    IS_HOST,
    TIM_IS_OFFLINE,
    IS_TEST_USER,
    IS_ZHIMA_AUTHED,
    IS_HOST_VERIFIED,
    DIRECT_SELLING_MINI_PARAM_QR_CODE,
    FAKE_URL(true);

    /**
     * Returns the flag fixed at construction; it cannot change at runtime because the field is a
     * private val.
     */
    fun isPersistent(): Boolean {
        return persistent
    }
}
