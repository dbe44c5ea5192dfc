package com.norvomex.lib.getui

/**
 * Marks a screen that starts Getui push through BaseActivity.initGetui. The client id itself
 * arrives by the local broadcast "get_getui_client_id_broadcast_receiver".
 */
interface GetuiCallback
