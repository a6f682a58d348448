// Stand-in for Iconics' IIcon: one icon of an icon font (implemented by the typeface enums).
package com.mikepenz.iconics.typeface;

public interface IIcon {
    /** the icon's key, e.g. gmd_home */
    String name();
}
