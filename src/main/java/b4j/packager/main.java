/*
 * Turns a release-built JavaFX jar into a native installer by running javapackager as a child
 * process from a small desktop form. On startup, start and then _appstart pick the icon and
 * package extensions and a working folder from the OS name, load the layout and restore the text
 * fields from settings.txt. The build button extracts the jar's manifest into the working folder,
 * reads the application class from it, builds the packager arguments and starts the shell. Output
 * and completion come back through the shl handlers, while on Windows a timer estimates progress
 * from the size of the file being written. Closing the form saves the fields back to settings.txt,
 * and all of this state is held in static fields shared by the handlers.
 */
package b4j.packager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ControlsUtils;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.Shell;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import flm.b4a.archiver.ArchiverForB4A;

import java.util.regex.Pattern;

import javafx.application.Application;
import javafx.scene.control.ProgressIndicator;
import javafx.stage.Screen;
import javafx.stage.Stage;

//version: 1.50
public class main extends Application{

	public static main mostCurrent = new main();
	/**
	 * Events raised through ba, such as appstart below, are handled by the underscore-prefixed
	 * static methods of this class.
	 */
	public static BA ba = new FxBA("b4j.packager", "b4j.packager.main", null);

	static {
		ba.loadHtSubs(main.class);
		// SHELL and CREATE are raised here only when ba is a ShellBA; a normal launch goes through
		// start instead.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.packager.main", ba);
		}
	}

        public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) {
		launch(args);
	}

	@Override
    public void start(Stage stage) {
        try {
          System.setProperty("prism.lcdtext", "false");
        	FxBA.application = this;
            Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// The globals must exist before appstart runs, because every handler reads the wrapper
			// fields they create.
			initializeProcessGlobals();
			Form mainForm = new Form();
			mainForm.initWithStage(ba, stage, 600.0, 350.0);
            // The raw command-line arguments are passed on to appstart unchanged.
            ba.raiseEvent(null, "appstart", mainForm, getParameters().getRaw().toArray(new String[0]));
            
        } catch (Throwable e) { 
            // Any startup failure is printed and ends the process with status 1.
            BA.printException(e, true);
            System.exit(1);
        }
    }

    public static anywheresoftware.b4a.keywords.Common __c = null;
    public static anywheresoftware.b4j.objects.JFX _fx = null;
    public static anywheresoftware.b4j.objects.Form _mainform = null;
    public static anywheresoftware.b4j.objects.ButtonWrapper _btnbuild = null;
    public static anywheresoftware.b4j.objects.ButtonWrapper _btniconbrowse = null;
    public static anywheresoftware.b4j.objects.ButtonWrapper _btnjarbrowse = null;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtjar = null;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txticon = null;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtname = null;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttitle = null;
    public static anywheresoftware.b4j.objects.FileChooserWrapper _filechooser = null;
    public static String _iconextension = "";
    public static String _packageextension = "";
    public static anywheresoftware.b4j.objects.ControlsUtils _cutils = null;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtversion = null;
    public static anywheresoftware.b4j.objects.ButtonWrapper _btnpackagerbrowse = null;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtpackager = null;
    public static anywheresoftware.b4j.objects.ProgressIndicatorWrapper.ProgressBarWrapper _progressbar1 = null;
    public static anywheresoftware.b4a.objects.Timer _timer1 = null;
    public static String _filename = "";
    public static anywheresoftware.b4j.objects.Shell _shl = null;
    public static boolean _windows = false;
    public static String _workingfolder = "";
    public static String _version = "";
    public static String _errortext = "";
	private static boolean processGlobalsRun;

	/**
	 * Platform setup comes first because the extensions and working folder are used by the browse
	 * filters, the settings file and the build.
	 */
	public static String _appstart(Form form, String[] args) throws Exception {
		String osName = Common.GetSystemProperty("os.name", "").toLowerCase();
		if (osName.contains("win")) {
			_iconextension = "ico";
			_packageextension = "exe";
			_windows = true;
			// On Windows settings and build output go to AppData\B4JPackager, which is created if
			// absent; macOS and other systems use the application folder.
			_workingfolder = File.Combine(Common.GetEnvironmentVariable("AppData", ""), "B4JPackager");
			File.MakeDir(_workingfolder, "");
		} else if (osName.contains("mac")) {
			_iconextension = "icns";
			_packageextension = "dmg";
			_windows = false;
			_workingfolder = File.getDirApp();
		} else {
			_workingfolder = File.getDirApp();
			_cutils.ShowNotification2("", "Platform not supported", 4, form);
		}
		_mainform = form;
		// The layout must be loaded before the text fields below are written.
		_mainform.getRootPane().LoadLayout(ba, "1");
		// The title gains the version from _process_globals, for example "<title> 1.50".
		_mainform.setTitle(_mainform.getTitle() + " " + _version);
		_filechooser.Initialize();
		_mainform.Show();
		//default to the packager shipped with the running JDK
		String packagerPath = File.Combine(Common.GetSystemProperty("java.home", ""), "../bin/javapackager.exe");
		if (File.Exists(packagerPath, "")) {
			_txtpackager.setText(packagerPath);
		}
		// Saved settings are applied after the JDK default, so a stored packager path replaces the
		// detected one.
		if (File.Exists(_workingfolder, "settings.txt")) {
			Map settings = File.ReadMap(_workingfolder, "settings.txt");
			_txtjar.setText(BA.ObjectToString(settings.Get("jar")));
			_txticon.setText(BA.ObjectToString(settings.Get("icon")));
			_txtname.setText(BA.ObjectToString(settings.Get("name")));
			_txttitle.setText(BA.ObjectToString(settings.Get("title")));
			_txtversion.setText(BA.ObjectToString(settings.Get("version")));
			_txtpackager.setText(BA.ObjectToString(settings.Get("packager")));
		}
		// The timer ticks every second but stays disabled until a Windows build starts.
		_timer1.Initialize(ba, "timer1", 1000L);
		return "";
	}

	public static String _btnbuild_action() throws Exception {
		if (_txtjar.getText().equals("")) {
			_cutils.ShowNotification2("", "Please set the jar file", 4, _mainform);
			return "";
		}
		if (_txtpackager.getText().equals("")) {
			_cutils.ShowNotification2("", "Please set the path to javapackager", 4, _mainform);
			return "";
		}
		try {
			// Only the manifest entry is extracted; any result other than 1 extracted file is
			// taken to mean the jar has no manifest.
			if (new ArchiverForB4A().UnZipFiles(ba, _txtjar.getText(), "", _workingfolder, new String[] {"META-INF/MANIFEST.MF"}, "") != 1) {
				_cutils.ShowNotification2("", "Manifest file not found. Make sure that the jar file was compiled in release mode.", 4, _mainform);
				return "";
			}
			String manifest = File.ReadString(_workingfolder, "META-INF/MANIFEST.MF");
			// MULTILINE lets $ match each line end, so "JavaFX-Application-Class: a.b.main" yields
			// group 1 "a.b.main".
			Regex.MatcherWrapper matcher = Regex.Matcher2("JavaFX-Application-Class:\\s*(.*)$", Pattern.MULTILINE, manifest);
			if (!matcher.Find()) {
				_cutils.ShowNotification2("", "Error parsing manifest file.", 4, _mainform);
				return "";
			}
			String appClass = matcher.Group(1);
			Common.Log("App identifier: " + appClass);
			_shl = new Shell();
			List params = new List();
			params.Initialize();
			// The application class serves both as the entry point and as the bundle identifier.
			params.AddAll(Common.ArrayToList(new Object[] {"-deploy", "-verbose",
					"-srcdir", File.GetFileParent(_txtjar.getText()),
					"-srcfiles", File.GetName(_txtjar.getText()),
					"-Bmainjar=" + File.GetName(_txtjar.getText()),
					"-native", _packageextension,
					"-BsystemWide=true",
					"-title", _txttitle.getText(),
					"-name", _txtname.getText(),
					"-outdir", _workingfolder,
					"-outfile", "1.exe",
					"-BappVersion=" + _txtversion.getText(),
					"-appclass", appClass,
					"-Bidentifier=" + appClass}));
			if (_windows) {
				// On Windows the running JVM's home is bundled as the runtime of the package.
				params.Add("-Bruntime=" + Common.GetSystemProperty("java.home", ""));
			}
			if (!_txticon.getText().equals("")) {
				params.Add("-Bicon=" + _txticon.getText());
			}
			// The expected output path is computed so the timer and the completion handler can
			// find it. For example, name MyApp and version 1.0 on Windows give
			// <workingfolder>/bundles/MyApp-1.0.exe.
			_filename = File.Combine(_workingfolder, "bundles/" + _txtname.getText() + "-" + _txtversion.getText() + "." + _packageextension);
			// Removing an older file first keeps the timer from reporting the size of a previous
			// build.
			File.Delete(_filename, "");
			// Error text is reset per build so the stderr handler collects only this run's output.
			_errortext = "";
			_shl.InitializeDoNotHandleQuotes("shl", _txtpackager.getText(), params);
			// The process runs in the background; its result arrives later in
			// _shl_processcompleted.
			_shl.RunWithOutputEvents(ba, -1L);
			// Only Windows gets a size-based progress bar; other platforms show an indeterminate
			// bar.
			if (_windows) {
				_progressbar1.setProgress(0.0);
				_timer1.setEnabled(true);
			} else {
				_progressbar1.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
			}
			// The button stays disabled until _shl_processcompleted re-enables it, preventing a
			// second build while one is running.
			_btnbuild.setEnabled(false);
			_progressbar1.setVisible(true);
		} catch (Exception e) {
			// Extraction, file or shell failures are logged and shown as a notification instead of
			// escaping the handler.
			ba.setLastException(e);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
			_cutils.ShowNotification2("", "Error: " + Common.LastException(ba).getMessage(), 4, _mainform);
		}
		return "";
	}

	public static String _btniconbrowse_action() throws Exception {
		// The filter follows the platform extension set in _appstart, for example *.ico on
		// Windows.
		_filechooser.SetExtensionFilter("Icon", Common.ArrayToList(new Object[] {"*." + _iconextension}));
		_handlebrowse(_txticon);
		return "";
	}

	public static String _btnjarbrowse_action() throws Exception {
		_filechooser.SetExtensionFilter("Jar", Common.ArrayToList(new Object[] {"*.jar"}));
		_handlebrowse(_txtjar);
		return "";
	}

	public static String _btnpackagerbrowse_action() throws Exception {
		if (_txtpackager.getText().equals("")) {
			// With no packager chosen yet, the dialog opens in the parent folder of java.home.
			_filechooser.setInitialDirectory(File.GetFileParent(Common.GetSystemProperty("java.home", "")));
		}
		_filechooser.SetExtensionFilter("javapackager", Common.ArrayToList(new Object[] {"javapackager.*"}));
		_handlebrowse(_txtpackager);
		return "";
	}

	/**
	 * Reuses the folder of the field's current path as the dialog's start folder, and writes the
	 * chosen path back to the field.
	 */
	public static String _handlebrowse(TextInputControlWrapper.TextFieldWrapper field) throws Exception {
		if (!field.getText().equals("")) {
			if (!File.GetFileParent(field.getText()).equals("")) {
				_filechooser.setInitialDirectory(File.GetFileParent(field.getText()));
			}
		}
		String chosen = _filechooser.ShowOpen(_mainform);
		// A cancelled dialog returns an empty string, which leaves the field unchanged.
		if (!chosen.equals("")) {
			field.setText(chosen);
		}
		return "";
	}

	public static String _mainform_closed() throws Exception {
		// The six keys written here are the ones _appstart reads back on the next launch.
		File.WriteMap(_workingfolder, "settings.txt", Common.createMap(new Object[] {"jar", _txtjar.getText(), "icon", _txticon.getText(), "name", _txtname.getText(), "title", _txttitle.getText(), "version", _txtversion.getText(), "packager", _txtpackager.getText()}));
		return "";
	}

public static void initializeProcessGlobals() {
    
    // The flag makes later calls return without recreating the globals, which would discard the
    // loaded controls.
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        b4j.packager.main._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}

	/**
	 * Creates empty wrappers and default values; _version is the only value set to something other
	 * than empty or false.
	 */
	public static String _process_globals() throws Exception {
		_fx = new JFX();
		_mainform = new Form();
		_btnbuild = new ButtonWrapper();
		_btniconbrowse = new ButtonWrapper();
		_btnjarbrowse = new ButtonWrapper();
		_txtjar = new TextInputControlWrapper.TextFieldWrapper();
		_txticon = new TextInputControlWrapper.TextFieldWrapper();
		_txtname = new TextInputControlWrapper.TextFieldWrapper();
		_txttitle = new TextInputControlWrapper.TextFieldWrapper();
		_filechooser = new FileChooserWrapper();
		_iconextension = "";
		_packageextension = "";
		_cutils = new ControlsUtils();
		_txtversion = new TextInputControlWrapper.TextFieldWrapper();
		_btnpackagerbrowse = new ButtonWrapper();
		_txtpackager = new TextInputControlWrapper.TextFieldWrapper();
		_progressbar1 = new ProgressIndicatorWrapper.ProgressBarWrapper();
		_timer1 = new Timer();
		_filename = "";
		_shl = new Shell();
		_windows = false;
		_workingfolder = "";
		_version = "1.50";
		_errortext = "";
		return "";
	}

	/**
	 * Runs once when the packager exits and restores the form for another build.
	 */
	public static String _shl_processcompleted(boolean success, int exitCode, String stdOut, String stdErr) throws Exception {
		Common.Log("Success: " + BA.ObjectToString(success));
		Common.Log("ExitCode: " + BA.NumberToString(exitCode));
		_timer1.setEnabled(false);
		_btnbuild.setEnabled(true);
		// The bar is filled whether the build succeeded or not.
		_progressbar1.setProgress(1.0);
		// Success needs both the shell's success flag and exit code 0; then the bundles folder is
		// opened.
		if (exitCode == 0 && success) {
			_fx.ShowExternalDocument(File.GetUri(File.GetFileParent(_filename), ""));
			_cutils.ShowNotification2("", "Package built successfully.", 3, _mainform);
		} else {
			// The message joins the stdErr argument with the text gathered by _shl_stderr.
			_cutils.ShowNotification2("", "Error: " + stdErr + _errortext, 4, _mainform);
		}
		return "";
	}

	public static String _shl_stderr(byte[] buffer, int length) throws Exception {
		// Each chunk is decoded from the given length only, since the buffer may hold more bytes
		// than were read.
		Common.LogError(Common.BytesToString(buffer, 0, length, "utf8"));
		// The streamed error output is kept for the notification, as processcompleted does not get it again.
		_errortext = _errortext + Common.BytesToString(buffer, 0, length, "utf8");
		return "";
	}

	public static String _shl_stdout(byte[] buffer, int length) throws Exception {
		// Standard output is only logged and never shown to the user.
		Common.Log(Common.BytesToString(buffer, 0, length, "utf8"));
		return "";
	}

	public static String _timer1_tick() throws Exception {
		// The package file may not exist yet during the early part of a build.
		if (File.Exists(_filename, "")) {
			//rough progress estimate based on the size of the package being written
			_progressbar1.setProgress(File.Size(_filename, "") / 5E07);
		}
		return "";
	}
}
