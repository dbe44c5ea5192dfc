/*
 * Text helpers: mask listed keywords or long digit runs, copy text to the clipboard, and
 * percent-encode the pipe character. Both masking methods build a regex, then rebuild the text
 * with appendReplacement and appendTail. When no replacement text is given, they share buildMask
 * to produce asterisks.
 */
package com.norvomex.module.base.format;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符处理类
 */
public class StringUtil {
    /**
     * 文字中的关键字替换处理(关键字以,分隔)
     *
     * @param content 内容文字
     * @param words   关键字,以,分隔
     * @param dummy   替换文字,为空时使用*打码
     */
    public static String replaceKeywords(String content, String words, String dummy) {
        //搜索关键字,使用|来分隔关键字的搜索表达式
        String searchPattern = new StringBuffer("(").append(words.toLowerCase().replace(',', '|')).append(")").toString();
        //内容不区分大小写匹配,替换后保留原文的大小写
        Matcher matcher = Pattern.compile(searchPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(content);
        StringBuffer sb = new StringBuffer();
        boolean replaced = false;
        // The keywords are joined into a single pattern such as "(foo|bar)", so each find()
        // returns the next match of any keyword, scanning left to right.
        while (matcher.find()) {
            // The outer parentheses make groupCount 1, so the loop runs once per match and
            // group(0) is the whole matched keyword.
            int groupCount = matcher.groupCount();
            for (int i = 0; i < groupCount; i++) {
                String grpString = matcher.group(i);
                // A null or empty dummy switches to asterisks, one per matched character; for
                // example, a 3-character match becomes "***".
                if (null != dummy && dummy.length() > 0) {
                    //使用指定的文字进行打码替换
                    matcher.appendReplacement(sb, dummy);
                } else {
                    // 使用*进行打码替换且数量等于敏感字的长度
                    matcher.appendReplacement(sb, buildMask(grpString.length()));
                }
            }
            // This flag records whether any keyword matched, so the untouched original can be
            // returned when none did.
            replaced = true;
        }
        // appendTail copies the text after the last match, which completes the rebuilt string.
        matcher.appendTail(sb);
        //如果没有匹配到关键字,则返回原来的字符串
        if (!replaced)
            return content;
        //返回关键字替换之后的字符串
        return sb.toString();
    }

    /**
     * 数字打码处理,只处理位数不小于digitCount的连续数字,保留首尾数字,digitCount小于2时不处理.
     *
     * @param content    文字内容
     * @param digitCount 数字位数
     * @return 文字的数字打码处理
     */
    public static String maskDigits(String content, int digitCount) {
        // With fewer than 2 digits there would be no middle digits to hide, so the content is
        // returned unchanged.
        if (digitCount < 2)
            return content;
        // For digitCount 4 the pattern is "(\\d{4,})", which greedily matches each run of 4 or
        // more consecutive digits.
        String searchPattern = new StringBuffer("(").append("\\d{").append(digitCount).append(",}").append(")").toString();
        Matcher matcher = Pattern.compile(searchPattern).matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int groupCount = matcher.groupCount();
            for (int i = 0; i < groupCount; i++) {
                String grpString = matcher.group(i);
                // The first and last digits are kept and the middle is starred. For example,
                // "13812345678" becomes "1" plus 9 asterisks plus "8".
                String first = grpString.substring(0, 1);
                String last = grpString.substring(grpString.length() - 1, grpString.length());
                // 使用*进行打码替换且数量等于敏感字的长度
                matcher.appendReplacement(sb, new StringBuffer(first).append(buildMask(grpString.length() - 2)).append(last).toString());
            }
        }
        matcher.appendTail(sb);
        // appendTail always copies the remaining text, so sb is empty only when content was empty.
        if (sb.length() == 0)
            return content;
        return sb.toString();
    }

    /**
     * 文字内容复制至剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored as plain text under a fixed label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("copy from Example", text));
    }

    /**
     * 字符串遮盖,长度不能超过mask的初始长度
     *
     * @return mask长度
     */
    private static String buildMask(int len) {
        if (len == 0)
            return "";
        String mask = "***************************************************";
        // The result is the first len asterisks of the fixed mask string.
        return new StringBuffer(mask).substring(0, len);
    }

    /**
     * 将字符串中的|进行URL编码
     */
    public static String encodePipes(String str) {
        // Only strings containing "|" are rewritten. Each pipe becomes "%7C", so "a|b" turns into
        // "a%7Cb".
        if (str.contains("|")) {
            try {
                return str.replaceAll("\\|", URLEncoder.encode("|", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

}
