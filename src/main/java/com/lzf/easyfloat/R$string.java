/*
 * Integer resource constants for the app name and the add and delete floating-window strings.
 */
package com.lzf.easyfloat;

public final class R$string {
    public static final int add_floating_window = 2131886131;
    public static final int app_name = 2131886228;
    public static final int delete_floating_window = 2131886426;
}
