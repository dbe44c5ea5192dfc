// Stand-in for the Getui push SDK's GTNotificationMessage (a notification event; the app reads nothing from it).
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Carries no fields, unlike Getui's class.
 */
public class GTNotificationMessage implements Serializable {
}
