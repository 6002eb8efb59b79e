/*
 * Pretty-prints a JSON string in one pass over its characters. Quoted strings are copied verbatim,
 * and a line break follows each comma and each opening brace or bracket, while every closing one
 * gets its own line. getEmpty indents by two spaces per level, and isDoubleSerialBackslash decides
 * whether a quote ends a string.
 */
package com.selmelin.apexcommonsdk.utils;

/**
 *
 * Json字符串美化类
 *
 */
public class JsonFormat {
    private static final String empty = "  ";  //两个空格

    /**
     * 美化json
     */
    public static String format(String json) {
        try {
            char[] charArr = json.toCharArray();
            //存储结果
            StringBuilder sb = new StringBuilder();
            //缩进
            int level = 0;
            int i = 0;
            // Traced: {"a":[1,2]} becomes { then "a":[ at two spaces, 1, and 2 at four, ] at two
            // and } at none, one per line.
            while (i < charArr.length) {
                //数据中的引号区域特殊处理，避免把数据中的中括号、大括号与展示的美化好的中括号、大括号搞混
                if (charArr[i] == '"') {
                    sb.append(charArr[i]);
                    i++;
                    while (i < charArr.length) {
                        // An odd run of backslashes before this quote means it is escaped. For ""
                        // the char before is the opening quote, so the count is 0 and the string
                        // closes at once; i-1 never drops below 0 here.
                        if ((charArr[i] == '"') && (isDoubleSerialBackslash(charArr, i-1))) {
                            sb.append(charArr[i]);
                            break;
                        } else {
                            sb.append(charArr[i]);
                        }
                        i++;
                    }
                }
                //遇到“,”换行
                else if (charArr[i] == ',') {
                    sb.append(charArr[i]).append("\n").append(getEmpty(level));
                }
                //遇到{或[换行,并缩进
                else if (charArr[i] == '{' || charArr[i] == '[') {
                    level++;
                    sb.append(charArr[i]).append("\n").append(getEmpty(level));
                }
                //遇到}或]换行，并缩进
                else if (charArr[i] == '}' || charArr[i] == ']') {
                    // An unbalanced closer can push level below zero, and getEmpty then yields no
                    // indent.
                    level--;
                    sb.append("\n").append(getEmpty(level)).append(charArr[i]);
                } else {
                    // Whitespace and other characters outside strings, such as the colon, are
                    // copied as they are.
                    sb.append(charArr[i]);
                }
                i++;
            }
            return sb.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a null json throws at toCharArray and comes back as
        // null.
        return json;
    }


    /**
     * 判断是否是双数个反斜杠
     */
    private static boolean isDoubleSerialBackslash (char[] charArr, int index) {
        boolean isDoubleSerial = false;
        //统计反斜杠数量
        int count = 0;
        for (int i=index; i>-1; i--) {
            if (charArr[i] != '\\') {
                break;
            }
            count++;
        }
        //余数是否为0，为0的话为真
        if (count % 2 == 0) {
            isDoubleSerial = true;
        }
        return isDoubleSerial;
    }


    /**
     * 根据level返回对应的缩进字符串
     */
    private static String getEmpty(int level) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<level; i++) {
            sb.append(empty);
        }
        return sb.toString();
    }
}
