package net.fenrotec.Islamicenrngtone.helperclasses;

/**
 * The list mode shared by the screens: catID is the tab's category (1 Nasheeds, 2 Ringtone) and
 * typeID the list shown (1 all tracks, 2 favourites, 3 downloads).
 */
public class MediaPlayerHolderValues {
	/**
	 * These fields are static, so every screen reads and writes the same two values.
	 */
	public static int catID;
	public static int typeID;
}
