/*
 * Checks the GoogleDrive plugin end to end: each test gets a fresh DriveServer and a Host whose
 * activity points the plugin at that server's root URL, then signs in by answering the sign-in
 * screen. Calls go through Host.call with service "GoogleDrive", so arguments travel as JSON
 * arrays and each screen a call starts is answered from the strings given, in order. The signed-in
 * account lives in the app's SharedPreferences through the GoogleSignIn stub, so a second Host
 * built within one test behaves like a restart of the same app and finds it.
 */
package cordova.plugin.googledrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cordova.plugin.host.Host;
import cordova.plugin.stubs.DriveServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {
    /**
     * A new server per test keeps ids and stored files from carrying over between tests; stop()
     * ends it after each one.
     */
    private DriveServer drive;
    private Host host;
    /**
     * The answer to the sign-in made in start(), kept so tests can compare it with later answers
     * without signing in again.
     */
    private PluginResult signedIn;

    @Before
    public void start() throws Exception {
        drive = new DriveServer();
        host = startApp();
        // Host splits this answer at its first space, giving the email before it and the display
        // name after it.
        signedIn = call("signIn", new JSONArray(), "ada@example.com Ada Lovelace");
    }

    @After
    public void stop() {
        drive.stop();
    }

    /**
     * Builds a new activity on the same server URL; because the account stays in
     * SharedPreferences, it stands for the app being restarted.
     */
    private Host startApp() {
        return new Host(new Intent().putExtra("DriveRootUrl", drive.rootUrl()));
    }

    /**
     * Each argument becomes one element of the JSON array, so call("upload", "a.txt", "x", false)
     * sends ["a.txt","x",false]; no screen answers are given, so a call that waits on a screen
     * comes back null after Host's five-second limit.
     */
    private PluginResult call(String action, Object... args) throws Exception {
        return call(action, new JSONArray(Arrays.asList(args)));
    }

    /**
     * Answers are used one per screen started for a result; with none, Host never takes a started
     * screen off Robolectric's queue, since it checks for an answer first.
     */
    private PluginResult call(String action, JSONArray args, String... answers) throws Exception {
        return host.call("GoogleDrive", action, args, Arrays.asList(answers).iterator());
    }

    /**
     * The false flag sends the content as plain text, unlike the Base64 content sent with true
     * below; the message is the new file's id.
     */
    private String upload(String name, String content) throws Exception {
        return call("upload", name, content, false).getStrMessage();
    }

    @Test
    public void signInGivesTheAccountFromTheScreenAndRemembersIt() throws Exception {
        JSONObject account = new JSONObject(signedIn.getMessage());
        assertEquals("ada@example.com", account.getString("email"));
        assertEquals("Ada Lovelace", account.getString("name"));
        assertFalse(account.getString("id").isEmpty());

        host = startApp();
        // The second sign-in has no answers, so it passes only if the plugin answers from the
        // remembered account, and the null check proves no sign-in screen was started.
        assertEquals(signedIn.getMessage(), call("signIn").getMessage());
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
    }

    @Test
    public void aNewPluginRestoresTheSignedInAccount() {
        GoogleDrive plugin = (GoogleDrive) startApp().activity.plugin("GoogleDrive");
        // The service is expected to be built when the plugin is made, from the saved account
        // alone, with the root URL that MainActivity copied from the intent.
        assertNotNull(plugin.googleDriveService);
        assertEquals(drive.rootUrl(), plugin.googleDriveService.getRootUrl());
    }

    @Test
    public void signOutForgetsTheAccountAndACancelledSignInGivesAnError() throws Exception {
        assertEquals("Sign out success", call("signOut").getStrMessage());
        // "cancel" makes Host return RESULT_CANCELED with no data, which the stub turns into
        // ApiException 12501 and the plugin is expected to report as an error.
        assertEquals(PluginResult.Status.ERROR.ordinal(), call("signIn", new JSONArray(), "cancel").getStatus());
        assertNull(((GoogleDrive) startApp().activity.plugin("GoogleDrive")).googleDriveService);
    }

    @Test
    public void callsWhileSignedOutGiveErrorsAndTheNextAccountCanUpload() throws Exception {
        call("signOut");
        // The sign-in screen is left unanswered here, so it is still waiting while the next two
        // calls run signed out and must fail.
        Host.Callback signIn = host.start("GoogleDrive", "signIn", new JSONArray());
        assertEquals(PluginResult.Status.ERROR.ordinal(), call("getFiles").getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), call("findByName", "notes.txt").getStatus());

        // The pending screen is still on Robolectric's queue because the calls above had no
        // answers, so await hands it this account.
        PluginResult bob = host.await(signIn, Arrays.asList("bob@example.com Bob").iterator());
        assertEquals("bob@example.com", new JSONObject(bob.getMessage()).getString("email"));
        // On a fresh server the first upload is expected to get the id "file1", even after the
        // account changed.
        assertEquals("file1", upload("notes.txt", "x"));
    }

    @Test
    public void uploadReadAsTextAndDownloadKeepTheContent() throws Exception {
        String text = upload("notes.txt", "line one\nline two");
        String binary = call("upload", "hello.bin", "aGVsbG8=", true).getStrMessage();

        assertEquals("line one\nline two", call("readAsText", text).getStrMessage());
        GoogleDrive plugin = (GoogleDrive) host.activity.plugin("GoogleDrive");
        // Reading as text is expected to leave no cached "<id>.txt" copy in the plugin's files
        // folder.
        assertFalse(new File(plugin.appFilesDir, text + ".txt").exists());

        File target = new File(host.activity.getFilesDir(), "hello.bin");
        // The download target is inside the activity's files folder; the test then expects the
        // Base64 upload above to arrive as the bytes of "hello".
        assertEquals("downloaded", call("download", binary, target.getPath()).getStrMessage());
        assertEquals("hello", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void uploadKeepsOnlyTheNewestSeven() throws Exception {
        // Nine uploads in a row: the plugin is expected to keep seven, newest first, so backup9
        // sits at index 0, backup3 at index 6, and backup1 and backup2 are gone.
        for (int i = 1; i <= 9; i++) {
            upload("backup" + i + ".json", "{}");
        }
        JSONArray files = new JSONArray(call("getFiles").getMessage());
        assertEquals(7, files.length());
        assertEquals("backup9.json", files.getJSONObject(0).getString("name"));
        assertEquals("backup3.json", files.getJSONObject(6).getString("name"));
        // A name with no match is answered with the string "0" rather than an error.
        assertEquals("0", call("findByName", "backup2.json").getMessage());
    }

    @Test
    public void updateReplacesTheContent() throws Exception {
        String id = upload("notes.txt", "old");
        // With the Base64 flag set, update is expected to answer with the same id and replace the
        // content, which readAsText then shows.
        assertEquals(id, call("update", id, "bmV3", true).getStrMessage());
        assertEquals("new", call("readAsText", id).getStrMessage());
    }

    @Test
    public void findByNameFindsQuotedNamesAndAnswersZeroForMissingOnes() throws Exception {
        // The apostrophe and backslash must survive being quoted into the server's name lookup, or
        // the search would miss or fail.
        String id = upload("it's \\ mine.txt", "x");
        JSONObject found = new JSONObject(call("findByName", "it's \\ mine.txt").getMessage());
        assertEquals(id, found.getString("id"));
        assertEquals("it's \\ mine.txt", found.getString("name"));

        assertEquals("0", call("findByName", "missing.txt").getMessage());
    }

    @Test
    public void getFilesGivesEachFilesDetails() throws Exception {
        String id = upload("notes.txt", "12345");
        JSONObject file = new JSONArray(call("getFiles").getMessage()).getJSONObject(0);
        assertEquals(id, file.getString("id"));
        assertEquals("notes.txt", file.getString("name"));
        // The size is the byte count of "12345"; the extension comes back without its dot.
        assertEquals(5, file.getLong("size"));
        assertEquals("txt", file.getString("fileExtension"));
        assertFalse(file.getString("createdTime").isEmpty());
    }

    @Test
    public void readAsTextRefusesAnIdLeadingOutOfTheFilesFolder() throws Exception {
        // An id with ".." must be refused before any path under the files folder is built from it.
        PluginResult result = call("readAsText", "../../escape");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("Invalid file id", result.getStrMessage());
    }

    @Test
    public void deleteFileDeletesIt() throws Exception {
        String id = upload("notes.txt", "x");
        assertEquals("deleted", call("deleteFile", id).getStrMessage());
        // Reading a deleted id must fail, showing the server really removed it.
        assertEquals(PluginResult.Status.ERROR.ordinal(), call("readAsText", id).getStatus());
    }
}
