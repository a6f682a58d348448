/*
 * Holds the parser's latest output in static fields, cleared when parsing starts and set when it
 * ends.
 */
package com.zaldaro.dzienszkolnypl.parser;

import java.util.ArrayList;

public class SubstitutionData {

    public static ArrayList<ArrayList<String>> substitutions;
    public static ArrayList<String> categories;

    public static String updatedAt;
}
