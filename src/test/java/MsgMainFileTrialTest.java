/*
 * Drives the MsgMainFileTrial window end to end through Swing. Each test builds a fresh window
 * before it runs and disposes it afterwards. A test loads a sample PST through the Add PST file
 * dialog, then checks the folder tree rows, the ignore-empty-folders check box and the .msg files
 * that Convert writes. File dialogs are answered by typing the path into the dialog's field and
 * clicking its button with a java.awt.Robot. Components are found by walking the window's children
 * by type and position, so Convert is simply the third non-arrow button.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.astorm.jotlmsg.OutlookMessage;

public class MsgMainFileTrialTest {
	// fetched by the build from the npm package pst-extractor
	static final String PST = new File("target/package/example/testdata/enron.pst").getAbsolutePath();
	/**
	 * The map keys are joined with "/" and compared with Path.toString results, so they assume "/"
	 * as the file separator.
	 */
	static final String MLOKAY = "Top of Personal Folders/lokay-m/MLOKAY (Non-Privileged)";
	/**
	 * Rows are listed in display order with every node expanded. A folder shows a "[n]" count only
	 * when it holds items itself, so lokay-m has no count even though its subfolders do.
	 */
	static final List<String> FULL_TREE = List.of("Root Folder", "Top of Personal Folders", "Deleted Items", "lokay-m",
			"MLOKAY (Non-Privileged) [1]", "TW-Commercial Group [14]", "Systems [7]", "Sent Items [2]", "Personal [47]",
			"Search Root", "SPAM Search Folder 2");
	/**
	 * Deleted Items, Search Root and SPAM Search Folder 2 hold no items at any depth, so they are
	 * the rows this list drops.
	 */
	static final List<String> NON_EMPTY_TREE = List.of("Root Folder", "Top of Personal Folders", "lokay-m",
			"MLOKAY (Non-Privileged) [1]", "TW-Commercial Group [14]", "Systems [7]", "Sent Items [2]", "Personal [47]");
	// the .msg files each folder gets: at most 10, the trial cap
	static final Map<String, Integer> NON_EMPTY_FOLDERS = Map.of("", 0, "Top of Personal Folders", 0,
			"Top of Personal Folders/lokay-m", 0, MLOKAY, 1, MLOKAY + "/TW-Commercial Group", 10, MLOKAY + "/Systems", 7,
			MLOKAY + "/Sent Items", 2, MLOKAY + "/Personal", 10);

	MsgMainFileTrial app;

	@BeforeEach
	void start() throws Exception {
		// The window is built and shown on the event thread, and invokeAndWait makes sure it
		// exists before the test body starts.
		SwingUtilities.invokeAndWait(() -> {
			app = new MsgMainFileTrial();
			app.frameSecond.setVisible(true);
		});
	}

	@AfterEach
	void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> app.frameSecond.dispose());
	}

	@Test
	void startBuildsTheWholeWindowWithoutALicenceFile() {
		// This is a precondition: the working directory must hold no licence file, which is the
		// case this test covers.
		assertFalse(new File("EncryptedLicense.txt").exists());
		Container pane = app.frameSecond.getContentPane();
		for (Component part : new Component[] { app.treeView, app.progressBar, app.lblCounter, checkBox() })
			assertTrue(SwingUtilities.isDescendingFrom(part, pane));
		// Add PST, Browse, Convert, Support, Buy Now
		assertEquals(List.of("Add PST", "Browse", "", "", "Buy Now"),
				buttons().stream().map(JButton::getText).collect(Collectors.toList()));
	}

	@Test
	void addPstShowsEveryFolderWithItsItemCountExpanded() throws Exception {
		choose(app.btnAddPST, PST);
		assertEquals(FULL_TREE, rows());
	}

	@Test
	void ignoreEmptyFoldersDropsFoldersWithoutItemsBelowThem() throws Exception {
		choose(app.btnAddPST, PST);
		// The second click must bring back every folder, so toggling the box works without loading
		// the PST again.
		SwingUtilities.invokeAndWait(checkBox()::doClick);
		assertEquals(NON_EMPTY_TREE, rows());
		SwingUtilities.invokeAndWait(checkBox()::doClick);
		assertEquals(FULL_TREE, rows());
	}

	@Test
	void aFileThatIsNotAPstLeavesTheTreeEmptyAndTheWindowWorking() throws Exception {
		choose(app.btnAddPST, PST);
		// The file exists but is not a PST. Only the root row is left, and loading the real PST
		// afterwards must rebuild the whole tree.
		choose(app.btnAddPST, new File("pom.xml").getAbsolutePath());
		assertEquals(List.of("Root Folder"), rows());
		choose(app.btnAddPST, PST);
		assertEquals(FULL_TREE, rows());
	}

	@Test
	void browseAndConvertSaveTheFirstTenMessagesOfEachFolder(@TempDir Path out) throws Exception {
		choose(app.btnAddPST, PST);
		// The dialog gets a file path inside out, but only its directory is kept, with a trailing
		// "/".
		choose(button("Browse"), out.resolve("ignored.msg").toString());
		assertEquals(out + "/", destination().getText());

		assertTrue(convert().contains("maximum 10 items per folder"));
		assertEquals("All messages processed.", app.lblCounter.getText());
		assertEquals(app.progressBar.getMaximum(), app.progressBar.getValue());
		// Without the check box, Convert also creates directories for empty folders, so those
		// directories are added with zero files. The trial cap shows in the counts: TW-Commercial
		// Group lists 14 items in the tree but gets 10 files.
		Map<String, Integer> folders = new TreeMap<>(NON_EMPTY_FOLDERS);
		for (String empty : List.of("Search Root", "SPAM Search Folder 2", "Top of Personal Folders/Deleted Items"))
			folders.put(empty, 0);
		assertEquals(folders, messagesPerFolder(out));

		// named from the subject with letters, digits and spaces kept, then the running number
		assertTrue(Files.exists(out.resolve(MLOKAY + "/Power Mart 01  Register online for your FREE exhibition pass_1.msg")));
		// The apostrophe is dropped from the file name, so "New OBA's" is saved as New OBAs_2.msg.
		// Reading the file back shows that the subject, sender and body survive.
		OutlookMessage message = new OutlookMessage(out.resolve(MLOKAY + "/TW-Commercial Group/New OBAs_2.msg").toFile());
		assertEquals("New OBA's", message.getSubject());
		assertEquals("Dennis.Lee@ENRON.com", message.getFrom());
		assertTrue(message.getPlainTextBody().startsWith("The attached OBA's have been submitted to the customers"));
	}

	@Test
	void convertWithIgnoreEmptyFoldersMakesNoFolderWithoutItemsBelowIt(@TempDir Path out) throws Exception {
		choose(app.btnAddPST, PST);
		SwingUtilities.invokeAndWait(checkBox()::doClick);
		// the destination typed into the field, not chosen with Browse
		SwingUtilities.invokeAndWait(() -> destination().setText(out.toString()));
		convert();
		assertEquals(NON_EMPTY_FOLDERS, messagesPerFolder(out));
	}

	@Test
	void convertWithoutADestinationOrAPstSaysSoAndCanBeRunAgain(@TempDir Path out) throws Exception {
		// With no PST loaded and no destination, the missing destination is reported first.
		SwingUtilities.invokeAndWait(buttons().get(2)::doClick);
		assertEquals("Please choose a destination path.", app.lblCounter.getText());
		SwingUtilities.invokeAndWait(() -> destination().setText(out.toString()));
		SwingUtilities.invokeAndWait(buttons().get(2)::doClick);
		// The loop polls until Convert is enabled again, at most 100 × 100 ms = 10 s, before it
		// reads the label.
		for (int i = 0; i < 100 && !buttons().get(2).isEnabled(); i++)
			Thread.sleep(100);
		assertEquals("The PST file could not be read.", app.lblCounter.getText());
		// After the failure, loading a PST and converting must still work.
		choose(app.btnAddPST, PST);
		convert();
		assertEquals("All messages processed.", app.lblCounter.getText());
	}

	// Presses the button, then answers the file dialog it opens as a user does: the path goes into the
	// dialog's file name field and the robot clicks the dialog's Open or Save button.
	void choose(AbstractButton button, String path) throws Exception {
		// The latch is counted down in a finally block, so the await below also ends when the
		// handler throws.
		CountDownLatch handled = new CountDownLatch(1);
		// invokeLater is used because doClick does not return while the dialog is open, and the
		// test thread must stay free to answer it.
		SwingUtilities.invokeLater(() -> {
			try {
				button.doClick();
			} finally {
				handled.countDown();
			}
		});
		// The wait is for an AWT Button inside the dialog, so its controls exist before they are
		// touched.
		FileDialog dialog = waitForWindow(FileDialog.class, Button.class);
		Robot robot = new Robot();
		robot.waitForIdle();
		List<TextField> fields = find(dialog, TextField.class);
		// The last TextField is taken as the file name field and the first Button as Open or Save;
		// the dialog's layout decides both.
		fields.get(fields.size() - 1).setText(path);
		Button action = find(dialog, Button.class).get(0);
		Point at = action.getLocationOnScreen();
		// The click lands on the button's centre: a button at (400, 300) sized 80×24 is clicked at
		// (440, 312).
		robot.mouseMove(at.x + action.getWidth() / 2, at.y + action.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(handled.await(60, TimeUnit.SECONDS));
	}

	// Presses Convert twice, as a double click does, waits for the trial notice, closes it and returns
	// its text.
	String convert() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Both clicks run in one event-thread task, so nothing runs between them.
			buttons().get(2).doClick();
			buttons().get(2).doClick();
		});
		JDialog notice = waitForWindow(JDialog.class, JOptionPane.class);
		String text = (String) find(notice, JOptionPane.class).get(0).getMessage();
		// The notice's first JButton closes it.
		SwingUtilities.invokeAndWait(find(notice, JButton.class).get(0)::doClick);
		return text;
	}

	/**
	 * Every directory under out, with out itself as "", maps to the number of files whose names
	 * match the subject-and-number pattern. Directories holding no such files stay at 0, and files
	 * with other names are not counted.
	 */
	static Map<String, Integer> messagesPerFolder(Path out) throws Exception {
		Map<String, Integer> folders = new TreeMap<>();
		try (Stream<Path> paths = Files.walk(out)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				if (Files.isDirectory(path))
					folders.putIfAbsent(out.relativize(path).toString(), 0);
				else if (path.getFileName().toString().matches("[a-zA-Z0-9 ]*_\\d+\\.msg"))
					folders.merge(out.relativize(path.getParent()).toString(), 1, Integer::sum);
			}
		}
		return folders;
	}

	List<String> rows() throws Exception {
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// getRowCount counts only visible rows, so the list holds exactly what the tree shows.
			for (int i = 0; i < app.treeView.getRowCount(); i++)
				rows.add(app.treeView.getPathForRow(i).getLastPathComponent().toString());
		});
		return rows;
	}

	JCheckBox checkBox() {
		// The first JCheckBox in depth-first order is taken as the ignore-empty-folders box.
		return find(app.frameSecond, JCheckBox.class).get(0);
	}

	JTextField destination() {
		// The first JTextField in depth-first order is taken as the destination field.
		return find(app.frameSecond, JTextField.class).get(0);
	}

	// the window's buttons, without the tree's scroll arrows
	List<JButton> buttons() {
		// Dropping the arrow buttons keeps the indexes stable, so index 2 is Convert.
		return find(app.frameSecond, JButton.class).stream().filter(b -> !(b instanceof BasicArrowButton))
				.collect(Collectors.toList());
	}

	JButton button(String text) {
		// get throws NoSuchElementException when no button has that text.
		return buttons().stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	// waits for a window of that type to show, with a part of that kind in it
	static <T extends Window> T waitForWindow(Class<T> type, Class<?> part) throws InterruptedException {
		// The loop gives up after 600 × 100 ms = 60 s.
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing() && !find(window, part).isEmpty())
					return type.cast(window);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * The search is depth-first, in component order. It includes nested matches but not the
	 * container itself.
	 */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}
}
