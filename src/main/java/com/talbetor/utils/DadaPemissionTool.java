package com.talbetor.utils;

import android.hardware.Camera;

/**
 * Permission checks that older systems only answer by trying.
 */
public class DadaPemissionTool {

	/**
	 * Whether the camera can be opened: it is opened and released at once.
	 */
	public static boolean isCameraCanUse() {
		Camera camera = null;
		try {
			camera = Camera.open();
			camera.setParameters(camera.getParameters());
		} catch (Exception e) {
			return false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
		return true;
	}
}
