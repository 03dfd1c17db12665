import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Phone {

	@Test
	public void firstStartSaysNoChecklistAndLeadsToAddList() throws Exception {
		assertTrue(message().startsWith("Your phone doesn't hold any checklist"));
		assertEquals("Add list", press(midlet.backCommand).getTitle());
	}
}
