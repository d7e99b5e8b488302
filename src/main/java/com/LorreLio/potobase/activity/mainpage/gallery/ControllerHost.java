package com.LorreLio.potobase.activity.mainpage.gallery;

/**
 * Implemented by the parent fragment or activity that hosts the picker fragments.
 */
public interface ControllerHost {
    /**
     * Context is contained in the controller
     */
    CameraCaptureHelper getController();
}
