/*
 * Callback for a finished scan; index is null if scanning failed.
 */
package com.syneno.video.collage.collagemaker.selector.pick.scan;

public interface ScanListener {
	public void onResult(MediaIndex index, Object objData);
}
