// Stand-in for the Getui push SDK's GTCmdMessage (a command result; the app reads nothing from it).
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Carries no fields, unlike Getui's class.
 */
public class GTCmdMessage implements Serializable {
}
