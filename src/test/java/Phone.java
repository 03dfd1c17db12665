import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: MyChecklist started by MicroEmulator's Headless runner with the project's JAD,
 * driven by the MIDlet's own commands on the screen in view. Record stores are files under
 * target/phone (memory ones do not outlive a start), emptied before each test.
 */
public abstract class Phone {
	MyChecklist midlet;

	/** Starts MyChecklist anew on empty record stores and waits until the splash has shown. */
	@Before
	public void startEmpty() throws Exception {
		if (MIDletBridge.getMicroEmulator() == null) {
			start(); // the first start of this JVM, so that the stores of an earlier run are emptied too
		}
		if (MIDletBridge.getCurrentMIDlet() instanceof MyChecklist) {
			((MyChecklist) MIDletBridge.getCurrentMIDlet()).exit();
		}
		if (RecordStore.listRecordStores() != null) {
			for (String name : RecordStore.listRecordStores()) {
				RecordStore.deleteRecordStore(name);
			}
		}
		startPastSplash();
	}

	/** Starts MyChecklist on the record stores there are and dismisses its splash with a key. */
	void startPastSplash() throws Exception {
		start();
		midlet.splashCanvas.keyPressed(0);
		await(() -> current() != midlet.splashCanvas);
	}

	/** Starts MyChecklist as the phone does, on the record stores there are, up to its splash. */
	void start() throws Exception {
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
				"--propertiesjad", "MyChecklist.jad", "MyChecklist"});
		midlet = (MyChecklist) MIDletBridge.getCurrentMIDlet();
		await(() -> midlet.splashCanvas != null && current() == midlet.splashCanvas);
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(Condition c) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !c.holds(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}

	/** Gives the command on the screen in view to the MIDlet, as a key press does, and waits for the next screen. */
	Displayable press(Command c) throws Exception {
		Displayable before = current();
		if (c != List.SELECT_COMMAND) {
			assertTrue(c.getLabel() + " offered on " + before.getTitle(), commands(before).contains(c));
		}
		midlet.commandAction(c, before);
		await(() -> current() != before);
		return current();
	}

	/** The commands a screen offers. */
	static Vector commands(Displayable d) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector) commands.invoke(d);
	}

	/** The text of the shared message form in view. */
	String message() {
		return ((StringItem) ((Form) current()).get(0)).getText();
	}

	/** Types into the first field of the form in view. */
	void type(String text) {
		((TextField) ((Form) current()).get(0)).setString(text);
	}

	/** Adds a list through the Add list form, from the list in view or that form, and opens it. */
	void addList(String name) throws Exception {
		if (current() instanceof List) {
			press(midlet.newListCommand);
		}
		type(name);
		press(midlet.addCommand);
		press(midlet.backCommand);
		press(midlet.cancelCommand);
		open(name);
	}

	/** Selects the row named name in the list in view. */
	Displayable open(String name) throws Exception {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(name)) {
				list.setSelectedIndex(i, true);
			}
		}
		return press(List.SELECT_COMMAND);
	}

	/** Adds items to the list in view through the Add item form. */
	void addItems(String... names) throws Exception {
		for (String name : names) {
			press(midlet.addItemCommand);
			type(name);
			press(midlet.addCommand);
			press(midlet.backCommand);
		}
	}

	/** The rows of the list in view. */
	String rows() {
		List list = (List) current();
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			rows.append(i == 0 ? "" : ",").append(list.getString(i));
		}
		return rows.toString();
	}
}
