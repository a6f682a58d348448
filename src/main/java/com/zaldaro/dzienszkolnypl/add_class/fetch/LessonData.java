/*
 * Static fields filled from a manual-type response and shown in the uid info dialog.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import org.json.JSONArray;

public class LessonData {
    public static String dataAdd;
    public static String className;
    public static JSONArray lessonJson;
}
