// Stand-in for the Community Material icon typeface library: the icons the app uses.
package com.mikepenz.community_material_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;

public class CommunityMaterial {
    public enum Icon implements IIcon {
        cmd_facebook_box
    }

    /** Icon as the code also spells it */
    public static class a_2 {
        public static final Icon cmd_facebook_box = Icon.cmd_facebook_box;
    }
}
