package com.ali;

/**
 * Stand-in for the hot-fix runtime that once bound this app's method bodies at run time. Every
 * body is now written in the classes themselves, so there is nothing left to bind.
 */
public class fixHelper {
    public static void fixfunc(int[] ids) {
    }
}
