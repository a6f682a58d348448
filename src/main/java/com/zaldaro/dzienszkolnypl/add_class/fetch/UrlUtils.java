package com.zaldaro.dzienszkolnypl.add_class.fetch;

public class UrlUtils {

    // Returns the host part of a link, without the scheme, a leading "www." and the path
    public static String extractHost(String link) {

        String previousChar = "";
        int start = 0;
        int end = link.length();

        try {
            for (int i = 0; i < link.length(); i++) {
                if (String.valueOf(link.charAt(i)).equals("/") & previousChar.equals("/")) {
                    start = i + 1;
                } else if (link.substring(i, i + 3).equals("www")) {
                    start = i + 4;
                } else if (String.valueOf(link.charAt(i)).equals("/") & !String.valueOf(link.charAt(i + 1)).equals("/")) {
                    end = i;
                    break;
                }
                previousChar = String.valueOf(link.charAt(i));
            }
        } catch (Exception e) {
            // Near the end of the link the lookahead reads past it and throws. The scan then stops
            // and keeps the start and end found so far.
            e.printStackTrace();
        }

        return link.substring(start, end).replace("/", "");
    }
}
