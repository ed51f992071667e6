/*
 * Two getters that WJUtilsChina calls each time it needs the activity or the layout, never keeping
 * their results.
 */
package wj.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * What the game's main activity hands to WJUtilsChina.start: the activity and the layout that ads
 * are added to.
 */
public interface WJUtilsInterface {
    Activity getActivity();

    RelativeLayout getLayout();
}
