/*
 * Bridges JavaScript calls to Google Sign-In and the Drive v3 API, keeping every stored file in
 * Drive's hidden appDataFolder space. execute turns each named action into a task on Cordova's
 * thread pool; that task calls one Drive helper, which answers through the CallbackContext it was
 * handed. Sign-in state is shared through fields: the sign-in client built in initialize, the
 * Drive service that each helper rebuilds when it is null, and the callback kept from signIn until
 * the activity result arrives. Uploads trigger a pruning pass that keeps only the newest listLimit
 * files, and text reads go through a temporary file under appFilesDir.
 */
package cordova.plugin.googledrive;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDrive extends CordovaPlugin {
    
    private final static String TAG = "GoogleDrive";
    private static final String WEB_CLIENT_ID = "";

    /**
     * Built in initialize for profile and email only; the Drive scopes are requested separately by
     * checkForGooglePermissions.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the callback from the latest signIn call, so onActivityResult and handleSignInResult
     * can answer it later, outside execute; the other actions pass their own callback as a
     * parameter instead.
     */
    private CallbackContext pluginCallback;
    /**
     * Base directory for temporary text downloads, set once in initialize and used by readAsText
     * and isInsideAppFilesDir.
     */
    String appFilesDir;
    /**
     * Null until driveSetUp runs. It is reset to null on sign-out and after a fresh sign-in, so
     * the next Drive call rebuilds it for the current account.
     */
    Drive googleDriveService;
    /**
     * Request code given to startActivityForResult; onActivityResult only processes results that
     * carry this value.
     */
    int RC_SIGN_IN = 0;
    /**
     * Request code for the Drive scope prompt; results with this code fall into the logging-only
     * branch of onActivityResult.
     */
    private static final int RC_AUTHORIZE_DRIVE = 1;
    /**
     * Cap shared by getFiles and clearOldDriveFiles. With 7, getFiles lists at most the 7 newest
     * appDataFolder files, and pruning keeps that same 7.
     */
    int listLimit = 7;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Context context = cordova.getActivity();
    
        // Uses the app-specific external directory when external storage is mounted, and falls
        // back to the internal files directory otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appFilesDir = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            appFilesDir = context.getFilesDir().getAbsolutePath();
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestProfile()
            .requestEmail()
            .build();

        mGoogleSignInClient = GoogleSignIn.getClient(cordova.getActivity(), gso);

        // Restores an earlier session: if an account is cached, the Drive service is built now so
        // that the first action does not have to build it.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(cordova.getActivity());

        if (account != null) {
            try {
                JSONObject accountInfo = getAccountInfo(account);
                Log.i(TAG, "Plugin initialized");
                Log.i(TAG, accountInfo.getString("name"));

                if (googleDriveService == null) {
                    driveSetUp();
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext pluginCallback) throws JSONException {
        // Each branch returns true at once and delivers its result later from a pool thread. The
        // final false tells Cordova the action name is unknown.
        if (action.equals("signIn")) {
            // signIn reads the callback from this field rather than from a parameter, because its
            // answer may arrive through onActivityResult.
            this.pluginCallback = pluginCallback;
            Runnable runnable = new Runnable() {
                public void run() {
                    signIn();
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("signOut")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    signOut(pluginCallback);
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("upload")) {
            Runnable runnable = new Runnable() {
                public void run () {
                    try {
                        // Arguments by position: 0 is the Drive file name, 1 is the content, and 2
                        // says whether the content is Base64 binary.
                        String filePath = args.getString(0);
                        String contentString = args.getString(1);
                        boolean isArrayBuffer = args.getBoolean(2);

                        upload(filePath, contentString, isArrayBuffer, pluginCallback);
                    } catch (Exception err) {
                        Log.i(TAG, err.getMessage());
                        pluginCallback.error(err.getMessage());
                    }
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("update")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        // Here position 0 is an existing Drive file id, not a name.
                        String fileId = args.getString(0);
                        String contentString = args.getString(1);
                        boolean isArrayBuffer = args.getBoolean(2);

                        update(fileId, contentString, isArrayBuffer, pluginCallback);
                    } catch (Exception err) {
                        err.printStackTrace();
                        pluginCallback.error(err.getMessage());
                    }
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("findByName")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        String fileName = args.getString(0);
                        findByName(fileName, pluginCallback);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("getFiles")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    getFiles(pluginCallback);
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("readAsText")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        String fileId = args.getString(0);
                        readAsText(fileId, pluginCallback);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("download")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        String fileId = args.getString(0);
                        // Position 1 is the local destination path, which download writes to as
                        // given.
                        String filePath = args.getString(1);
                        download(fileId, filePath, pluginCallback);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        if (action.equals("deleteFile")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        String id = args.getString(0);
                        deleteFile(id, pluginCallback);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            };

            cordova.getThreadPool().execute(runnable);

            return true;
        }

        return false;
    }

    /**
     * Builds the object returned to JavaScript on sign-in, with the keys name, email, id and
     * photo_url.
     */
    private JSONObject getAccountInfo(GoogleSignInAccount account) throws JSONException {
        JSONObject accountInfo = new JSONObject();
        accountInfo.put("name", account.getDisplayName());
        accountInfo.put("email", account.getEmail());
        accountInfo.put("id", account.getId());
        accountInfo.put("photo_url", account.getPhotoUrl());

        return accountInfo;
    }

    public void signOut(CallbackContext pluginCallback) {
        Log.i(TAG, "Sign out hit");
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(cordova.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The service is cleared whether or not sign-out succeeded, so the next
                        // Drive call rebuilds it from whatever account is still cached.
                        googleDriveService = null;
                        if (task.isSuccessful()) {
                            pluginCallback.success("Sign out success");
                        } else {
                            pluginCallback.error(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * With a cached account it answers at once without showing any UI. Otherwise it launches the
     * sign-in activity; setActivityResultCallback has to run first so that the result is routed to
     * this plugin's onActivityResult.
     */
    public void signIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(cordova.getActivity());

        if (account != null) {
            try {
                JSONObject accountInfo = getAccountInfo(account);
                Log.i(TAG, accountInfo.getString("name"));
                pluginCallback.success(accountInfo);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            cordova.setActivityResultCallback(this);
            cordova.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
       super.onActivityResult(requestCode, resultCode, intent);

       // Only sign-in results are handled here; results from the Drive scope prompt are just
       // logged.
       if (requestCode == RC_SIGN_IN) {
           Log.i(TAG, "Success Request Code: " + requestCode);

           Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
           handleSignInResult(task);
       } else {
           Log.i(TAG, "Error Request Code: " + requestCode);
       }
    }

    /**
     * getResult(ApiException.class) throws when sign-in failed or was cancelled, and that error
     * goes to the stored callback. Clearing the service before the permission check makes sure the
     * next service is built for the newly chosen account. Success is sent right after the check,
     * even while a scope prompt may still be open.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            googleDriveService = null;
            JSONObject accountInfo = getAccountInfo(account);
            Log.i(TAG, accountInfo.getString("name"));
            checkForGooglePermissions();
            pluginCallback.success(accountInfo);
        } catch (ApiException e) {
            Log.i(TAG, "signInResult:failed code=" + e.getStatusCode());
            pluginCallback.error(e.getMessage());
        } catch (JSONException err) {
            Log.i(TAG, err.getMessage());
        }
    }

    /**
     * If the cached account lacks the file, appdata or email scope, a consent prompt is launched
     * with RC_AUTHORIZE_DRIVE and the service stays null, so the first Drive call builds it
     * lazily. Otherwise the service is built immediately.
     */
    private void checkForGooglePermissions() {
        Scope scopeEmail = new Scope("email");
        Scope scopeFile = new Scope(DriveScopes.DRIVE_FILE);
        Scope scopeAppFolder = new Scope(DriveScopes.DRIVE_APPDATA);

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(cordova.getActivity().getApplicationContext()),
                scopeFile, scopeAppFolder, scopeEmail)) {
            GoogleSignIn.requestPermissions(
                    cordova.getActivity(),
                    RC_AUTHORIZE_DRIVE,
                    GoogleSignIn.getLastSignedInAccount(cordova.getActivity().getApplicationContext()),
                    scopeFile, scopeAppFolder, scopeEmail);
        } else {
            Log.i(TAG, "Permission to access has been granted");
            driveSetUp();
        }
    }

    /**
     * The credential carries the DRIVE_FILE and DRIVE_APPDATA scopes, and its selected account is
     * null when no account is cached. The API root can be overridden with the Cordova preference
     * DriveRootUrl; without it the library default is used.
     */
    private void driveSetUp() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(cordova.getActivity());

        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(cordova.getActivity().getApplicationContext(),
                        Arrays.asList(DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA));

        credential.setSelectedAccount(account == null ? null : account.getAccount());

        googleDriveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    credential)
                .setRootUrl(preferences.getString("DriveRootUrl", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(cordova.getActivity().getApplicationInfo().name)
                .build();
    }

    /**
     * Reads line by line and joins the lines with '\n', so '\r\n' line endings come back as '\n'.
     * The regex then strips one trailing newline, for example "a\nb\n" becomes "a\nb". If the file
     * cannot be opened, the IOException is logged and an empty string is returned.
     */
    public String readFile(String filePath) {
        File file = new File(filePath);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            br.close();
        } catch (IOException err) {
            Log.i(TAG, err.getMessage());
        }

        return text.toString().replaceAll("[\n\r]$", "");
    }

    /**
     * Returns false both when the file is absent and when the deletion fails.
     */
    public boolean deleteLocalFile(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Lists appDataFolder newest first and deletes every entry from index listLimit onward. For
     * example, with 10 files and a limit of 7, indices 7, 8 and 9 are deleted and the log reports
     * 3. If listing fails, fileList stays null, getFiles throws inside the try, totalFile remains
     * 0 and nothing is deleted.
     */
    private void clearOldDriveFiles() {
        if (googleDriveService == null) {
            driveSetUp();
        }

        FileList fileList = null;

        try {
            fileList = googleDriveService.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files")
                    .setOrderBy("createdTime desc")
                    .execute();
        } catch (IOException err) {
            err.printStackTrace();
        }

        List<com.google.api.services.drive.model.File> files = null;
        int totalFile = 0;
        int index = 0;

        try {
            files = fileList.getFiles();
            totalFile = files.size();
        } catch (Exception err) {
            err.printStackTrace();
        }

        if (totalFile > listLimit) {
            // Files are sorted newest first; delete everything past the first listLimit entries
            for (com.google.api.services.drive.model.File file : fileList.getFiles()) {
                if (index > (listLimit - 1)) {
                    String fileId = file.getId();

                    try {
                        googleDriveService
                                .files()
                                .delete(fileId)
                                .execute();
                    } catch (IOException err) {
                        err.printStackTrace();
                    }
                }

                index++;
            }

            Log.i(TAG, "total: " + totalFile  + " limit: " + listLimit + " cleared old item: " + (totalFile - listLimit));
        } else {
            Log.i(TAG, "No old file found for clear");
        }
    }

    /**
     * When isBinary is true, the content is Base64-decoded with the DEFAULT flag. Otherwise its
     * bytes are taken in the platform default charset.
     */
    public void upload(String fileName, String content, boolean isBinary, CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        Log.i(TAG, "IsBinary: " + isBinary);

        try {
            byte[] data;

            if (isBinary) {
                data = Base64.decode(content, Base64.DEFAULT);
            } else {
                data = content.getBytes(Charset.defaultCharset());
            }

            com.google.api.services.drive.model.File fileMetaData = new com.google.api.services.drive.model.File();
            fileMetaData.setName(fileName);

            // The appDataFolder parent keeps the file inside the app's hidden space, which is the
            // only space that the listing and pruning calls search.
            fileMetaData.setParents(Collections.singletonList("appDataFolder"));

            // The media type is passed as an empty string.
            ByteArrayContent contentStream = new ByteArrayContent("", data);

            com.google.api.services.drive.model.File file = googleDriveService.files().create(fileMetaData, contentStream)
                    .setFields("id")
                    .execute();

            Log.i(TAG, "file ID: " + file.getId());

            // Pruning runs after create, so the new file counts as the newest and is always among
            // those kept.
            clearOldDriveFiles();

            pluginCallback.success(file.getId());
        } catch (Exception err) {
            err.printStackTrace();
            pluginCallback.error(err.getMessage());
        }
    }

    /**
     * The metadata is left empty, so the name and parents stay unchanged and only the content is
     * replaced. The callback receives the id of the same file.
     */
    public void update(String id, String content, boolean isBinary, CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        Log.i(TAG, "IsBinary: " + isBinary);

        try {
            byte[] data;

            if (isBinary) {
                data = Base64.decode(content, Base64.DEFAULT);
            } else {
                data = content.getBytes(Charset.defaultCharset());
            }

            com.google.api.services.drive.model.File fileMetaData = new com.google.api.services.drive.model.File();

            ByteArrayContent contentStream = new ByteArrayContent("", data);

            com.google.api.services.drive.model.File file = googleDriveService
                    .files()
                    .update(id, fileMetaData, contentStream)
                    .execute();

            Log.i(TAG, "file ID: " + file.getId());

            pluginCallback.success(file.getId());
        } catch (Exception err) {
            err.printStackTrace();
            pluginCallback.error(err.getMessage());
        }
    }

    /**
     * Single quotes and backslashes are escaped for the query string, so O'Brien is sent as name =
     * 'O\'Brien'. The loop asks for one result per page and follows nextPageToken until Drive
     * returns none; afterwards fileList holds the last page received. An IOException aborts the
     * search and is sent to the error callback.
     */
    public void findByName(String fileName, CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        FileList fileList = null;
        String pageToken = null;
        // Escape backslashes and quotes for the Drive query string
        String escapedName = fileName == null ? null : fileName.replace("\\", "\\\\").replace("'", "\\'");

        do {
            try {
                fileList = googleDriveService.files().list()
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files")
                        .setQ("name = '" + escapedName + "'")
                        .setPageSize(1)
                        .setPageToken(pageToken)
                        .execute();

                pageToken = fileList.getNextPageToken();
            } catch (IOException err) {
                err.printStackTrace();
                Log.i(TAG, err.getMessage());
                pluginCallback.error(err.getMessage());
                return;
            }
        } while (pageToken != null);

        List<com.google.api.services.drive.model.File> files = null;
        int totalFile = 0;

        try {
            files = fileList.getFiles();
            totalFile = files.size();
            Log.i(TAG, "Found Total File: " + totalFile);
        } catch (Exception err) {
            err.printStackTrace();
            Log.i(TAG, err.getMessage());
        }

        // No match answers with the number 0 rather than an object; a match answers with the id
        // and name of the first file in fileList.
        if (totalFile == 0) {
            pluginCallback.success(0);
        } else {
            try {
                JSONObject file = new JSONObject();
                file.put("id", files.get(0).getId());
                file.put("name", files.get(0).getName());

                Log.i(TAG, file.toString());

                pluginCallback.success(file);
            } catch (Exception err) {
                err.printStackTrace();
                Log.i(TAG, err.getMessage());
            }
        }
    }

    /**
     * Makes a single request with a page size of listLimit, newest first, so it returns up to 7 of
     * the most recent files and never fetches later pages. The size and createdTime values come
     * from the full file resources requested through the "files" field.
     */
    public void getFiles(CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        JSONArray files = new JSONArray();
        FileList fileList = null;

        try {
            fileList = googleDriveService.files().list()
                    .setSpaces("appDataFolder")
                    .setPageSize(listLimit)
                    .setFields("nextPageToken, files")
                    .setOrderBy("createdTime desc")
                    .execute();
        } catch (IOException err) {
            err.printStackTrace();
            pluginCallback.error(err.getMessage());
            return;
        }

        if (fileList != null) {
            try {
                for (com.google.api.services.drive.model.File file : fileList.getFiles()) {
                    JSONObject fileInfo = new JSONObject();

                    fileInfo.put("id", file.getId());
                    fileInfo.put("name", file.getName());
                    fileInfo.put("size", file.getSize());
                    fileInfo.put("fileExtension", file.getFileExtension());
                    fileInfo.put("createdTime", file.getCreatedTime());

                    files.put(fileInfo);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }

        Log.i(TAG, "Showing last " + files.length());

        pluginCallback.success(files);
    }

    /**
     * The file is downloaded to appFilesDir/<fileId>.txt, read as text, sent to JavaScript, and
     * the temporary copy is deleted afterwards. The result of that deletion is only logged.
     */
    public void readAsText(String fileId, CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        String filePath = appFilesDir + "/" + fileId + ".txt";
        Log.i(TAG, filePath);

        try {
            // The canonical-path check rejects ids that resolve outside appFilesDir; for example,
            // "../x" would lead into its parent directory.
            if (!isInsideAppFilesDir(new File(filePath))) {
                pluginCallback.error("Invalid file id");
                return;
            }

            // try-with-resources closes the stream before readFile opens the same path, so the
            // whole download has been written by then.
            try (OutputStream outputStream = new FileOutputStream(filePath)) {
                googleDriveService.files().get(fileId)
                        .executeMediaAndDownloadTo(outputStream);
            }

            pluginCallback.success(this.readFile(filePath));

            boolean deleted = this.deleteLocalFile(filePath);
            Log.i(TAG, "Temp File Delete: " + deleted);
        } catch (IOException err) {
            Log.i(TAG, err.getMessage());
            pluginCallback.error(err.getMessage());
        }
    }

    /**
     * Appending the separator stops a sibling such as "/files2/a" from matching the base "/files".
     * It also means the base directory itself does not count as being inside.
     */
    private boolean isInsideAppFilesDir(File file) throws IOException {
        String base = new File(appFilesDir).getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * Writes the file's media to the caller's path as given, creating or overwriting it, and
     * answers "downloaded".
     */
    public void download(String fileId, String filePath, CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        try {
            try (OutputStream outputStream = new FileOutputStream(filePath)) {
                googleDriveService.files().get(fileId)
                        .executeMediaAndDownloadTo(outputStream);
            }

            pluginCallback.success("downloaded");
        } catch (IOException err) {
            Log.i(TAG, err.getMessage());
            pluginCallback.error(err.getMessage());
        }
    }

    /**
     * Deletes the Drive file by id and answers "deleted"; an IOException, for example for an
     * unknown id, goes to the error callback.
     */
    public void deleteFile(String id, CallbackContext pluginCallback) {
        if (googleDriveService == null) {
            driveSetUp();
        }

        try {
            googleDriveService.files().delete(id)
                    .execute();

            pluginCallback.success("deleted");
        } catch (IOException err) {
            err.printStackTrace();
            pluginCallback.error(err.getMessage());
        }
    }
}
