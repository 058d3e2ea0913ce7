/*
 * Formats a millisecond duration as minutes and seconds, adding hours in front once it reaches one
 * hour.
 */
package dli.core.util;

public class DataFormat {
	private final static String TIME_FORMAT_2 = "%02d:%02d";
	private final static String TIME_FORMAT_3 = "%02d:%02d:%02d";
	
	public static String toDurationString(long duration) {
		String time = null;
		// Example: 3725000 ms gives s 5, m 2, h 1, so "01:02:05"; 59999 ms gives "00:59".
		int s = (int) (duration / 1000) % 60;
		int m = (int) ((duration/(60*1000)) % 60);
		if(duration >= 60*60*1000) {
			int h = (int) (duration/(60*60*1000));
			time = String.format(TIME_FORMAT_3, h, m, s);
		} else {
			time = String.format(TIME_FORMAT_2, m, s);
		}
		return time;
	}
	
}
