/*
 * Drives each tab's list end to end through startApp over the stubs catalogue. It checks the rows
 * shown and the empty notes in favourites and downloads modes, and the note for a search with no
 * match. It also checks a case-insensitive search and that tapping the searched row opens the
 * player on that track. Two tests insert favourites and downloads before the app starts, so Splash
 * and the lists read them. They check that each mode shows each track's singer and that one tab's
 * mode does not change the other tab's rows or taps.
 */
package net.fenrotec.Islamicenrngtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrotec.Islamicenrngtone.db.DownloadedDataSource;
import net.fenrotec.Islamicenrngtone.db.FavoriteDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ListsTest extends Host {
	MainActivity main;

	// the note the list shows when it is empty, or "" while it shows rows
	String note(ListView list) throws Exception {
		settle();
		TextView empty = (TextView) ((View) list.getParent()).findViewById(android.R.id.empty);
		return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : "";
	}

	/**
	 * Returns the rows followed by the note, so "no such track" gives "" plus the no-match note.
	 */
	String search(int filter, ListView list, String text) throws Exception {
		((EditText) main.findViewById(filter)).setText(text);
		settle();
		return rows(list) + note(list);
	}

	/**
	 * The database is empty at start, so favourites and downloads both show emptynamenote2.
	 */
	void tab(int listId, int filter, int all, int stared, int down, String rows, String query, String title) throws Exception {
		main = startApp();
		ListView list = (ListView) main.findViewById(listId);
		assertEquals(rows, rows(list));
		main.findViewById(stared).performClick();
		assertEquals(main.getString(R.string.emptynamenote2), note(list));
		main.findViewById(down).performClick();
		assertEquals(main.getString(R.string.emptynamenote2), note(list));
		main.findViewById(all).performClick();
		assertEquals(main.getString(R.string.emptynamenote3), search(filter, list, "no such track"));
		// the search ignores case, and the tapped row's position is mapped back to its track by name
		assertTrue(search(filter, list, query.toUpperCase()).matches("1\\|" + title + "\\|[^\n]+\n"));
		// Position 0 of the filtered list has to resolve to the searched track, not to the
		// catalogue's first track.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MediaPlayerActivity player = next();
		assertEquals(title, texts(player.findViewById(R.id.track_title)));
	}

	@Test
	public void nasheedsListShowsItsRowsAndNotesAndOpensThePlayerOnTheSearchedTrack() throws Exception {
		tab(R.id.list, R.id.filter, R.id.allist, R.id.staredlist, R.id.downList,
				"1|Dawn Prayer|Yusuf Amin\n2|Light of Madinah|Omar Idris\n3|Mercy Upon Us|Bilal Hamid\n", "mercy", "Mercy Upon Us");
	}

	@Test
	public void ringtoneListShowsItsRowsAndNotesAndOpensThePlayerOnTheSearchedTrack() throws Exception {
		tab(R.id.list2, R.id.filter2, R.id.allist2, R.id.staredlist2, R.id.downList2,
				"1|Adhan Tone|Khalid Saleh\n2|Salawat Chime|Hamza Noor\n", "chime", "Salawat Chime");
	}

	@Test
	public void favouritesAndDownloadsModesShowEachTracksOwnSinger() throws Exception {
		FavoriteDataSource favorites = new FavoriteDataSource(RuntimeEnvironment.getApplication());
		DownloadedDataSource downloads = new DownloadedDataSource(RuntimeEnvironment.getApplication());
		favorites.open();
		downloads.open();
		for (int cat = 1; cat <= 2; cat++) {
			// Both categories use track id 1, so only the category keeps the two rows apart.
			favorites.insertFavoriteTrack(cat == 1 ? "Light of Madinah" : "Salawat Chime", "url", 1, cat);
			downloads.insertDownloadedTrack(cat == 1 ? "Light of Madinah" : "Salawat Chime", "url", 1, cat);
		}
		favorites.close();
		downloads.close();
		main = startApp();
		int[][] tabs = { { R.id.list, R.id.staredlist, R.id.downList }, { R.id.list2, R.id.staredlist2, R.id.downList2 } };
		for (int[] tab : tabs) {
			// insertFavoriteTrack and insertDownloadedTrack take no singer, so the singer expected
			// here comes from the catalogue's track of the same name.
			String row = tab[0] == R.id.list ? "1|Light of Madinah|Omar Idris\n" : "1|Salawat Chime|Hamza Noor\n";
			main.findViewById(tab[1]).performClick();
			settle();
			assertEquals(row, rows((ListView) main.findViewById(tab[0])));
			main.findViewById(tab[2]).performClick();
			settle();
			assertEquals(row, rows((ListView) main.findViewById(tab[0])));
		}
	}

	@Test
	public void eachTabKeepsItsOwnModeWhenTheOtherTabChangesIts() throws Exception {
		FavoriteDataSource favorites = new FavoriteDataSource(RuntimeEnvironment.getApplication());
		favorites.open();
		favorites.insertFavoriteTrack("Light of Madinah", "url", 1, 1);
		favorites.insertFavoriteTrack("Salawat Chime", "url", 1, 2);
		favorites.close();
		main = startApp();
		int[][] tabs = { { R.id.list, R.id.filter, R.id.allist, R.id.staredlist }, { R.id.list2, R.id.filter2, R.id.allist2, R.id.staredlist2 } };
		// For each tab: the expected favourite row, the query that finds it, and the first
		// all-tracks title.
		String[][] shown = { { "1|Light of Madinah|Omar Idris\n", "madinah", "Dawn Prayer" }, { "1|Salawat Chime|Hamza Noor\n", "chime", "Adhan Tone" } };
		for (int t = 0; t < 2; t++) {
			int[] tab = tabs[t], other = tabs[1 - t];
			ListView list = (ListView) main.findViewById(tab[0]);
			// favourites here, all tracks there: this tab's rows keep their own singers
			main.findViewById(tab[3]).performClick();
			main.findViewById(other[2]).performClick();
			assertEquals(shown[t][0], search(tab[1], list, shown[t][1]));
			// all tracks here, favourites there: a tap here plays this tab's row
			main.findViewById(tab[2]).performClick();
			main.findViewById(other[3]).performClick();
			settle();
			// The first all-tracks row must open Dawn Prayer or Adhan Tone even though the other
			// tab is in favourites mode.
			list.performItemClick(list.getChildAt(0), 0, 0);
			MediaPlayerActivity player = next();
			assertEquals(shown[t][2], texts(player.findViewById(R.id.track_title)));
		}
	}
}
