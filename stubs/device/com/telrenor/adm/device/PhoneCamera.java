/*
 * Part of the phone stand-in (stubs/device, see README): Robolectric's camera, remembering the one the
 * app opened so that the phone can put a picture before it.
 */
package com.telrenor.adm.device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static Camera opened;

    @Implementation
    protected static Camera open() {
        return opened = ShadowCamera.open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        return opened = ShadowCamera.open(cameraId);
    }

    public static Camera opened() {
        return opened;
    }
}
