package com.jallevio.lieyao37wan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jallevio.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): opens GameClientActivity from the launcher intent under Robolectric,
 * prints what the engine stand-in received and the views the window holds, and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Launcher.launch();
        System.out.println("started " + activity.getClass().getName());
        System.out.println("the engine received " + Engine.calls.size() + " calls: " + Engine.calls);
        System.out.println("the window holds:");
        // android.R.id.content is the frame that holds the views set by setContentView. Its tree
        // is printed depth first, with two more spaces for each level.
        print(activity.findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints one line for each view. A view that is INVISIBLE or GONE gets marked hidden.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
