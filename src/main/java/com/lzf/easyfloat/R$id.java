/*
 * Integer resource constants for view IDs: add and delete image and text views, plus circle, oval
 * and rect.
 */
package com.lzf.easyfloat;

public final class R$id {
    public static final int circle = 2131362163;
    public static final int iv_add = 2131363030;
    public static final int iv_delete = 2131363033;
    public static final int oval = 2131363564;
    public static final int rect = 2131363637;
    public static final int tv_add = 2131364207;
    public static final int tv_delete = 2131364213;
}
