/*
 * Checks DisplayManagerWrapper, the fold listener: it counts a device as foldable once a
 * hinge-angle sensor exists, reports resolution in pixels, and calls the Initialize callback on an
 * unfold but not on a turn. Display changes are made through ShadowDisplayManager and applied by
 * Host.idle.
 */
package com.zenlanor.displaylistener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import start.Host;

/** The fold listener: a hinge makes the device foldable, and an unfold (not a turn) is reported. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    @Test
    public void unfoldIsReportedButTurningIsNot() throws Exception {
        Host.launch();
        DisplayManagerWrapper wrapper = DisplayManagerWrapper.GetInstance();
        assertFalse(wrapper.IsFoldableDevice());
        // IsFoldableDevice is asked again after the hinge sensor is added and must now see it.
        shadowOf((SensorManager) UnityPlayer.currentActivity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE));
        assertTrue(wrapper.IsFoldableDevice());

        ShadowDisplayManager.changeDisplay(0, "w400dp-h800dp");
        Host.idle();
        float density = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp but the wrapper reports pixels: at density 2.0, 400 by 800 dp
        // would be 800 by 1600.
        int w = Math.round(400 * density);
        int h = Math.round(800 * density);
        assertArrayEquals(new int[] {w, h}, wrapper.QueryCurrentDisplayResolution());
        List<int[]> sizes = new ArrayList<>();
        wrapper.Initialize((width, height) -> sizes.add(new int[] {width, height}));

        // Width and height swapped is a turn, so no callback.
        ShadowDisplayManager.changeDisplay(0, "w800dp-h400dp");
        Host.idle();
        assertEquals(0, sizes.size());
        // A wider screen with the same height counts as an unfold and is reported once, 700 dp
        // wide in pixels with the height unchanged.
        ShadowDisplayManager.changeDisplay(0, "w700dp-h800dp");
        Host.idle();
        assertEquals(1, sizes.size());
        assertArrayEquals(new int[] {Math.round(700 * density), h}, sizes.get(0));
    }
}
