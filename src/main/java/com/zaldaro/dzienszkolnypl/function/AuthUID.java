/*
 * Derives a six-character code from a uid by swapping its characters through rows of
 * AddClass.keyTable, and returns an empty string when any step fails.
 */
package com.zaldaro.dzienszkolnypl.function;

import com.zaldaro.dzienszkolnypl.add_class.AddClass;

public class AuthUID {
    static String[] codeAuth = AddClass.keyTable;

    public static String encode(String uid) {
        String code = "";
        try {
            // Step i takes the i-th character from the front and swaps it from a row picked by
            // where the i-th character from the end sits in row 0, split into sixths by integer
            // division. With a row 0 of length 36 the bounds are 6, 12, 18, 24 and 30, so index 8
            // picks row 2 and anything above 30 picks row 6.
            for (int i = 1; i <= 6; i++)
                if (codeAuth[0].indexOf(uid.charAt(uid.length() - i)) <= codeAuth[0].length() / 6)
                    code += codeAuth[1].charAt(codeAuth[0].indexOf(uid.charAt(i - 1)));
                else if (codeAuth[0].indexOf(uid.charAt(uid.length() - i)) > codeAuth[0].length() / 6 && codeAuth[0].indexOf(uid.charAt(uid.length() - i)) <= codeAuth[0].length() / 6 * 2)
                    code += codeAuth[2].charAt(codeAuth[0].indexOf(uid.charAt(i - 1)));
                else if (codeAuth[0].indexOf(uid.charAt(uid.length() - i)) > codeAuth[0].length() / 6 * 2 && codeAuth[0].indexOf(uid.charAt(uid.length() - i)) <= codeAuth[0].length() / 6 * 3)
                    code += codeAuth[3].charAt(codeAuth[0].indexOf(uid.charAt(i - 1)));
                else if (codeAuth[0].indexOf(uid.charAt(uid.length() - i)) > codeAuth[0].length() / 6 * 3 && codeAuth[0].indexOf(uid.charAt(uid.length() - i)) <= codeAuth[0].length() / 6 * 4)
                    code += codeAuth[4].charAt(codeAuth[0].indexOf(uid.charAt(i - 1)));
                else if (codeAuth[0].indexOf(uid.charAt(uid.length() - i)) > codeAuth[0].length() / 6 * 4 && codeAuth[0].indexOf(uid.charAt(uid.length() - i)) <= codeAuth[0].length() / 6 * 5)
                    code += codeAuth[5].charAt(codeAuth[0].indexOf(uid.charAt(i - 1)));
                else code += codeAuth[6].charAt(codeAuth[0].indexOf(uid.charAt(i - 1)));
        } catch (Exception e) {
            // Any exception returns an empty string rather than a partial code, for example a null
            // uid, a uid shorter than six characters, or a front character missing from row 0.
            return "";
        }
        return code;
    }
}
