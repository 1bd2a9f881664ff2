/*
 * Groups media items into folders by bucket id and then into days, and orders them for display.
 * add files each item under its bucket and a day key, and getSortedGroups turns the nested maps
 * into a list of buckets, each a list of day lists, newest day first. Bucket order comes from
 * getSortKey, which uses getFolderPath and getLatestDate to rank camera and other DCIM folders
 * ahead of the rest.
 */
package com.syneno.video.collage.collagemaker.selector.pick.scan;

import android.content.Context;

import com.syneno.video.collage.collagemaker.selector.media.MediaItem;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Items are grouped first by getBucketId(), then by a yyyy-MM-dd day string formatted from
 * getDate() in the default time zone.
 */
public class MediaIndex {
	/**
	 * Bucket id to day key to items; a day list is created only when an item is added to it, so
	 * none is empty.
	 */
	private HashMap<String, HashMap<String, List<MediaItem>>> groups = new HashMap<String, HashMap<String, List<MediaItem>>>();

	Context context;

	private HashMap<String, String> folderNames = new HashMap<String, String>();

	private HashMap<String, Date> folderDates = new HashMap<String, Date>();

	/**
	 * Bucket id of the last added item whose isValid() was true; stays null if none was.
	 */
	String primaryFolder;

	public MediaIndex(Context context) {
		this.context = context;
	}

	/**
	 * Takes the day of the bucket's newest item, then the directory of the first item filed under
	 * that day, e.g. "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". The bucket must
	 * already be in groups, as its map is dereferenced directly.
	 */
	public String getFolderPath(String bucketId) {
		Date latest = new Date(getLatestDate(bucketId));
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = formatter.format(latest);
		List<MediaItem> items = groups.get(bucketId).get(dateStr);
		if (items != null && items.size() > 0) {
			MediaItem item = items.get(0);
			String startPath = item.getFilePath();
			// A null path gives null, which makes getSortKey fall back to the latest date.
			if (startPath == null) {
				return null;
			}
			int index = startPath.lastIndexOf("/");
			if (index >= 0 && index < startPath.length()) {
				return startPath.substring(0, index);
			}
		}
		return null;
	}

	public List<List<List<MediaItem>>> getSortedGroups() {
		try {
			List<Entry<String, HashMap<String, List<MediaItem>>>> entryList = new ArrayList<Entry<String, HashMap<String, List<MediaItem>>>>(
					groups.entrySet());

			// Sorts buckets descending by sort key; each comparison recomputes both keys by
			// scanning the buckets' items.
			Collections.sort(entryList, new Comparator<Entry<String, HashMap<String, List<MediaItem>>>>() {
				@Override
				public int compare(Entry<String, HashMap<String, List<MediaItem>>> o1,
						Entry<String, HashMap<String, List<MediaItem>>> o2) {
					String mapKeyA = o1.getKey();
					String mapKeyB = o2.getKey();
					Long sortKeyA = getSortKey(mapKeyA);
					Long sortKeyB = getSortKey(mapKeyB);
					return sortKeyB.compareTo(sortKeyA);
				}
			});

			List<List<List<MediaItem>>> sortedGroups = new ArrayList<List<List<MediaItem>>>();

			for (Map.Entry<String, HashMap<String, List<MediaItem>>> entry : entryList) {
				List<List<MediaItem>> items = new ArrayList<List<MediaItem>>();

				List<Entry<String, List<MediaItem>>> dateList = new ArrayList<Entry<String, List<MediaItem>>>(
						entry.getValue().entrySet());

				// newest date first
				Collections.sort(dateList, new Comparator<Entry<String, List<MediaItem>>>() {
					@Override
					public int compare(Entry<String, List<MediaItem>> o1, Entry<String, List<MediaItem>> o2) {
						String mapKeyA = o1.getKey();
						String mapKeyB = o2.getKey();

						try {
							// valueOf parses the yyyy-MM-dd keys that add builds.
							Long sortKeyA = java.sql.Date.valueOf(mapKeyA).getTime();
							Long sortKeyB = java.sql.Date.valueOf(mapKeyB).getTime();

							return sortKeyB.compareTo(sortKeyA);
						} catch (Exception e) {
							// A key that fails to parse compares as greater, placing that day
							// after the other one.
							return 1;
						}

					}
				});

				for (Map.Entry<String, List<MediaItem>> dateEntry : dateList) {

					items.add(dateEntry.getValue());
				}

				sortedGroups.add(items);
			}

			return sortedGroups;

		} catch (Exception e) {
			// Any exception, including one from the comparators or getFolderPath, yields null
			// instead of a partial list.
			return null;
		}
	}

	/**
	 * The bucket map and day list are created on first use. LinkedList keeps items in the order
	 * add is called.
	 */
	public void add(MediaItem item) {
		// getDate() is taken as milliseconds and formatted in the default time zone, so the day
		// key depends on that zone.
		Date date = new Date(item.getDate());
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = formatter.format(date);
		String bucketId = item.getBucketId();
		if (groups.get(bucketId) == null) {
			HashMap<String, List<MediaItem>> dateGroup = new HashMap<String, List<MediaItem>>();
			List<MediaItem> itemList = new LinkedList<MediaItem>();
			groups.put(bucketId, dateGroup);
			dateGroup.put(dateStr, itemList);
			itemList.add(item);
		} else {
			if (groups.get(bucketId).get(dateStr) == null) {
				List<MediaItem> itemList = new LinkedList<MediaItem>();
				groups.get(bucketId).put(dateStr, itemList);
				itemList.add(item);
			} else {
				groups.get(bucketId).get(dateStr).add(item);
			}

		}
		// Each add overwrites this, so the bucket keeps the last item's getBucketName().
		folderNames.put(bucketId, item.getBucketName());
		if (item.isValid()) {
			primaryFolder = item.getBucketId();
		}
	}

	/**
	 * Returns the largest getDate() in the bucket, or 0 for an unknown or empty bucket.
	 */
	public long getLatestDate(String bucketId) {
		Map<String, List<MediaItem>> group = groups.get(bucketId);
		long latest = 0;
		if (group != null) {
			for (Map.Entry<String, List<MediaItem>> dates : group.entrySet()) {
				List<MediaItem> items = dates.getValue();
				for (MediaItem item : items) {
					if (item.getDate() > latest) {
						latest = item.getDate();
					}
				}
			}
		}
		return latest;
	}

	public HashMap<String, HashMap<String, List<MediaItem>>> getGroups() {
		return groups;
	}

	// Camera folder first, then other DCIM folders, then the rest by latest date
	protected long getSortKey(String bucketId) {
		String folderPath = getFolderPath(bucketId);
		if (folderPath == null) {
			return getLatestDate(bucketId);
		}
		long sortKey = 0;
		if (folderPath.contains("DCIM")) {
			sortKey = Long.MAX_VALUE - 100;
		}
		if (folderPath.contains("DCIM") && folderPath.contains("Camera")) {
			sortKey = Long.MAX_VALUE;
		}
		if (sortKey == 0) {
			sortKey = getLatestDate(bucketId);
		}
		return sortKey;
	}
}
