/*
 * Exercises the task tab of the main screen, whose list is loaded on the app's threads from the
 * process-list stub that reads /proc on the test machine. awaitLoaded waits for the loading dialog
 * to close. fill then swaps in known rows, so that kill, selection and context-menu steps can be
 * traced exactly. The four parallel lists (labels, icons, backgrounds and package names) must
 * shrink together, and selectedIndexes, kept as strings, must shift with them.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerTest {
	/** The row name of this test's own JVM: the first word of its command line. */
	static String ownName() throws Exception {
		// Arguments in cmdline are separated by NUL bytes. The process list names each process the
		// same way, by the text before the first NUL, trimmed, so this is the key its rows use.
		String cmdline = new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")));
		return cmdline.substring(0, cmdline.indexOf('\0')).trim();
	}

	static void awaitLoaded(MainSettingsActivity activity) throws Exception {
		// Loading runs off the main thread, so the main looper is idled repeatedly until the
		// loading dialog has been dismissed.
		Screens.idleUntil(() -> !activity.loadingDialog.isShowing());
	}

	static MainSettingsActivity openTasks() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		activity.findViewById(R.id.button_bar_bat_task).performClick();
		awaitLoaded(activity);
		return activity;
	}

	/** Puts rows in the lists as the loader does; returns each row's label, icon and frame. */
	static Object[][] fill(MainSettingsActivity activity, String... names) {
		Object[][] rows = new Object[3][names.length];
		activity.rowLabels.clear();
		activity.rowIcons.clear();
		activity.rowBackgrounds.clear();
		activity.packageNames.clear();
		for (int i = 0; i < names.length; i++) {
			activity.rowLabels.add(rows[0][i] = "L" + i);
			activity.rowIcons.add(rows[1][i] = new ColorDrawable(i));
			activity.rowBackgrounds.add(rows[2][i] = new ColorDrawable(i));
			activity.packageNames.add(names[i]);
			activity.selectionMap.put(names[i], 0);
		}
		activity.killerAdapter.notifyDataSetChanged();
		Screens.idle();
		return rows;
	}

	static List<Object> pick(Object[] rows, int... indexes) {
		List<Object> picked = new ArrayList<Object>();
		for (int i : indexes) {
			picked.add(rows[i]);
		}
		return picked;
	}

	static void tap(MainSettingsActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.list_killer);
		// The row's child view is passed along; getChildAt(row) is that row only while the list is
		// scrolled to its top.
		list.performItemClick(list.getChildAt(row), row, row);
		Screens.idle();
	}

	/** Long-presses a row and picks the context menu entry at the given position. */
	static void contextMenu(MainSettingsActivity activity, int row, int entry) {
		ListView list = (ListView) activity.findViewById(R.id.list_killer);
		// The context menu shows as a dialog with a list. Entry 0 kills the row and entry 1 adds
		// it to the ignore list, as the tests below show.
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
		Screens.idle();
	}

	@Test
	public void tasksTabListsRunningProcessesAndTapsSelectThem() throws Exception {
		MainSettingsActivity activity = openTasks();
		Button kill = (Button) activity.findViewById(R.id.button_kill);
		ListView list = (ListView) activity.findViewById(R.id.list_killer);
		int row = activity.packageNames.indexOf(ownName());
		assertTrue(row >= 0);
		assertEquals(activity.packageNames.size(), list.getAdapter().getCount());
		assertEquals("Unknown", list.getAdapter().getItem(row));
		assertTrue(((TextView) activity.findViewById(R.id.text_showmemory)).getText().toString().matches(".+/.+ +"));
		tap(activity, row);
		assertEquals(Arrays.asList(ownName()), activity.selectedNames);
		assertEquals(activity.getString(R.string.kill_choosed), kill.getText());
		tap(activity, row);
		assertTrue(activity.selectedIndexes.isEmpty());
		assertEquals(activity.getString(R.string.kill_all), kill.getText());
	}

	@Test
	public void aProcessWithoutPackageIsUnknownAfterAnAppRow() throws Exception {
		// This JVM's row gets an installed app; a process started after it has no package.
		BillingAndCleanerTest.install(ownName(), "Epsilon Radio");
		// exec -a starts sleep under the name epsilon-probe. The test waits until the child's
		// cmdline shows that name, since before the exec it still reads as bash.
		Process child = new ProcessBuilder("bash", "-c", "exec -a epsilon-probe sleep 60").start();
		try {
			Path cmdline = Paths.get("/proc/" + child.pid() + "/cmdline");
			Screens.idleUntil(() -> new String(Files.readAllBytes(cmdline)).startsWith("epsilon-probe"));
			MainSettingsActivity activity = openTasks();
			ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_killer)).getAdapter();
			int appRow = activity.packageNames.indexOf(ownName());
			int probeRow = activity.packageNames.indexOf("epsilon-probe");
			// The probe, started later, is listed after the app row, and the app's label is not
			// carried over to it.
			assertTrue(appRow >= 0 && appRow < probeRow);
			assertEquals("Epsilon Radio", adapter.getItem(appRow));
			assertEquals("Unknown", adapter.getItem(probeRow));
		} finally {
			child.destroy();
		}
	}

	@Test
	public void showServicesDialogStoresTheChoiceAndReloads() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = ownName();
		// A running service in this JVM's process makes the loader leave that process out while
		// services are hidden, which is the starting state.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(service));
		activity.findViewById(R.id.button_bar_bat_task).performClick();
		awaitLoaded(activity);
		assertFalse(activity.packageNames.contains(ownName()));
		// With shown 1, the box starts unchecked and a click stores show_service 1 and brings the
		// process back. With shown 0, it starts checked and a click stores 0 and hides it again.
		// Each click closes the dialog and reloads.
		for (int shown = 1; shown >= 0; shown--) {
			activity.findViewById(R.id.button_kill_selected).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			CheckBox box = (CheckBox) dialog.findViewById(R.id.img_show_services);
			assertEquals(shown == 0, box.isChecked());
			box.performClick();
			awaitLoaded(activity);
			assertFalse(dialog.isShowing());
			assertEquals(shown, activity.prefs.getInt("show_service", -1));
			assertEquals(shown == 1, activity.packageNames.contains(ownName()));
		}
	}

	@Test
	public void killButtonKillsChosenOrAllOrRefreshesByItsLabel() throws Exception {
		MainSettingsActivity activity = openTasks();
		Button kill = (Button) activity.findViewById(R.id.button_kill);
		Object[][] rows = fill(activity, "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7");
		// Rows 5, 2 and 7 are picked out of order. Killing them leaves rows 0, 1, 3, 4 and 6, in
		// their old order, in all four lists.
		tap(activity, 5);
		tap(activity, 2);
		tap(activity, 7);
		kill.performClick();
		assertEquals(pick(rows[0], 0, 1, 3, 4, 6), activity.rowLabels);
		assertEquals(pick(rows[1], 0, 1, 3, 4, 6), activity.rowIcons);
		assertEquals(pick(rows[2], 0, 1, 3, 4, 6), activity.rowBackgrounds);
		assertEquals(Arrays.asList("p0", "p1", "p3", "p4", "p6"), activity.packageNames);
		assertTrue(activity.selectedIndexes.isEmpty());
		assertEquals(activity.getString(R.string.kill_all), kill.getText());
		// With nothing selected the button kills all, leaving only the app's own row, and relabels
		// itself as refresh. The third click reloads from the running processes.
		kill.performClick();
		assertEquals(Arrays.asList("Battery Dr Saver"), activity.rowLabels);
		assertEquals(Arrays.asList("net.peldelia.batterydoctor"), activity.packageNames);
		assertEquals(activity.getString(R.string.refresh), kill.getText());
		kill.performClick();
		assertEquals(activity.getString(R.string.kill_all), kill.getText());
		awaitLoaded(activity);
		assertTrue(activity.packageNames.contains(ownName()));
		assertFalse(activity.rowLabels.contains("Battery Dr Saver"));
	}

	@Test
	public void contextMenuKillAndIgnoreDropTheRowAndShiftTheSelection() throws Exception {
		MainSettingsActivity activity = openTasks();
		Button kill = (Button) activity.findViewById(R.id.button_kill);
		Object[][] rows = fill(activity, ownName(), "p1", "p2", "p3", "p4", "p5");
		// An emptied list as the preferences file gives it back: empty, but not the "" literal.
		activity.prefs.edit().putString("ignorelist", new String()).commit();
		tap(activity, 2);
		tap(activity, 5);
		// Rows 2 and 5 are selected. Ignoring row 3 (p3) stores p3 with no leading comma and
		// shifts 5 to 4. Ignoring row 0 appends this JVM's name and shifts the selection to 1 and
		// 3. Killing row 1 removes a selected row and leaves the other at 2. Killing row 2 removes
		// the last selected row.
		contextMenu(activity, 3, 1);
		assertEquals("p3", activity.prefs.getString("ignorelist", ""));
		assertEquals(Arrays.asList("2", "4"), activity.selectedIndexes);
		contextMenu(activity, 0, 1);
		assertEquals("p3," + ownName(), activity.prefs.getString("ignorelist", ""));
		assertEquals(Arrays.asList("1", "3"), activity.selectedIndexes);
		contextMenu(activity, 1, 0);
		assertEquals(pick(rows[0], 1, 4, 5), activity.rowLabels);
		assertEquals(pick(rows[1], 1, 4, 5), activity.rowIcons);
		assertEquals(Arrays.asList("2"), activity.selectedIndexes);
		assertEquals(activity.getString(R.string.kill_choosed), kill.getText());
		contextMenu(activity, 2, 0);
		assertEquals(Arrays.asList("p1", "p4"), activity.packageNames);
		assertEquals(activity.getString(R.string.kill_all), kill.getText());
		kill.performClick();
		kill.performClick();
		awaitLoaded(activity);
		// The reload after kill all and refresh leaves this JVM out, since its name is now on the
		// ignore list.
		assertFalse(activity.packageNames.contains(ownName()));
	}
}
