import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: MyChecklist started by MicroEmulator's Headless runner with memory record stores
 * and the project's JAD, driven by the MIDlet's own commands on the screen in view.
 */
public abstract class Phone {
	MyChecklist midlet;

	/** Starts MyChecklist anew on empty record stores and waits until the splash has shown. */
	@Before
	public void startEmpty() throws Exception {
		if (MIDletBridge.getCurrentMIDlet() instanceof MyChecklist) {
			((MyChecklist) MIDletBridge.getCurrentMIDlet()).exit();
		}
		if (MIDletBridge.getMicroEmulator() != null && RecordStore.listRecordStores() != null) {
			for (String name : RecordStore.listRecordStores()) {
				RecordStore.deleteRecordStore(name);
			}
		}
		start();
	}

	/** Starts MyChecklist as the phone does and dismisses its splash with a key. */
	void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", "MyChecklist.jad", "MyChecklist"});
		midlet = (MyChecklist) MIDletBridge.getCurrentMIDlet();
		await(() -> midlet.splashCanvas != null && current() == midlet.splashCanvas);
		midlet.splashCanvas.keyPressed(0);
		await(() -> current() != midlet.splashCanvas);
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
		if (c != javax.microedition.lcdui.List.SELECT_COMMAND) {
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			assertTrue("command offered: " + c.getLabel(), ((Vector) commands.invoke(before)).contains(c));
		}
		midlet.commandAction(c, before);
		await(() -> current() != before);
		return current();
	}

	/** The text of the shared message form in view. */
	String message() {
		return ((StringItem) ((Form) current()).get(0)).getText();
	}
}
