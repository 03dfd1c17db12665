/*
 * Each test drives MyChecklist through Phone's helpers, which press the MIDlet's own commands on
 * the screen in view and wait for the next screen. Every test starts on empty record stores, past
 * the splash, on the message saying no checklist is held. Assertions check screen titles and
 * message texts. They also check what was saved, by reading the record stores anew through ItemDB,
 * UnitsDB and RecordStore, and by reaching private members through reflection. The private helpers
 * at the end read the first row icon, read the saved items, tick rows on a picking form and sort
 * lines so that order does not matter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test a job of ../shared/jobs.md, each through MyChecklist as MicroEmulator runs it. */
public class JobsTest extends Phone {

	@Test
	public void startWithNoChecklistLeadsToAddList() throws Exception {
		// With no stores left by startEmpty, the first screen is the shared message form, and its
		// Back leads to the Add list form.
		assertTrue(message().startsWith("Your phone doesn't hold any checklist"));
		assertEquals("Add list", press(midlet.backCommand).getTitle());
	}

	@Test
	public void addListRefusesAnExistingNameAndCancelShowsTheOpenList() throws Exception {
		// Leaves the no-checklist message for the Add list form, as each later test does first.
		press(midlet.backCommand);
		type("Groceries");
		press(midlet.addCommand);
		assertEquals("List adding succeeded.", message());
		// Back from the success message shows a screen titled with the new name, whose Cancel
		// leads to the Checklists chooser; Phone.addList walks this same path.
		assertEquals("Groceries", press(midlet.backCommand).getTitle());
		assertEquals("Checklists", press(midlet.cancelCommand).getTitle());
		open("Groceries");
		addList("Work");
		press(midlet.newListCommand);
		type("Groceries");
		press(midlet.addCommand);
		assertEquals("Such list already exists:\nGroceries", message());
		assertEquals("Add list", press(midlet.backCommand).getTitle());
		// Cancel returns to the list open before the refused add, so Work stays the current list.
		assertEquals("Work", press(midlet.cancelCommand).getTitle());
		assertEquals("Work", midlet.currentListName);
	}

	@Test
	public void addItemRefusesEmptyAndRepeatedText() throws Exception {
		press(midlet.backCommand);
		addList("Shop");
		addItems("Tea");
		assertEquals("Tea", rows());
		press(midlet.addItemCommand);
		// Add pressed on the untouched field gives the empty-text refusal.
		press(midlet.addCommand);
		assertEquals("Please enter a item before proceeding.", message());
		press(midlet.backCommand);
		type("Tea");
		press(midlet.addCommand);
		// The repeat refusal names both the list and the item text.
		assertEquals("Such item already exists\nShop:\nItem: Tea", message());
		press(midlet.backCommand);
		assertEquals("Shop", press(midlet.cancelCommand).getTitle());
	}

	@Test
	public void selectingARowFlipsItsCheckedFlag() throws Exception {
		press(midlet.backCommand);
		addList("Shop");
		addItems("Tea");
		assertSame(midlet.noImg, rowImage());
		open("Tea");
		assertSame(midlet.yesImg, rowImage());
		// The flag is read from the record store, so the toggle must be saved, not only drawn.
		assertTrue(((Item) storedItems("Shop").elementAt(0)).getChecked());
		open("Tea");
		assertSame(midlet.noImg, rowImage());
	}

	@Test
	public void resetUnchecksEveryItem() throws Exception {
		press(midlet.backCommand);
		addList("Shop");
		addItems("Tea", "Milk");
		open("Tea");
		open("Milk");
		press(midlet.resetCommand);
		Vector all = storedItems("Shop");
		assertEquals(2, all.size());
		// Both items survive the reset and neither stays checked in the store.
		assertFalse(((Item) all.elementAt(0)).getChecked() || ((Item) all.elementAt(1)).getChecked());
	}

	@Test
	public void deleteItemsAsksForPicksConfirmsThemAndFollowsTheOpenList() throws Exception {
		press(midlet.backCommand);
		addList("Home");
		addItems("Call", "Mail", "Eggs");
		press(midlet.deleteItemsCommand);
		// Delete with nothing ticked gives a message, and its Back returns to the picking form.
		press(midlet.deleteCommand);
		assertEquals("No items were selected for deleting.", message());
		press(midlet.backCommand);
		pick("Call", "Mail");
		Form confirm = (Form) press(midlet.deleteCommand);
		assertEquals(2, confirm.size());
		// The confirmation form's second item lists the picked texts one per line in no fixed
		// order, hence the sorting.
		assertEquals("Call\nMail", sortedLines(((StringItem) confirm.get(1)).getText()));
		press(midlet.deleteCommand);
		assertEquals("2 items deleted successfully", message());
		press(midlet.backCommand);
		assertEquals("Eggs", rows());

		addList("Shop");
		addItems("Tea");
		// The picking form is titled with the list in view, so it follows Shop rather than Home.
		assertEquals("Shop", press(midlet.deleteItemsCommand).getTitle());
		pick("Tea");
		confirm = (Form) press(midlet.deleteCommand);
		assertEquals(2, confirm.size());
		assertEquals("Tea", ((StringItem) confirm.get(1)).getText());
		press(midlet.deleteCommand);
		assertEquals("Item deleted successfully.", message());
	}

	@Test
	public void deleteListGoesDownToTheAddListForm() throws Exception {
		press(midlet.backCommand);
		addList("Home");
		addItems("Call");
		press(midlet.deleteItemsCommand);
		pick("Call");
		press(midlet.deleteCommand);
		press(midlet.deleteCommand);
		press(midlet.backCommand);
		addList("Work");
		press(midlet.deleteListCommand);
		// Cancel on the delete-list confirmation goes to the chooser and leaves Work in place.
		assertEquals("Checklists", press(midlet.cancelCommand).getTitle());
		open("Work");
		press(midlet.deleteListCommand);
		press(midlet.deleteCommand);
		assertEquals("Work checklist deleted successfully.", message());
		press(midlet.backCommand);
		// Exit goes straight to commandAction, without press's offer check and wait for a new
		// screen.
		midlet.commandAction(midlet.exitCommand, current());
		startPastSplash();
		assertEquals("Home", current().getTitle());
		// Two stores remain: Home and units.db.
		assertEquals(2, RecordStore.listRecordStores().length);
		press(midlet.deleteListCommand);
		press(midlet.deleteCommand);
		assertEquals("Home checklist deleted successfully.", message());
		assertEquals("Add list", press(midlet.backCommand).getTitle());
		// Only units.db is left, so the next start shows the no-checklist message again.
		assertEquals(1, RecordStore.listRecordStores().length);
		midlet.commandAction(midlet.exitCommand, current());
		startPastSplash();
		assertTrue(message().startsWith("Your phone doesn't hold any checklist"));
		assertEquals(1, RecordStore.listRecordStores().length);
	}

	@Test
	public void loadListOffersEveryListButUnitsDb() throws Exception {
		press(midlet.backCommand);
		addList("Home");
		// With a single list there is nothing to load, so the command is not offered.
		assertFalse(commands(current()).contains(midlet.loadListCommand));
		addList("Work");
		press(midlet.loadListCommand);
		// Chooser rows come back comma-joined; they are split and sorted so that only membership
		// is checked.
		assertEquals("Home\nWork", sortedLines(rows().replace(',', '\n')));
		assertEquals("Home", open("Home").getTitle());

		// a damaged store gives the error, not the rows of the list read before
		addItems("Call");
		// One byte overwrites Work's store file in the file-based record store directory, so
		// reading it fails.
		Files.write(Paths.get("target/phone/.microemulator/suite-null/Work.rs"), new byte[] {1});
		press(midlet.loadListCommand);
		open("Work");
		// Opening the damaged list must give the error rather than keep Home's Call row on screen.
		assertEquals("Error reaching saved data.", message());
		assertEquals("Checklists", press(midlet.backCommand).getTitle());
	}

	@Test
	public void helpAndAboutReturnWithBack() throws Exception {
		press(midlet.backCommand);
		assertEquals("Help", press(midlet.helpCommand).getTitle());
		assertEquals("Add list", press(midlet.backCommand).getTitle());
		addList("Home");
		Form about = (Form) press(midlet.aboutCommand);
		String text = ((StringItem) about.get(0)).getText();
		assertTrue(text, text.startsWith("MyChecklist, version 1.0.0"));
		assertTrue(text, text.contains("Example Works, Ltd.\nhttp://checklist.example"));
		assertEquals("Home", press(midlet.backCommand).getTitle());
		press(midlet.helpCommand);
		assertEquals("Home", press(midlet.backCommand).getTitle());
	}

	@Test
	public void exitSavesTheOpenListForTheNextStart() throws Exception {
		press(midlet.backCommand);
		addList("Home");
		addItems("Call");
		midlet.commandAction(midlet.exitCommand, current());
		startPastSplash();
		assertEquals("Home", current().getTitle());
		assertEquals("Call", rows());

		// The private error form is fetched by reflection and given as the screen for exit, which
		// must still record the open list Work.
		Method errorForm = MyChecklist.class.getDeclaredMethod("getErrorForm");
		errorForm.setAccessible(true);
		Displayable outOfMemory = (Displayable) errorForm.invoke(midlet);
		addList("Work");
		midlet.commandAction(midlet.exitCommand, outOfMemory);
		// A fresh UnitsDB on units.db shows which list the exit saved.
		UnitsDB units = new UnitsDB("units.db");
		assertEquals("Work", units.getName());
		units.close();
	}

	@Test
	public void resumeShowsTheScreenInViewOrChecklistsAfterTheSplash() throws Exception {
		press(midlet.backCommand);
		addList("Home");
		press(midlet.addItemCommand);
		Displayable addItem = current();
		midlet.pauseApp();
		midlet.startApp();
		// Pausing and resuming leaves the same Add item screen in view.
		assertSame(addItem, current());
		midlet.exit();
		start();
		midlet.pauseApp();
		midlet.startApp();
		// Resuming during the splash moves on to the chooser without the key press that
		// startPastSplash gives.
		await(() -> "Checklists".equals(current().getTitle()));
	}

	/** The icon MyChecklist gives the List for its first row (MicroEmulator draws none in an implicit List). */
	private Object rowImage() throws Exception {
		// The images array is private, and its index 0 matches the first row.
		Field images = MyChecklist.class.getDeclaredField("imgArray");
		images.setAccessible(true);
		return ((Object[]) images.get(midlet))[0];
	}

	private static Vector storedItems(String list) throws Exception {
		// A separate ItemDB reads the saved items and is closed after the read.
		ItemDB items = new ItemDB(list);
		Vector all = items.getItems();
		items.close();
		return all;
	}

	private void pick(String... names) {
		ChoiceGroup group = (ChoiceGroup) ((Form) current()).get(0);
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < group.size(); j++) {
				if (group.getString(j).equals(names[i])) {
					// Selection adds to the rows already ticked, and a name with no row is passed
					// over.
					group.setSelectedIndex(j, true);
				}
			}
		}
	}

	private static String sortedLines(String text) {
		// The Arrays.asList view is sorted in place.
		java.util.List<String> lines = java.util.Arrays.asList(text.split("\n"));
		java.util.Collections.sort(lines);
		return String.join("\n", lines);
	}
}
