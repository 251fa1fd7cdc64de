/*
 * Integer resource constants for the default add and close layouts.
 */
package com.lzf.easyfloat;

public final class R$layout {
    public static final int default_add_layout = 2131558520;
    public static final int default_close_layout = 2131558521;
}
