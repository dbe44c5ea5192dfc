/*
 * Only constants, with no values or methods; any code that keys on a constant's name or ordinal
 * changes if it is renamed or reordered.
 */
package com.norvomex.module.base.config

enum class IntentKey {
    ID,
    URL,
    TAG,
    TOKEN,
    TYPE,
    PUSH_MESSAGE,
    JSON,
    BLUETOOTH_DEVICE_ADDRESS,
    LONGITUDE,
    LATITUDE,
    CITY,
    CITY_CODE,
    SEND_DATA,
    MONEY,
    STATUS,
    ORDERS,
    IS_NEED_TO_DETAIL,
    BOOKING,
    BOOKING_ID,
    BOOKING_NAME,
    CONVERSATION,
    HOST_ID,
    COVER,
    HOST_NAME,
    GUEST_ID,
    GUEST_NAME,
    RESULT_CODE,
    CHECK_IN_DATE,
    CHECK_OUT_DATE,
    CONVERSATION_INIT_REASON,
    PAY_MODE,
    WX_ERROR_CODE,
    WX_MESSAGE,
    OBJECT,
    OBJECT2,
    OBJECT3,
    SOURCE,
    TITLE,
    STORY_PAGE_TYPE
}
