/*
 * Checks whether a string is an 11-digit number that starts with 1.
 */
package com.norvomex.module.base.format;

import java.util.regex.Pattern;

/**
 * 手机处理类
 */
public class PhoneUtil {
    /**
     * 验证手机号码
     *
     * @param phone 待验证手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // The anchors force a whole-string match: "1" plus exactly ten more digits.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
    }
}
