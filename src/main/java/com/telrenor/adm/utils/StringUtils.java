/*
 * Static helpers for display strings: masking names, ID numbers and phone numbers with '*',
 * formatting money and decimal strings, checking input against regular expressions, and finding or
 * removing characters flagged by getIsEmoji. Many methods first pass input through isEmpty, which
 * treats null, blank text and any case of "null" as empty, and return "", "0" or a given default
 * in that case. isZero builds on subZeroAndDot, and both isContainEmoji and getStrRemoveEmoji
 * build on getIsEmoji. isEqual0 and getDiscountValue leave their arithmetic to BigDecimalUtils.
 */
package com.telrenor.adm.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class StringUtils {
    /**
     * 姓名脱敏显示，只保留最后一个字
     *
     * @param name 姓名
     * @return 脱敏后的姓名
     */
    public static String getIdNameShow(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // length is how many leading characters are hidden: "张小红" gives 2 and so "**红", and a
        // one-character name comes back unchanged.
        int length = name.length() - 1;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append("*");
        }
        builder.append(name.substring(length));
        return builder.toString();
    }

    /**
     * 证件号脱敏显示，保留前四位和后四位
     *
     * @param idNum 证件号
     * @return 脱敏后的证件号，长度不足9位时返回空串
     */
    public static String getIdNumShow(String idNum) {
        if (isEmpty(idNum)) {
            return "";
        }
        int len = idNum.length();
        if (len < 9) {
            return "";
        }
        // X is the count of hidden middle characters: an 18-character number shows 4 characters,
        // 10 stars and 4 characters, while a 9-character one shows a single star.
        int X = len - 8;
        StringBuilder builder = new StringBuilder(idNum.substring(0, 4));
        for (int i = 0; i < X; i++) {
            builder.append("*");
        }
        builder.append(idNum.substring(len - 4));
        return builder.toString();
    }

    /**
     * 为空时返回空字符串
     *
     * @param strIn String
     * @return 原字符串或空串
     */
    public static String isEmptyReturn(String strIn) {
        return isEmpty(strIn) ? "" : strIn;
    }


    /**
     * 取出字符串中的所有汉字
     *
     * @param asString 原字符串
     * @return 汉字组成的字符串，为空时返回 null
     */
    public static String getAllChineseFromStr(String asString) {
        StringBuilder builder = null;
        if (!isEmpty(asString)) {
            int nLen = asString.length();
            builder = new StringBuilder();
            for (int i = 0; i < nLen; i++) {
                String s = asString.substring(i, i + 1);
                // Each UTF-16 unit is tested alone against U+4E00–U+9FA5, so characters outside
                // that range, including any made of a surrogate pair, are dropped. Empty input
                // gives null; input with no match gives "".
                if (s.matches("[\u4E00-\u9FA5]")) {
                    builder.append(s);
                }
            }
        }

        return builder != null ? builder.toString() : null;
    }


    /**
     * 金额格式化为 *,***.** 形式
     *
     * @param value 把计算的结果传进来
     * @return 格式化后的金额
     */
    public static String moneyFormat(String value) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        try {
            // "1234.5" gives "1,234.50" once the "￥" or "¥" is removed. Unparsable input returns "0.00".
            return format.format(Double.valueOf(value)).replaceAll("[￥¥]", "");
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * 金额格式化为整数的 *,*** 形式
     *
     * @param value 金额
     * @return 格式化后的金额
     */
    public static String moneyFormatInt(String value) {
        DecimalFormat dft;
        try {
            if (isEmpty(value)) {
                value = "0";
            }
            // Everything from the first '.' on is cut, so the value is truncated, not rounded:
            // "1234.99" becomes "1,234". A '.' at index 0 is not cut and is left to
            // Double.valueOf.
            int y = value.indexOf(".");
            if (y > 0) {
                value = value.substring(0, y);
            }
            dft = new DecimalFormat();
            dft.applyPattern("#,###");
            return dft.format(Double.valueOf(value)).replaceAll("￥", "");
        } catch (Exception e) {
            // Any exception, such as non-numeric text, returns "0".
            return "0";
        }

    }


    /**
     * 名字脱敏，只保留最后一个字符
     *
     * @param name 名字
     * @return 脱敏后的名字
     */
    public static String formatName(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // (?U) makes \w cover letters of every script, Chinese included. Each word run becomes "**"
        // plus its last char: "abc" gives "**c", "ab cd" gives "**b **d" and "张小红" gives "**红".
        String hidden_str = "(?U)\\w*(\\w{1})";
        return name.replaceAll(hidden_str, "**$1");
    }

    /**
     * 名字脱敏，除最后一个字符外按长度替换为 *
     *
     * @param name 名字
     * @return 脱敏后的名字
     */
    public static String formatNameDynamic(String name) {
        if (isEmpty(name)) {
            return "";
        }
        if (name.length() > 1) {
            String oneStr = name.substring(1);
            for (int i = 0; i < oneStr.length(); i++) {
                // Each pass replaces every occurrence of the current character with '*', so after
                // the loop every character from index 1 on is a star. Appending the last character
                // then gives n-1 stars plus that character: "abc" becomes "**c" and "ab" becomes
                // "*b".
                oneStr = oneStr.replace(String.valueOf(oneStr.charAt(i)), "*");
            }
            name = oneStr + name.substring(name.length() - 1);
        }
        return name;
    }

    /**
     * 手机号中间四位隐藏
     *
     * @param phone 手机号
     * @return 脱敏后的手机号
     */
    public static String formatPhone(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        phone = phone.replaceAll(" ", "");
        // Spaces are removed first, so "138 1234 5678" matches too. Each run of 11 digits keeps
        // its first 3 and last 4: "13812345678" gives "138****5678". Text with no 11-digit run
        // comes back unchanged.
        String hidden_str = "(\\d{3})\\d{4}(\\d{4})";
        return phone.replaceAll(hidden_str, "$1****$2");
    }

    /**
     * 号码分段显示，每三位后加空格，最多加三个
     *
     * @param phone 号码
     * @return 分段后的号码
     */
    public static String formatPhoneService(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        int length = phone.length();
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (int i = 0; i < length; i++) {
            builder.append(phone.charAt(i));
            // A space follows the characters at indexes 2, 5 and 8, at most three times:
            // "13812345678" gives "138 123 456 78".
            if (count < 3 && i % 3 == 2) {
                builder.append(" ");
                count++;
            }
        }
        return builder.toString();
    }


    /**
     * 是否包含表情符号
     *
     * @param source 原字符串
     * @return 包含时返回 true
     */
    public static boolean isContainEmoji(String source) {
        boolean isEmoji = false;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            // Tests each UTF-16 unit and stops at the first flagged one. A character beyond U+FFFF
            // is seen as two surrogate halves, and getIsEmoji flags those.
            if (getIsEmoji(hs)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    /**
     * 是否只包含汉字、字母、数字和点
     *
     * @param str 原字符串
     * @return 结果
     */
    public static Boolean isChineseAndLetter(String str) {
        // The whole string must match and + needs at least one character, so "" is false; a space
        // or any other punctuation also gives false.
        return str.matches("^[a-z0-9A-Z\u4e00-\u9fa5.]+$");
    }

    /**
     * 是否只包含汉字、字母、数字和间隔号 " · "
     *
     * @param str 原字符串
     * @return 结果
     */
    public static Boolean isChineseAndLetterAddress(String str) {
        // Same check as isChineseAndLetter, except the middle dot '·' takes the place of '.' as
        // the one allowed punctuation mark.
        return str.matches("^[a-z0-9A-Z\u4e00-\u9fa5·]+$");
    }

    /**
     * 一位数前补0，如 1="01"
     *
     * @param num 数字字符串
     * @return 补齐后的字符串
     */
    public static String strFormat2(String num) {
        try {
            // "5" gives "05" and "" gives "0"; "10" and longer strings come back unchanged.
            if (num.length() <= 1) {
                num = "0" + num;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 保留两位小数（四舍五入）
     *
     * @param s 数字字符串
     * @return 结果
     */
    public static BigDecimal get2Num(String s) {
        if (isEmpty(s)) {
            s = "0";
        }
        BigDecimal bg = new BigDecimal(s);
        // HALF_UP turns "2.345" into 2.35 and "2.344" into 2.34. Non-numeric text makes the
        // BigDecimal constructor throw NumberFormatException.
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 转大写
     *
     * @param s 原字符串
     * @return 大写字符串
     */
    public static String toUpperCaseString(String s) {
        return s.toUpperCase();
    }


    /**
     * 11位手机号中间四位隐藏，其他长度原样返回
     */
    public static String formatPhoneMiddle(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        if (phone.length() != 11)
            return phone;

        // Keeps indexes 0–2 and 7–10: "13812345678" becomes "138****5678". Unlike formatPhone,
        // spaces are not removed and any characters are masked, not just digits.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 验证码发送提示
     *
     * @return 提示文字
     */
    public static String getShowVerifyCodeHint(String phone) {
        // A fixed escaped prefix, a space, then the phone masked by formatPhoneMiddle; an empty
        // phone leaves only the prefix and the space.
        return "\u9a8c\u8bc1\u7801\u53d1\u9001\u81f3 " + formatPhoneMiddle(phone);
    }

    /**
     * 为空时返回默认值
     *
     * @param in 原字符串
     * @return 原字符串或默认值
     */
    public static String getEmptyValue(String in, String defValue) {
        // Uses the isEmpty rules, so " " or "NULL" also give defValue.
        return isEmpty(in) ? defValue : in;
    }


    /**
     * 是否包含数字，包含返回 true
     *
     * @param oldPsw 原字符串
     * @return 结果
     */
    public static boolean isContainNumber(String oldPsw) {
        // find() succeeds on any ASCII digit anywhere in the text; digits of other scripts don't
        // count.
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(oldPsw);
        return m.find();
    }


    /**
     * null、空白或 "null" 都视为空
     *
     * @param s 原字符串
     * @return 结果
     */
    public static boolean isEmpty(String s) {
        // Both comparisons use the trimmed string, so "   " and " NULL " count as empty too.
        return ((s == null) || "".equalsIgnoreCase(s.trim()) || "null".equalsIgnoreCase(s.trim()));
    }

    /**
     * 为空时返回空字符串
     *
     * @param s 原字符串
     * @return 结果
     */
    public static String getValue(String s) {
        return isEmpty(s) ? "" : s;
    }


    /**
     * 期数显示，不足两位补0
     */
    public static String getStringPeriod(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("\u7b2c");
        // Positions 0 to 9 get a leading 0, so 5 gives "05" between the fixed prefix and suffix
        // characters.
        if (position < 10) {
            builder.append("0");
        }
        builder.append(position);
        builder.append("\u671f");
        return builder.toString();
    }


    /**
     * 去掉小数末尾多余的0和点
     *
     * @param s 数字字符串
     * @return 结果
     */
    public static String subZeroAndDot(String s) {
        if (isEmpty(s)) {
            return "";
        }
        // Only strings with a '.' after the first character are changed. Trailing zeros are
        // removed first, then a trailing dot: "12.500" gives "12.5", "12.000" gives "12", and
        // "100" stays as it is since it has no dot.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }


    /**
     * 金额是否等于 0（精确到分）
     *
     * @param inMoney 金额
     * @return 结果
     */
    public static boolean isEqual0(String inMoney) {
        boolean isEqual = true;
        try {
            inMoney = getEmptyValue(inMoney, "0");
            // Empty input becomes "0" and so counts as zero. BigDecimalUtils.mulStrIntValue
            // returns the amount times 100 as an int; any exception leaves the result true.
            int comMoney = BigDecimalUtils.mulStrIntValue(inMoney, "100");
            if (comMoney != 0) {
                isEqual = false;
            }
        } catch (Exception e) {

        }
        return isEqual;
    }

    /**
     * 是否大于 0（精确到两位小数）
     *
     * @param inTime 数值
     * @return 结果
     */
    public static boolean isMore0(String inTime) {
        boolean isTimeMore = false;
        try {
            inTime = getEmptyValue(inTime, "0");
            // The cast truncates toward zero, so "0.009" gives 0 and false while "0.01" gives 1
            // and true. Negative values and unparsable text give false.
            int comTime = (int) (Double.valueOf(inTime) * 100);
            if (comTime > 0)
                isTimeMore = true;
        } catch (Exception e) {
        }

        return isTimeMore;
    }

    /**
     * 折扣显示，0 或 1 时返回空串
     *
     * @param s 折扣比例
     * @return 结果
     */
    public static String getDiscountValue(String s) {
        try {
            // Only these four exact strings give ""; "1.00" or "0.00" go on to the formatting
            // below.
            if ("0.0".equals(s) || "1.0".equals(s) || "0".equals(s) || "1".equals(s))
                return "";
            else {
                String x = BigDecimalUtils.mulStr(s, "10");
                // The product from BigDecimalUtils.mulStr loses a trailing ".0", then its trailing
                // zeros and a trailing dot, before the suffix character is added; a product of
                // "8.50" ends as "8.5" plus the suffix.
                x = x.replaceAll("\\.0$", "");
                s = subZeroAndDot(x);
                s = subZeroAndDot(s);
                s = s + "\u6298";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return s;
    }

    /**
     * 位置加一
     *
     * @param inIndex 位置
     * @return 结果
     */
    public static String getPositonAddOne(int inIndex) {
        try {
            // Integer.MAX_VALUE wraps around and gives "-2147483648".
            return String.valueOf(inIndex + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 邮箱格式校验
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        // Only needs some text, an '@' and more text, with whitespace allowed around them: "a@b"
        // and "a@b@c" pass, "@b" and "a@" fail.
        String expression = "^\\s*?(.+)@(.+?)\\s*$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 是否为最多两位小数的数字
     *
     * @param str 原字符串
     * @return 结果
     */
    public static boolean isNumber(String str) {
        // The integer part is a single 0 or starts with 1–9; an optional dot may be followed by at
        // most two digits. "0.5", "12.34" and "12." match; "01", "1.234" and "-1" don't.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"); // 判断小数点后2位的数字的正则表达式
        Matcher match = pattern.matcher(str);
        return match.matches();
    }


    /**
     * 超过上限时显示为 "上限+"
     */
    public static String getNumOver999(int num, int whichNum) {
        // (1000, 999) gives "999+", while (999, 999) gives "999".
        if (num > whichNum)
            return whichNum + "+";
        else return String.valueOf(num);
    }

    /**
     * 为空时返回 "0"
     */
    public static String strEmptyToStrZero(String stringIn) {
        if (isEmpty(stringIn))
            return "0";
        else return getValue(stringIn);
    }

    /**
     * 为空或为 0 时返回 true
     */
    public static boolean isZero(String stringIn) {
        if (isEmpty(stringIn))
            return true;
        // "0.00" and "0" give true through subZeroAndDot, while "00" and "-0" give false.
        if ("0".equals(subZeroAndDot(stringIn)))
            return true;
        return false;
    }

    /**
     * 保留两位小数（四舍五入）并加货币符号
     *
     * @param s 金额
     * @return 结果
     */
    public static String get2NumMoney(String s) {
        if (isEmpty(s)) {
            s = "0";
        }
        BigDecimal bg = new BigDecimal(s);
        // Always two decimals after HALF_UP rounding: "3.456" gives "¥3.46" and "5" gives "¥5.00".
        return "¥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /*
    * 判断字符是否为表情符号
    * */
    public static boolean getIsEmoji(char codePoint) {

        // True for any char outside the listed ranges. That covers control characters other than
        // NUL, tab, LF and CR, the surrogate range 0xD800–0xDFFF that encodes characters beyond
        // U+FFFF (most emoji among them), and 0xFFFE and 0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }

    /*
    * 去掉字符串中的表情符号
    * */
    public static String getStrRemoveEmoji(String source) {
        if (source == null) {
            return "";
        }
        int len = source.length();
        StringBuilder buf = new StringBuilder();
        // Works one UTF-16 unit at a time, so both halves of a surrogate pair are dropped, and so
        // are the control characters getIsEmoji flags.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!getIsEmoji(codePoint)) {
                buf.append(codePoint);
            }
        }
        return buf.toString();
    }

    /**
     * 是否包含中文字符
     */
    public static Boolean isContainChinese(String str) {
        Boolean isChinese = false;
        if (isEmpty(str)) {
            return false;
        }
        String chinese;
        // Checks every character without stopping at the first match, using the same U+4E00–U+9FA5
        // range as getAllChineseFromStr.
        for (int i = 0; i < str.length(); i++) {
            chinese = str.substring(i, i + 1);
            if (chinese.matches("[\u4E00-\u9FA5]")) {
                isChinese = true;
            }
        }
        return isChinese;
    }
}
