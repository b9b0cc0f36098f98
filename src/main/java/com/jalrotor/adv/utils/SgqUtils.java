/*
 * String and UI helpers: stripping Chinese characters, a tagged text format parsed into nested
 * maps and lists, list quoting, de-duplication that keeps order, an all-Chinese check, toasts and
 * showing or hiding the soft keyboard. StringToMap and StringToList call each other whenever a
 * value starts with 'M' or 'L', so nesting is decided by that first character alone. Only the
 * first three separators below are shared by the parsers.
 */
package com.jalrotor.adv.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SgqUtils {

    /**
     * List elements are split on '#', map entries on '|', and a key is split from its value on
     * '='.
     */
    private static final String SEP1 = "#";
    private static final String SEP2 = "|";
    private static final String SEP3 = "=";

    /**
     * 去除字符串中的汉字
     *
     * @param str
     * @return
     */
    public static String getOrderNumber(String str) {
        // The basic CJK Unified Ideographs range; for example "AB12订单" becomes "AB12".
        String regex = "[\u4e00-\u9fa5]";
        return Pattern.compile(regex).matcher(str).replaceAll("");
    }

    // map形式为 M开头，键值对以'|'分隔，键与值以'='分隔；值以M开头为map，以L开头为list
    public static Map<String, Object> StringToMap(String line) {
        // Null or empty input returns null, not an empty map.
        if (line == null || line.equals("")) {
            return null;
        }
        // Drops the first character without checking that it is 'M'. For example, "Ma=1|b=Lx#y"
        // yields a="1" and b=["x","y"].
        line = line.substring(1);
        Map<String, Object> map = new HashMap<String, Object>();
        // '|' is a regex metacharacter, so it is escaped before the split.
        String[] entries = line.split("\\" + SEP2);
        for (String entry : entries) {
            // Splits at the first '=' only, so a nested map keeps its own '='; an entry with no '='
            // or an empty value, as in "a=", is skipped.
            String[] keyAndValue = entry.split(SEP3, 2);
            if (keyAndValue.length >= 2 && !keyAndValue[1].isEmpty()) {
                String key = keyAndValue[0];
                String value = keyAndValue[1];
                // A value starting with 'M' or 'L' is parsed recursively; any other value is
                // stored as a plain string.
                if (value.charAt(0) == 'M')
                    map.put(key, StringToMap(value));
                else if (value.charAt(0) == 'L')
                    map.put(key, StringToList(value));
                else
                    map.put(key, value);
            }
        }
        return map;
    }

    // list形式为 L开头，元素以'#'分隔
    public static List<Object> StringToList(String line) {
        if (line == null || line.equals("")) {
            return null;
        }
        // Drops the leading tag character, which is assumed to be 'L'.
        line = line.substring(1);
        List<Object> list = new ArrayList<Object>();
        // '#' needs no escaping; empty elements, as in "L" or "La##b", are skipped.
        String[] elements = line.split(SEP1);
        for (String element : elements) {
            if (element.isEmpty())
                continue;
            // Same tag rule as StringToMap, so elements may themselves be maps or lists.
            if (element.charAt(0) == 'M')
                list.add(StringToMap(element));
            else if (element.charAt(0) == 'L')
                list.add(StringToList(element));
            else
                list.add(element);
        }
        return list;
    }

    /**
     * Wraps each element in single quotes and joins them with commas, so ["a","b"] becomes
     * 'a','b'. A null or empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append("\'" + list.get(i) + "\',");
                } else {
                    sb.append("\'" + list.get(i) + "\'");
                }
            }
        }
        return sb.toString();
    }

    /**
     * List去重(有序)
     *
     * @param list
     * @return
     */
    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first copy of each value in its original order, so [b,a,b]
        // becomes [b,a]. The input list is cleared and refilled in place, so it must be
        // modifiable.
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
    /**
     * Map去重(有序)
     *
     * @param list
     * @return
     */
    public static List<Map<String,String>> removeDuplicatemap(List<Map<String,String>> list) {
        // Maps compare by content, so two different map objects with the same entries count as
        // duplicates.
        Set set = new LinkedHashSet<Map<String,String>>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * 判断字符串是否全部由汉字组成
     *
     * @param str
     *            字符串
     * @return 是否全部为汉字
     */
    public static Boolean isGB2312(String str) {
        // Checks one character at a time and stops at the first one outside the range; an empty
        // string returns true.
        for (int i = 0; i < str.length(); i++) {
            boolean mark = Pattern.matches("[\u4E00-\u9FA5]", str.substring(i, i + 1));
            if (!mark) {
                return mark;
            }
        }
        return true;
    }

    /**
     * 展示提示内容
     *
     * @param resultInfo
     */
    public static void showResult(Context context, String resultInfo) {
        Toast.makeText(context, resultInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    public static void hideSoftKeyboard(View v) {
        // Hides the keyboard for the window that holds v, using that window's token.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @param v
     */
    public static void showSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for v itself; flag 0 requests no special
        // behavior.
        imm.showSoftInput(v, 0);
    }
}
