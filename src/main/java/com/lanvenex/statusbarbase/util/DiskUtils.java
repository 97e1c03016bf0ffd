package com.lanvenex.statusbarbase.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/**
 * USB disks attached to the device.
 */
public class DiskUtils {

	/**
	 * Counts the removable volumes that are mounted now.
	 */
	public static int getDiskCount(Context context) {
		int count = 0;
		StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : manager.getStorageVolumes()) {
			if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
				count++;
			}
		}
		return count;
	}
}
