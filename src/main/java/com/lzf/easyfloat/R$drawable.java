/*
 * Integer resource constants for the normal and selected images of the add and delete controls.
 */
package com.lzf.easyfloat;

public final class R$drawable {
    public static final int add_normal = 2131230830;
    public static final int add_selected = 2131230831;
    public static final int icon_delete_normal = 2131231427;
    public static final int icon_delete_selected = 2131231428;
}
