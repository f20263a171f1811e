// Stand-in (stubs/) for the installer framework's Rex: hands on to java.util.regex.
package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Patterns quote literal runs in double quotes; other characters are regular expression. */
public class Rex {
    /** Whether the pattern matches the whole line (a trailing newline ends the line). */
    public static boolean matches(String line, String pattern) throws RegExprSyntaxException {
        if (line.endsWith("\n")) {
            line = line.substring(0, line.length() - 1);
        }
        return toPattern(pattern).matcher(line).matches();
    }

    private static Pattern toPattern(String pattern) throws RegExprSyntaxException {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char ch = pattern.charAt(i++);
            if (ch == '"') {
                int end = pattern.indexOf('"', i);
                if (end < 0) {
                    throw new RegExprSyntaxException("Unterminated quote in " + pattern);
                }
                sb.append(Pattern.quote(pattern.substring(i, end)));
                i = end + 1;
            } else {
                sb.append(ch);
            }
        }
        try {
            return Pattern.compile(sb.toString());
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
