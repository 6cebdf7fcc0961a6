/*
 * Drives the packager's main class inside a real JavaFX runtime, with the settings file, test jars
 * and packager script prepared on disk. The @BeforeAll step seeds settings.txt, starts the
 * toolkit, makes os.name read as Windows, launches main on its own thread, then waits for the
 * form's stage and records the fields it loaded. Tests touch main's static fields only through fx,
 * which runs the work on the JavaFX thread and rethrows its failure. They watch asynchronous
 * results by polling with await, mostly for notification text in any open window. All tests share
 * that one running application and its static state, so each build clears main._filename first.
 */
package b4j.packager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.jar.*;
import javafx.application.*;
import javafx.scene.*;
import javafx.scene.control.Labeled;
import javafx.stage.Window;
import org.junit.jupiter.api.*;

class MainTest {
	static final Path dir = Path.of("target/appdata/B4JPackager"), settings = dir.resolve("settings.txt");
	static final String packager = Path.of("stubs/javapackager.sh").toAbsolutePath().toString();
	static List<String> started;

	interface Job { void run() throws Exception; }

	/**
	 * Queues the job on the JavaFX thread and blocks until it ends. A throwable comes back from
	 * get wrapped in an ExecutionException, and a job still running after 10 seconds fails with a
	 * TimeoutException. Calling this from the JavaFX thread itself would block that thread while
	 * it waits for work queued behind it.
	 */
	static void fx(Job job) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try { job.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); }
		});
		done.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Polls every 50 ms until the condition holds and fails the test once 15 seconds have passed.
	 * The condition is checked before the deadline, so a condition that is already true returns at
	 * once.
	 */
	static void await(Callable<Boolean> ready) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !ready.call(); Thread.sleep(50))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}

	/**
	 * Searches the node tree depth first for a Labeled whose text equals the given text exactly,
	 * so a trailing newline in the expected text must also be present in the label.
	 */
	static boolean shown(Node n, String text) {
		return n instanceof Labeled l && text.equals(l.getText()) || n instanceof Parent p && p.getChildrenUnmodifiable().stream().anyMatch(c -> shown(c, text));
	}

	// Waits until a notification with this text shows.
	static void notified(String text) throws Exception {
		await(() -> {
			List<Window> w = new ArrayList<>();
			// The window list is copied on the JavaFX thread, because notifications add and remove
			// windows there.
			fx(() -> w.addAll(Window.getWindows()));
			return w.stream().anyMatch(x -> x.getScene() != null && shown(x.getScene().getRoot(), text));
		});
	}

	/**
	 * Writes an entry-less jar under target and returns its absolute path. A null manifest gives a
	 * jar with no manifest at all; otherwise the given header lines, each ending in \r\n, follow
	 * Manifest-Version.
	 */
	static String jar(String name, String manifest) throws Exception {
		Path p = Path.of("target", name);
		if (manifest == null) new JarOutputStream(Files.newOutputStream(p)).close();
		else new JarOutputStream(Files.newOutputStream(p), new Manifest(new java.io.ByteArrayInputStream(("Manifest-Version: 1.0\r\n" + manifest).getBytes()))).close();
		return p.toAbsolutePath().toString();
	}

	static void build(String jar, String packagerPath, String name) throws Exception {
		fx(() -> {
			main._txtjar.setText(jar);
			main._txtpackager.setText(packagerPath);
			main._txtname.setText(name);
			// Clearing _filename lets each test see whether this build set it;
			// buildStopsBeforeThePackager expects it to stay empty after every early stop.
			main._filename = "";
			main._btnbuild_action();
		});
	}

	@BeforeAll
	static void start() throws Exception {
		Files.createDirectories(dir);
		// Seeded before launch, so startLoadsLayoutAndSettings can compare the six loaded fields
		// with these values in this order.
		Files.writeString(settings, "jar=a.jar\nicon=\nname=App\ntitle=My App\nversion=1.0\npackager=p\n");
		Platform.startup(() -> {});
		new ProcessBuilder("true").start().waitFor(); // the JDK's process launcher, like JavaFX, reads os.name once
		// Set only after the toolkit and the process launcher have started with the real value, so
		// only code that reads it later, such as main, sees Windows.
		System.setProperty("os.name", "Windows 10");
		// Application.launch blocks until the application exits, so it runs on its own thread.
		new Thread(() -> Application.launch(main.class)).start();
		await(() -> main._mainform != null && main._mainform.stage != null);
		// Captured right after start, before any test edits the fields, because tests may run in
		// any order.
		fx(() -> started = List.of(main._txtjar.getText(), main._txticon.getText(), main._txtname.getText(), main._txttitle.getText(),
				main._txtversion.getText(), main._txtpackager.getText()));
	}

	@Test
	void startLoadsLayoutAndSettings() {
		assertEquals("Packager 1.50", main._mainform.getTitle());
		// Expects the button centred on x = 300. For example, a prefWidth of 100 gives (int)(300 -
		// 50) = 250, a value that comes from the designer script that LoadLayout invokes.
		assertEquals((int) (300 - main._btnbuild.getPrefWidth() / 2), main._btnbuild.node.getLayoutX());
		assertEquals(List.of("a.jar", "", "App", "My App", "1.0", "p"), started);
	}

	@Test
	void closeWritesSettings() throws Exception {
		fx(() -> {
			main._txtname.setText("Closed");
			// Hiding fires the stage's hidden event, which the Form stub raises as
			// mainform_closed, where the settings are expected to be written. Showing the stage
			// again keeps the window open for the other tests.
			main._mainform.stage.hide();
			main._mainform.stage.show();
		});
		// Only the name is checked exactly, but the pattern also fixes the six keys, their order
		// and a newline after each line.
		assertTrue(Files.readString(settings).matches("jar=.*\nicon=.*\nname=Closed\ntitle=.*\nversion=.*\npackager=.*\n"));
	}

	@Test
	void buildWritesBundle() throws Exception {
		build(jar("good.jar", "JavaFX-Application-Class: b4j.example.main\r\n"), packager, "App");
		// The button is disabled while the packager runs and must be enabled again once the
		// success notification shows.
		assertTrue(main._btnbuild.node.isDisabled());
		notified("Package built successfully.");
		assertFalse(main._btnbuild.node.isDisabled());
		assertEquals(dir.resolve("bundles/App-1.0.exe").toAbsolutePath().toString(), main._filename);
		assertTrue(Files.exists(Path.of(main._filename)));
	}

	@Test
	void buildStopsBeforeThePackager() throws Exception {
		String good = jar("good.jar", "JavaFX-Application-Class: b4j.example.main\r\n");
		Object[][] cases = {{"", packager, "Please set the jar file"}, {good, "", "Please set the path to javapackager"},
				{jar("plain.jar", null), packager, "Manifest file not found. Make sure that the jar file was compiled in release mode."},
				{jar("other.jar", "Main-Class: b4j.example.main\r\n"), packager, "Error parsing manifest file."}};
		for (Object[] c : cases) {
			build((String) c[0], (String) c[1], "App");
			notified((String) c[2]);
			assertEquals("", main._filename);
		}
	}

	@Test
	void failingPackagerBringsButtonBack() throws Exception {
		// An empty name is expected to make the packager fail, and its error output, trailing
		// newline included, to appear as the notification.
		build(jar("good.jar", "JavaFX-Application-Class: b4j.example.main\r\n"), packager, "");
		notified("Error: Missing argument: name\n");
		assertFalse(main._btnbuild.node.isDisabled());
	}

	@Test
	void timerSetsProgressFromBundleSize() throws Exception {
		// Set directly, off the JavaFX thread, to a 5,000,000-byte file. Expecting progress 0.1
		// means the tick divides the size by 50,000,000 (5,000,000 / 50,000,000 = 0.1).
		main._filename = dir.resolve("bundles/progress.exe").toString();
		Files.createDirectories(dir.resolve("bundles"));
		try (RandomAccessFile f = new RandomAccessFile(main._filename, "rw")) { f.setLength(5000000); }
		fx(main::_timer1_tick);
		assertEquals(0.1, main._progressbar1.node.getProgress(), 1e-9);
	}
}
