package com.drarefen.app.utils;

/**
 * Switches shared by the fragments of the app.
 */
public class FragmentUtils {

    /**
     * While true, fragments that read it replace their transitions with an instant one.
     */
    public static boolean sDisableFragmentAnimations = false;
}
