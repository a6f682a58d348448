// Stand-in for the Google Material icon typeface library: the icons the app uses.
package com.mikepenz.google_material_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;

public class GoogleMaterial {
    public enum Icon implements IIcon {
        gmd_access_time, gmd_beach_access, gmd_book, gmd_class, gmd_developer_mode, gmd_event_available, gmd_font_download,
        gmd_home, gmd_question_answer, gmd_security, gmd_settings, gmd_share
    }
}
