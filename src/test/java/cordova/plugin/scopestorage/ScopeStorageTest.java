package cordova.plugin.scopestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cordova.plugin.host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScopeStorageTest {
    private Host host;
    private File dir;

    @Before
    public void start() {
        host = new Host(new Intent());
        dir = host.activity.getFilesDir();
    }

    /**
     * Each argument becomes one element of the JSON array, e.g. call("copy", a, b) sends [a, b];
     * no screen answers are given.
     */
    private PluginResult call(String action, Object... args) throws Exception {
        return call(action, new JSONArray(Arrays.asList(args)));
    }

    private PluginResult call(String action, JSONArray args, String... answers) throws Exception {
        return host.call("ScopeStorage", action, args, Arrays.asList(answers).iterator());
    }

    /**
     * getStatus gives the status as an int, so it is compared with the ordinal of OK.
     */
    private static boolean ok(PluginResult result) {
        return result.getStatus() == PluginResult.Status.OK.ordinal();
    }

    /**
     * Overwrites any earlier file of that name, in UTF-8, and gives it back so its path can be
     * passed to calls.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void getInfoGivesTheAppFolders() throws Exception {
        JSONObject info = new JSONObject(call("getInfo").getMessage());
        assertEquals(dir.getAbsolutePath(), info.getString("internal_app_files_directory"));
        assertEquals(host.activity.getCacheDir().getAbsolutePath(), info.getString("internal_app_cache_directory"));
    }

    @Test
    public void deviceAnswersWithTheOsName() throws Exception {
        JSONObject device = new JSONObject(call("device").getMessage());
        assertEquals("android", device.getString("platform"));
        // The name and level go together: Android's API level 35 is called VANILLA_ICE_CREAM, so
        // both expected values change if Robolectric's SDK level does.
        assertEquals("VANILLA_ICE_CREAM", device.getString("os_name"));
        assertEquals("35", device.getString("sdk_version"));
    }

    @Test
    public void importFileGivesTheNameAndContentOfTheDocumentOrAnError() throws Exception {
        File notes = write("notes.txt", "first\nsecond");
        // The plain path answer becomes a content URI from FileProvider; the plugin is expected to
        // report the document's name and full text.
        JSONObject picked = new JSONObject(call("importFile", new JSONArray("['text/plain']"), notes.getPath()).getMessage());
        assertEquals("notes.txt", picked.getString("fileName"));
        assertEquals("first\nsecond", picked.getString("fileContent"));

        picked = new JSONObject(call("importFile", new JSONArray("['*/*']"), "file://" + notes.getPath()).getMessage());
        assertEquals("notes.txt", picked.getString("fileName"));

        // Host creates files only for a create-document screen, so this URI names a file that does
        // not exist and the plugin must answer with an error.
        assertFalse(ok(call("importFile", new JSONArray("['*/*']"), "file://" + dir + "/missing.txt")));
        assertFalse(ok(call("importFile", new JSONArray("['*/*']"), "cancel")));
    }

    @Test
    public void exportFileGivesTheCreatedDocumentAndUpdateFileByUriWritesIt() throws Exception {
        File export = new File(dir, "export.txt");
        // Host creates the file and its folders before answering a create-document screen, and the
        // plugin is expected to hand back the content URI Host built.
        String uri = call("exportFile", new JSONArray("['export.txt']"), export.getPath()).getStrMessage();
        // The authority is the package name plus ".provider", as Host asks FileProvider for.
        assertEquals("content://cordova.plugin.host.provider/root" + export.getPath(), uri);

        assertEquals("write successful", call("updateFileByUri", uri, "exported").getStrMessage());
        assertEquals("exported", read(export));

        // Pointing the URI into a folder that does not exist must give an error rather than create
        // it.
        assertFalse(ok(call("updateFileByUri", uri.replace("export.txt", "missing/export.txt"), "lost")));
        assertFalse(ok(call("exportFile", new JSONArray("['export.txt']"), "cancel")));
    }

    @Test
    public void aCallMadeWhileThePickerIsOpenLeavesThePickersAnswerToIt() throws Exception {
        File export = new File(dir, "export.txt");
        // The export picker is left open while another call runs; that call must get its own
        // answer, and the picker's later result must still reach this first callback.
        Host.Callback picker = host.start("ScopeStorage", "exportFile", new JSONArray("['export.txt']"));
        assertTrue(ok(call("device")));
        PluginResult picked = host.await(picker, Arrays.asList(export.getPath()).iterator());
        assertEquals("content://cordova.plugin.host.provider/root" + export.getPath(), picked.getStrMessage());
    }

    @Test
    public void readAsTextGivesTheTextOrAnErrorForAMissingFile() throws Exception {
        // The trailing newline of "a\nb\n" is expected to be dropped.
        assertEquals("a\nb", call("readAsText", write("a.txt", "a\nb\n").getPath()).getStrMessage());

        PluginResult missing = call("readAsText", new File(dir, "missing.txt").getPath());
        assertFalse(ok(missing));
    }

    @Test
    public void copyCopiesTheFileOrGivesAnError() throws Exception {
        File source = write("source.txt", "copied");
        File target = new File(dir, "target.txt");
        assertEquals("success", call("copy", source.getPath(), target.getPath()).getStrMessage());
        assertEquals("copied", read(target));

        assertFalse(ok(call("copy", new File(dir, "missing.txt").getPath(), target.getPath())));
        // Copying into a missing folder is expected to fail, unlike createFile, which makes its
        // folders.
        assertFalse(ok(call("copy", source.getPath(), new File(dir, "missing/target.txt").getPath())));
    }

    @Test
    public void createFileWritesTextOrBase64AndMakesItsFolders() throws Exception {
        File text = new File(dir, "new/folder/text.txt");
        assertEquals("CREATED", call("createFile", text.getPath(), "plain", false).getStrMessage());
        assertEquals("plain", read(text));

        File binary = new File(dir, "binary.bin");
        // With the Base64 flag the content is decoded before writing; the test expects "hello" in
        // the file.
        assertEquals("CREATED", call("createFile", binary.getPath(), "aGVsbG8=", true).getStrMessage());
        assertEquals("hello", read(binary));
    }

    @Test
    public void deleteFileDeletesOrTellsTheFileIsMissing() throws Exception {
        File file = write("gone.txt", "x");
        assertEquals("DELETED", call("deleteFile", file.getPath()).getStrMessage());
        assertFalse(file.exists());

        // A second delete of the same path must fail with "File not found".
        PluginResult missing = call("deleteFile", file.getPath());
        assertFalse(ok(missing));
        assertEquals("File not found", missing.getStrMessage());
    }

    @Test
    public void getFilesListsEachEntryOrGivesAnErrorForAMissingFolder() throws Exception {
        write("one.txt", "12345");
        JSONArray files = new JSONArray(call("getFiles", dir.getPath()).getMessage());
        assertEquals(1, files.length());
        JSONObject entry = files.getJSONObject(0);
        assertEquals("one.txt", entry.getString("name"));
        // Unlike GoogleDrive's fileExtension, this extension keeps its dot.
        assertEquals(".txt", entry.getString("extension"));
        assertEquals(5, entry.getLong("size"));

        assertFalse(ok(call("getFiles", new File(dir, "missing").getPath())));
    }

    @Test
    public void openDirectoryAsksTheFileExplorerOrTellsItIsMissing() throws Exception {
        assertEquals("success", call("openDirectory", dir.getPath()).getStrMessage());
        Intent started = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        // The folder is offered to one named file explorer app by package, with type
        // "resource/folder".
        assertEquals("com.cxinventor.file.explorer", started.getPackage());
        assertEquals("resource/folder", started.getType());

        // From here Robolectric refuses intents no activity handles, so the same call must take
        // the app-not-found answer.
        shadowOf(host.activity.getApplication()).checkActivities(true);
        assertEquals("cx_manager_not_found", call("openDirectory", dir.getPath()).getStrMessage());
    }

    @Test
    public void openFileViewsAContentUriWithTheTypeOfItsExtension() throws Exception {
        // The upper-case extension is expected to map to application/pdf all the same.
        File pdf = write("doc.PDF", "%PDF");
        assertEquals("success", call("openFile", pdf.getPath()).getStrMessage());
        Intent started = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
        assertEquals("content://cordova.plugin.host.provider/root" + pdf.getPath(), started.getData().toString());
        // Without the read grant the viewer could not open the content URI it is handed.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        call("openFile", write("data.unknown", "?").getPath());
        assertEquals("*/*", shadowOf(host.activity.getApplication()).getNextStartedActivity().getType());

        shadowOf(host.activity.getApplication()).checkActivities(true);
        // With no viewer able to take the intent, the plugin is expected to answer with this
        // message.
        assertEquals("No APP found to open this file", call("openFile", pdf.getPath()).getStrMessage());
    }
}
