// Stand-in (stubs/) for the installer framework's StringResolver.
package com.installshield.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves $NAME(arg, ...) expressions through its methods. Arguments are trimmed and resolved
 * first; expressions of unknown methods are left as they are.
 */
public class StringResolver {
    private final Map methods = new HashMap();

    public void addMethod(StringResolverMethod method) {
        methods.put(method.getName(), method);
    }

    public String resolve(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int start = s.indexOf('$', i);
            if (start < 0) {
                out.append(s.substring(i));
                break;
            }
            out.append(s.substring(i, start));
            int open = start + 1;
            while (open < s.length() && Character.isLetter(s.charAt(open))) {
                open++;
            }
            int close = open < s.length() && s.charAt(open) == '(' ? findClose(s, open) : -1;
            StringResolverMethod method = (StringResolverMethod) methods.get(s.substring(start + 1, open));
            if (close < 0 || method == null) {
                out.append(s.substring(start, close < 0 ? start + 1 : close + 1));
                i = close < 0 ? start + 1 : close + 1;
                continue;
            }
            List args = split(s.substring(open + 1, close));
            for (int j = 0; j < args.size(); j++) {
                args.set(j, resolve(((String) args.get(j)).trim()));
            }
            out.append(method.invoke((String[]) args.toArray(new String[args.size()])));
            i = close + 1;
        }
        return out.toString();
    }

    private static int findClose(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '(') {
                depth++;
            } else if (s.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Splits at the commas outside of parentheses. */
    private static List split(String args) {
        List list = new ArrayList();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                list.add(args.substring(from, i));
                from = i + 1;
            }
        }
        list.add(args.substring(from));
        return list;
    }
}
