/*
 * Reports real-size changes of the default display to a DisplayManagerWrapperCallBack on foldable
 * devices. Initialize stores the callback, records the starting size and registers a display
 * listener. On each display change, the listener re-reads the size when the device has a hinge
 * sensor, and calls back only when the new size differs from the last one by more than a rotation.
 * The sensor, package and display lookups all go through UnityPlayer.currentActivity.
 */
package com.zenlanor.displaylistener;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import com.unity3d.player.UnityPlayer;

public class DisplayManagerWrapper {
    private static DisplayManagerWrapper Instance = null;
    private DisplayManagerWrapperCallBack _callback = null;
    private DisplayManager _displayManager = null;
    private SensorManager _sensorManager = null;

    private DisplayPhysicsID _lastDisplaySize;

    /**
     * Created lazily without locking; _callback and _lastDisplaySize live on this single instance.
     */
    public static DisplayManagerWrapper GetInstance() {
        if (Instance == null) {
            Instance = new DisplayManagerWrapper();
        }

        return Instance;
    }
    /**
     * On Android R and later, the presence of a hinge-angle sensor decides. Earlier versions check
     * the system feature, then scan all features for a name containing the hinge-angle fragment.
     * Any exception or a null PackageManager reports not foldable. This runs on every display
     * change, repeating the lookups each time.
     */
    public boolean IsFoldableDevice()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
        {
            try {
                if (_sensorManager == null) {
                    _sensorManager = (SensorManager)(UnityPlayer.currentActivity.getSystemService(Context.SENSOR_SERVICE));
                }

                return _sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        try {
            PackageManager PM = UnityPlayer.currentActivity.getPackageManager();
            if (PM != null) {
                boolean hasFeature = PM.hasSystemFeature("android.hardware.sensor.hinge_angle");

                if (!hasFeature) {
                    FeatureInfo[] availableFeatures = PM.getSystemAvailableFeatures();

                    if (availableFeatures != null) {
                        for (FeatureInfo feature : availableFeatures) {
                            if (feature.name.contains("sensor.hinge_angle")) {
                                hasFeature = true;
                                break;
                            }
                        }
                    }
                }

                return hasFeature;
            }
        }
        catch (Exception e)
        {
            return false;
        }

        return false;
    }

    public void Initialize(DisplayManagerWrapperCallBack callback) {
        _callback = callback;
        try {
            _displayManager = (DisplayManager)(UnityPlayer.currentActivity.getSystemService(Context.DISPLAY_SERVICE));
            if (_displayManager != null) {
                Point point = QueryCurrentDisplayResolutionInternal();
                _lastDisplaySize = new DisplayPhysicsID();
                _lastDisplaySize.width = point.x;
                _lastDisplaySize.height = point.y;
                // Unregistering first keeps a repeated Initialize from adding the same listener
                // twice; the null handler delivers events on the calling thread's looper.
                _displayManager.unregisterDisplayListener(displayListener);
                _displayManager.registerDisplayListener(displayListener, null);
            }
        }
        catch (Exception e)
        {
            Log.e("DisplayManagerWrapper", "Initialize Error");
        }
    }

    public int[] QueryCurrentDisplayResolution() {
        Point point = QueryCurrentDisplayResolutionInternal();
        return new int[]{point.x, point.y};
    }

    /**
     * Display 0 is the default display, and getRealSize gives its full pixel size including system
     * bars. On any exception it returns 0x0, which onDisplayChanged treats as no reading.
     */
    private Point QueryCurrentDisplayResolutionInternal() {
        try {
            if (_displayManager == null) {
                _displayManager = (DisplayManager)(UnityPlayer.currentActivity.getSystemService(Context.DISPLAY_SERVICE));
            }

            Display display = _displayManager.getDisplay(0);
            Point point = new Point();
            display.getRealSize(point);
            return point;
        }
        catch (Exception e)
        {
            return new Point(0, 0);
        }
    }

    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if(IsFoldableDevice()) {
                Point point = QueryCurrentDisplayResolutionInternal();
                // A failed 0x0 read is skipped, so it never replaces the stored size.
                if (point.equals(0, 0)) {
                    return;
                }
    
                DisplayPhysicsID newSize = new DisplayPhysicsID();
                newSize.width = point.x;
                newSize.height = point.y;
    
                // For example, a last size of 1080x2400 and a new size of 2400x1080 count as the
                // same display and send nothing; a new 1812x2176 calls back with those values and
                // becomes the stored size.
                if (!_lastDisplaySize.IsSameDisplay(newSize)) {
                    _callback.onDisplaySizeChangedCallBack(newSize.width, newSize.height);
                    _lastDisplaySize = newSize;
                }
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };

    /**
     * Holds a display's real width and height in pixels, as read by getRealSize.
     */
    private class DisplayPhysicsID
    {
        public int width;
        public int height;

        // Same display if sizes match, allowing for rotation
        public boolean IsSameDisplay(DisplayPhysicsID other)
        {
            return (width == other.width && height == other.height) || (width == other.height && height == other.width);
        }
    }
}
