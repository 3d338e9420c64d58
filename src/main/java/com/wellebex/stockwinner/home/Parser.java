/*
 * Splits home-screen config text. One method collects each parenthesised run of digits, colons or
 * '|'. The other two return the comma-separated items of the first or the second '|'-separated
 * segment.
 */
package com.wellebex.stockwinner.home;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {

    public static String[] parserHomeConfig(String config) {
        // For "(1:2)a(34)" the loop yields {"1:2", "34"}; with no match the result is an empty
        // array.
        String regex = "\\(([\\d|:]+)\\)";
        Matcher matcher = Pattern.compile(regex).matcher(config);

        ArrayList<String> result = new ArrayList<String>();
        while (matcher.find()) {
            result.add(matcher.group(1));
        }

        String[] rs = new String[result.size()];
        return result.toArray(rs);
    }

    public static String[] parseCMConfig(String config) {
        String[] cmConfigs = config.split("\\|")[0].split(",");
        return cmConfigs;
    }

    public static String[] parseMMConfig(String config) {
        String[] mmConfigs = config.split("\\|")[1].split(",");
        return mmConfigs;
    }

}
