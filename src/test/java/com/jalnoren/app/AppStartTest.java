/*
 * Boots MainActivity under Robolectric and checks startup: the App singleton points at the shown
 * activity, the content root is a RelativeLayout, the listed modules are registered in
 * ModuleManager and GamePay is not. It then prints the app class, the activity class and the whole
 * view tree below the decor view.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralbetec.jalnoren.base.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the app boots from the manifest, the main activity shows the main layout, and the
 * plug-ins it registers are found by name. Also the README's start command: it prints the
 * activity shown and its views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndShowsMainActivity() {
        // setup() drives create, start and resume, so the activity is fully shown before the
        // asserts run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertSame(activity, App.get().mainActivity);
        // The android.R.id.content frame holds the activity's own layout as its first child.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof RelativeLayout);
        for (String module : new String[]{"SDK_VerifyFormManager", "GooglePlayPurchases", "Shop",
                "Subscribe", "Account", "AdBase"}) {
            assertTrue(module, ModuleManager.contain(module));
        }
        assertEquals(false, ModuleManager.contain("GamePay"));

        System.out.println("Started " + App.get().getClass().getName() + "; shown: "
                + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * print walks the tree depth-first, adding two spaces of indent per level, and adds " #id"
     * only when the view has an id.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() != View.NO_ID ? " #" + view.getId() : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
