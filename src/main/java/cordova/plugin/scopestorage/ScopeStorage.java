/*
 * Exposes file and device operations to a Cordova web layer. execute maps each action name to a
 * method and runs it on Cordova's thread pool, so every matched branch returns true at once and
 * the answer reaches JavaScript later through a CallbackContext. Most operations work on plain
 * filesystem paths with java.io, while importFile and exportFile go through the system document
 * picker and finish in onActivityResult. Those two share the pluginCallback field: execute sets it
 * before the picker opens and onActivityResult reads it when the picked Uri comes back, so a
 * second import or export started before the first returns replaces the stored callback. getInfo
 * and device report storage directories and build details as JSON, and openFile and openDirectory
 * hand a path to another app through an ACTION_VIEW intent.
 */
package cordova.plugin.scopestorage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Objects;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScopeStorage extends CordovaPlugin {
    private static final String TAG = "ScopeStorage";
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell an export result (1002) from an import result (1003), so the two values must stay
     * distinct.
     */
    private static final int EXPORT_CODE = 1002;
    private static final int IMPORT_CODE = 1003;
    /**
     * Callback for the pending import or export, set in execute before the picker opens and
     * answered in onActivityResult. The other operations take their own callback parameter, which
     * shadows this field inside those methods.
     */
    private CallbackContext pluginCallback;

    public ScopeStorage() {
    }


    /**
     * Unknown action names return false, which Cordova reports to JavaScript as an invalid action.
     * Arguments are read inside each Runnable, so a missing or mistyped argument raises
     * JSONException on the worker thread rather than here; most branches catch and print it, while
     * copy and openFile send it to the callback as an error.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("getInfo")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    getInfo(callbackContext);
                }
            });


            return true;
        } else if (action.equals("device")) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        device(callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;

        } else if (action.equals("importFile")) {
            // Stored before the background task starts, because the picker's result arrives later
            // in onActivityResult, which has no other way to reach this call's callback.
            pluginCallback = callbackContext;

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        String fileType = args.getString(0);
                        importFile(fileType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;

        }
        else if (action.equals("exportFile")) {
        pluginCallback = callbackContext;

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    // Argument 0 is only the suggested name shown in the save dialog; the final
                    // location is chosen by the user and returned as a Uri.
                    String fileName = args.getString(0);
                    exportFile(fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;

        }else if (action.equals("updateFileByUri")) {


                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            // Argument 0 is a Uri string, such as the one an export reports, and
                            // argument 1 is the full text that replaces the document's content.
                            String uri = args.getString(0);
                            String update = args.getString(1);
                            updateFileByUri(Uri.parse(uri),update,callbackContext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                return true;

            }else if (action.equals("readAsText")) {




                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            String path = args.getString(0);
                            readAsText(path,callbackContext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                return true;

            }


        else if (action.equals("copy")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {

                        // Both arguments are filesystem paths. The catch covers IOException too,
                        // because copy throws when the source cannot be opened, before its own
                        // handlers run.
                        String source = args.getString(0);
                        String target= args.getString(1);

                        copy(source,target,callbackContext);
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });

            return true;
        }else if (action.equals("createFile")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        //path,content,binary
                        String path = args.getString(0);
                        String content= args.getString(1);
                        // When binary is true the content string is Base64 text and is decoded
                        // before writing; otherwise it is written as text in the default charset.
                        boolean binary=args.getBoolean(2);
                        createFile(path,content,binary,callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        else if (action.equals("deleteFile")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        String path = args.getString(0);
                        Log.i(TAG,"path "+path);
                        deleteFile(path,callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }else if (action.equals("getFiles")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        String path = args.getString(0);
                        getFiles(path,callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        else if (action.equals("openDirectory")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        String path = args.getString(0);
                        openDirectory(path,callbackContext);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else if (action.equals("openFile")) {

            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        String path = args.getString(0);
                        // A null MIME type makes openFile derive one from the extension.
                        // IllegalArgumentException is caught here because
                        // FileProvider.getUriForFile throws it, uncaught inside openFile, when the
                        // path lies outside the provider's configured roots.
                        openFile(path, null, callbackContext);
                    } catch (JSONException | IllegalArgumentException e) {
                        callbackContext.error(e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        else {
            return false;
        }
    }



    /**
     * Opens the system save dialog via ACTION_CREATE_DOCUMENT for any MIME type; the chosen Uri is
     * delivered to onActivityResult under EXPORT_CODE. Nothing is written to the document here;
     * writing is a separate updateFileByUri call.
     */
    private void exportFile(String filename){

        Intent intent=new Intent(Intent.ACTION_CREATE_DOCUMENT);

        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
        // the later writes through the content resolver need.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_TITLE,filename);

        // Registers this plugin to receive the result; without it Cordova would not route the
        // activity result to this plugin's onActivityResult.
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivityForResult(intent,EXPORT_CODE);

    }

    /**
     * Opens the system document picker for reading; fileType filters the choices, and a null
     * fileType leaves the intent's type unset. The result comes back to onActivityResult under
     * IMPORT_CODE.
     */
    private void importFile (String fileType) {

        Intent intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if(fileType!=null) {
            intent.setType(fileType);
        }

        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivityForResult(intent,IMPORT_CODE);

    }

   /**
    * Reads a content or file Uri through the content resolver as text in the platform default
    * charset, line by line. Each line gets a '\n', so CRLF documents come back with LF only, and
    * the final line break is then stripped. A resolver that returns a null stream makes
    * requireNonNull throw NullPointerException rather than IOException.
    */
   private String readFileByUri(Uri uri) throws IOException {

       StringBuilder stringBuilder=new StringBuilder();

       try (InputStream inputStream = cordova.getContext().getContentResolver().openInputStream(uri)){

           try (BufferedReader reader=new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream)))){
               String line;
               while ((line = reader.readLine()) != null) {
                   stringBuilder.append(line).append('\n');
               }
           }
       }
       // Example: a document holding "a\r\nb" is read as lines "a" and "b", built up as "a\nb\n",
       // and returned as "a\nb".
       return stringBuilder.toString().replaceAll("[\n\r]$", "");
   }

    /**
     * Replaces a document's whole content with the bytes of update in the platform default
     * charset. Mode "wt" opens for writing with truncation, so a shorter update leaves none of the
     * old tail behind. Success or failure is reported on the callback passed in.
     */
    private String updateFileByUri (Uri uri,String update,CallbackContext pluginCallback){

        try {
            // Resources close in reverse order, so the output stream is closed before the
            // descriptor it wraps.
            try (ParcelFileDescriptor parcelFileDescriptor=cordova.getContext().getContentResolver().openFileDescriptor(uri,"wt");
                 FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
                fileOutputStream.write(update.getBytes());
            }

            pluginCallback.success("write successful");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pluginCallback.error(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            pluginCallback.error(e.getMessage());
        }

        return uri.toString();
    }




    /**
     * Receives picker results for both request codes. An export result reports only the chosen Uri
     * string; an import result reads the picked document as text and reports it with its display
     * name. A null data intent is reported as "cancelled".
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {

        super.onActivityResult(requestCode,resultCode,data);

        if(requestCode==EXPORT_CODE && data!=null) {
            Uri uri = data.getData();
            pluginCallback.success(uri.toString());
        } else if (requestCode==EXPORT_CODE) {
            pluginCallback.error("cancelled");
        }

        // A separate if rather than else-if: for EXPORT_CODE this chain reaches the else branch
        // below and logs the code under "Error Request Code" after the export was already
        // answered.
        if(requestCode==IMPORT_CODE) {

            if (data!=null) {

                Uri uri = data.getData();

                String uriString = uri.toString();

                File file=new File(uriString);

                String fileName = null;

                if (uriString.startsWith("content://")) {
                    Cursor cursor=  null;
                    try {
                        cursor= cordova.getActivity().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }

                    } finally {
                        // Closed in finally so the cursor is released even when the query or
                        // getString throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                else if (uriString.startsWith("file://")) {
                    fileName = file.getName();
                }

                JSONObject obj = new JSONObject();

                String fileContent = null;
                try {
                    // onActivityResult runs on the UI thread, so the whole document is read there,
                    // and a large one delays it.
                    fileContent = readFileByUri(uri);

                    obj.put("fileName", fileName);
                    obj.put("fileContent", fileContent);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pluginCallback.error(e.getMessage());
                    // The return keeps the success call below from answering the same callback a
                    // second time.
                    return;
                }

                pluginCallback.success(obj);
            } else {
                pluginCallback.error("cancelled");
            }

        } else {
            Log.i(TAG,"Error Request Code: "+requestCode);
        }

    }

    /**
     * Converts a directory File to its absolute path string for the JSON reply.
     */
    private static String toDirPath(File f) {
        return f.getAbsolutePath();
    }

    /**
     * Collects internal and, when mounted, external storage paths into one JSON object.
     * database_directory comes from the path of a database named database.db with "/database.db"
     * removed, e.g. ".../databases/database.db" gives ".../databases". A JSONException is only
     * logged, so success is still sent with whatever keys were set before it.
     */
    private void getInfo(CallbackContext pluginCallback) {
        Log.i(TAG, "getInfo hit");

        Context context = this.cordova.getActivity();

        JSONObject jsonObj = new JSONObject();

        try {
          //01 INTERNAL STORAGE PATH
            jsonObj.put("internal_app_directory", toDirPath(context.getFilesDir().getParentFile()));
          // 02 FILES PATH
            jsonObj.put("internal_app_files_directory", toDirPath(context.getFilesDir()));
           //03 CACHE PATH
            jsonObj.put("internal_app_cache_directory", toDirPath(context.getCacheDir()));
            // 04 BOOLEAN INDICATING EXTERNAL STORAGE AVAILABILITY
            jsonObj.put("external_storage", false);
           //06 DATABASE PATH
            jsonObj.put("database_directory", toDirPath(context.getDatabasePath("database.db")).replace("/database.db", ""));

//             IF EXTERNAL STORAGE IS AVAILABLE
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Overwrites the false set earlier, so the flag is true only when the state is
                // MEDIA_MOUNTED, and only then are the external keys below added.
                jsonObj.put("external_storage", true);
             //07  EXTERNAL ROOT PATH
                jsonObj.put("external_root_directory", toDirPath(Environment.getExternalStorageDirectory()));
             //08  POINT TO THE DOWNLOADS DIRECTORY
                jsonObj.put("download_directory", toDirPath(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
            //09  POINT TO THE DOCUMENTS DIRECTORY
                jsonObj.put("document_directory", toDirPath(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
             //10  POINT TO THE PHOTOS DIRECTORY
                jsonObj.put("photo_directory", toDirPath(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
           //11  POINT TO THE MUSIC DIRECTORY
                jsonObj.put("music_directory", toDirPath(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)));
            //12  POINT TO THE EXTERNAL APP DIRECTORY. APP FILES WILL GET REMOVE ON UNINSTALLATION
                jsonObj.put("external_app_directory", toDirPath(context.getExternalFilesDir(null).getParentFile()));
             //13  FILES PATH
                jsonObj.put("external_app_files_directory", toDirPath(context.getExternalFilesDir(null)));
            //14 CACHE PATH
                jsonObj.put("external_app_cache_directory", toDirPath(context.getExternalCacheDir()));
            } else {
                Log.i(TAG, "External storage unavailable");
            }
        } catch (JSONException e) {
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
        }
        // Reached after a caught JSONException too, so the reply may lack some keys.
        pluginCallback.success(jsonObj);
    }


   /**
    * Reads a filesystem path as text in the default charset and answers with the lines joined by
    * '\n' minus the final line break, the same shaping as readFileByUri. An empty file answers "";
    * a missing or unreadable file answers with the exception message.
    */
   public void readAsText(String path,CallbackContext pluginCallback){


        File file=new File(path);

       StringBuilder text = new StringBuilder();
       try {
           BufferedReader br = new BufferedReader(new FileReader(file));
           String line;
           while ((line = br.readLine()) != null) {
               text.append(line);
               text.append('\n');
           }
           br.close();
       }
       catch (IOException e) {
        pluginCallback.error(e.getMessage());
        return;
       }
       pluginCallback.success(text.toString().replaceAll("[\n\r]$", ""));
    }

    /**
     * Copies src to dst byte for byte, creating or truncating dst. If src cannot be opened, the
     * FileNotFoundException comes from the FileInputStream constructor before any handler here,
     * and the catch in execute reports it; failures on dst or during the copy are reported here
     * and return before the success call.
     */
    public void copy(String src,String dst,CallbackContext pluginCallback) throws  IOException{

        InputStream in=new FileInputStream(src);

        try (OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, ending the loop. Example: a 2500-byte source is
            // copied as chunks of 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pluginCallback.error(e.getMessage());
            return;
        } catch (IOException e) {
            e.printStackTrace();
            pluginCallback.error(e.getMessage());
            return;
        } finally{
            // Runs on every path, after try-with-resources has already closed the output stream;
            // an IOException from this close propagates to the caller.
            in.close();
        }

        pluginCallback.success("success");

    }



    /**
     * Deletes one file or an empty directory; File.delete returns false for a non-empty directory,
     * which is reported as the "DELETED not possible" error. A path that does not exist is
     * reported separately as "File not found".
     */
    public void deleteFile(String path,CallbackContext pluginCallback){

        File file=new File(path);

        if(file.exists()){
            if(file.delete()){
               pluginCallback.success("DELETED");
            }else
               pluginCallback.error("DELETED not possible");
        } else {
            pluginCallback.error("File not found");
        }
    }

    /**
     * Writes content to path, creating any missing parent directories first, and replaces an
     * existing file. Example: path "/x/y/z.txt" with y missing creates /x/y, then writes z.txt.
     * Every failure, including invalid Base64 text or a path with no parent, which gives a null
     * dir and a NullPointerException, is caught and sent as an error message.
     */
    public void createFile(String path,String content,boolean isBinary,CallbackContext pluginCallback) {

        Log.i(TAG, "IsBinary: "+isBinary);

        try {
            String dir=new File(path).getParent();

            File outterDir=new File(dir);

            // If creation fails, opening the stream below throws FileNotFoundException and the
            // catch reports it.
            if(!outterDir.exists()){
                outterDir.mkdirs();
                Log.i(TAG,"DIR created");
            }

            byte[] strToBytes;

            if (isBinary) {
                strToBytes = Base64.decode(content, Base64.DEFAULT);
            } else {
                strToBytes = content.getBytes(Charset.defaultCharset());
            }

            File newFile = new File(path);

            // FileOutputStream truncates an existing file, so the result holds only the new bytes.
            try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
                outputStream.write(strToBytes);
            }

            Log.i(TAG, "created file " + path);

            pluginCallback.success("CREATED");

        } catch (Exception e) {
            Log.i(TAG, "problem file create"+e.getMessage());
            pluginCallback.error(e.getMessage());
        }
    }

    /**
     * Lists the direct entries of a directory, files and subdirectories alike, as JSON objects
     * with name, absolute path, extension and size. listFiles guarantees no order, so the array is
     * not sorted.
     */
    public void getFiles(String path,CallbackContext pluginCallback){

        File dir=new File(path);

        if(!dir.isDirectory()){
            Log.i(TAG,"directory not found");
            pluginCallback.error("directory not found");
            return;
        }
        try {

            JSONArray jsonArray = new JSONArray();

            File[] files = new File(path).listFiles();
            // listFiles returns null when an I/O error occurs, even though isDirectory was true a
            // moment earlier.
            if (files == null) {
                pluginCallback.error("directory not readable");
                return;
            }

            Log.i(TAG, "Size: "+ files.length);

            for (int i=0; i < files.length; i++) {

                JSONObject jsonObj = new JSONObject();
                String filePath=files[i].getAbsolutePath();
                // lastIndexOf keeps only the final suffix with its dot: "a.tar.gz" gives ".gz",
                // "README" gives "", and a hidden ".profile" gives ".profile".
                int dotIndex = files[i].getName().lastIndexOf(".");

                jsonObj.put("name" , files[i].getName());
                jsonObj.put("path", filePath);
                jsonObj.put("extension", dotIndex >= 0 ? files[i].getName().substring(dotIndex) : "");
                // length() is the byte size for files; for a directory java.io leaves the value
                // unspecified.
                jsonObj.put("size",files[i].length());

                jsonArray.put(jsonObj);

            }

            pluginCallback.success(jsonArray);

        } catch (JSONException e) {

            Log.i(TAG, e.getMessage());
            pluginCallback.error(e.getMessage());

        }


    }

    /**
     * Maps the running SDK level to a release name by reflecting over the public constants of
     * Build.VERSION_CODES and keeping the last one whose value equals SDK_INT; if none match,
     * "UNKNOWN" is returned. A few letter codes are then expanded, e.g. SDK 26 matches "O" and
     * becomes "Oreo", SDK 27 matches "O_MR1" and becomes "Oreo++"; other names such as "Q" pass
     * through unchanged.
     */
    public String getOsName() {
        Field[] fields = Build.VERSION_CODES.class.getFields();
        String osName = "UNKNOWN";
        for (Field field : fields) {
            try {
                // The constants are static, so the argument given to getInt is ignored.
                if (field.getInt(Build.VERSION_CODES.class) == Build.VERSION.SDK_INT) {
                    osName = field.getName();
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (osName.equals("O")) {
            osName = "Oreo";
        }
        if (osName.equals("N")) {
            osName = "Nougat";
        }
        if (osName.equals("M")) {
            osName = "Marshmallow";
        }
        if (osName.equals("P")) {
            osName = "Pie";
        }
        // These prefix checks run after the exact ones, so a bare "O" has already become "Oreo"
        // and is not matched here, while names like "O_MR1" and "N_MR1" are.
        if (osName.startsWith("O_")) {
            osName = "Oreo++";
        }
        if (osName.startsWith("N_")) {
            osName = "Nougat++";
        }
        return osName;
    }

    /**
     * Reports build properties; sdk_version comes from the string field Build.VERSION.SDK, the
     * same level as SDK_INT but as text, while os_version is the user-visible release string.
     */
    private void device(CallbackContext pluginCallback) throws JSONException {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String sdk = Build.VERSION.SDK;
        String os = Build.VERSION.RELEASE;
        String osname = getOsName();

        JSONObject o = new JSONObject();
        o.put("platform", "android");
        o.put("model", model);
        o.put("manufacturer", manufacturer);
        o.put("os_version", os);
        o.put("os_name", osname);
        o.put("sdk_version", sdk);

        pluginCallback.success(o);
    }

    /**
     * Asks one fixed file-explorer package to show path as a folder with the "resource/folder"
     * type; path is parsed as a Uri, so a plain path becomes a Uri without a scheme. If that
     * package is not installed, the ActivityNotFoundException is reported as the error code
     * "cx_manager_not_found".
     */
    private void openDirectory(String path,CallbackContext pluginCallback) {

        Context context = this.cordova.getActivity().getApplicationContext();
        Uri mydir = Uri.parse(path);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.cxinventor.file.explorer");
        intent.setDataAndType(mydir, "resource/folder");

        try {
            context.startActivity(intent);
            pluginCallback.success("success");
        } catch (ActivityNotFoundException e) {
            pluginCallback.error("cx_manager_not_found");
        } catch (Exception e) {
            pluginCallback.error(e.getMessage());
        }

    }

    private void openFile(String path, String mime, CallbackContext pluginCallback) {
        Context context = this.cordova.getActivity().getApplicationContext();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags with NEW_TASK, so the read-grant flag has to be added after
        // it, as happens below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (mime == null) {
            mime = this.getFileType(path);
        }

        Log.i(TAG,mime);

        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority packageName + ".provider" must match a FileProvider declared in the
            // app's manifest; getUriForFile throws IllegalArgumentException when it does not, or
            // when the path is outside that provider's roots.
            uri = FileProvider.getUriForFile(context,context.getPackageName() + ".provider",new File(path));
            intent.setDataAndType(uri,mime);
        }else{
            uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, mime);
        }

        try {
            context.startActivity(intent);
            pluginCallback.success("success");
        } catch (ActivityNotFoundException e) {
            pluginCallback.error("No APP found to open this file");
        }catch (Exception e){
            pluginCallback.error(e.getMessage());
        }
    }

    private String getFileType(String path){

        // split drops trailing empty strings, so "name." yields ["name"] and the extension checked
        // is "name".
        String[] arr = path.split("\\.");

        String extension = arr[arr.length-1].toLowerCase();
        String fileType = "*/*";

        switch (extension) {

            case "3gp":
                fileType="video/3gpp";
                     break;
            case "asf":

                fileType="video/x-ms-asf";
                        break;
            case "m4u":
                fileType="video/vnd.mpegurl";
                        break;
            case "doc":

                fileType="application/msword";
                        break;
            case "docx":

                fileType="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                           break;
            case "jar":

                fileType="application/java-archive";
                        break;
            case "c":
            case "cpp":
            case "h":
            case "prop":
            case "rc":
            case "log":
            case "xml":
            case "sh":
            case "txt":
            case "java":
            case "conf":

                fileType="text/plain";
                         break;
            case "apk":

                fileType="application/vnd.android.package-archive";
                             break;
            case "avi":

                fileType="video/x-msvideo";
                         break;
            case "bmp":

                fileType="image/bmp";
                       break;
            case "csv":
            case "xls":

                fileType="application/vnd.ms-excel";
                        break;
            case "gif":

                fileType="image/gif";
                         break;
            case "gpx":

                fileType="application/gpx+xml";
                         break;
            case "htm":
            case "html":

                fileType="text/html";
                break;
            case "jpg":
            case "jpeg":
                fileType="image/jpeg";
                        break;
            case "js":

                fileType="application/x-javascript";
                        break;
            case "kml":

                fileType="application/vnd.google-earth.kml+xml";
                        break;
            case "mp2":
            case "mp3":

                fileType="audio/x-mpeg";
                break;
            case "mp4":
            case "mpg4":
                fileType="video/mp4";
                        break;
            case "ogg":

                fileType="audio/ogg";
                  break;
            case "pdf":

                fileType="application/pdf";
                         break;
            case "png":

                fileType="image/png";
                         break;
            case "pps":
            case "ppt":

                fileType="application/vnd.ms-powerpoint";
                          break;
            case "pptx":

                fileType="application/vnd.openxmlformats-officedocument.presentationml.presentation";
                           break;
            case "rmvb":

                fileType="audio/x-pn-realaudio";
                         break;
            case "rtf":

                fileType="application/rtf";
                          break;
            case "wav":

                fileType="audio/x-wav";
                        break;
            case "wma":

                fileType="audio/x-ms-wma";
                break;
            case "wmv":
                fileType="audio/x-ms-wmv";
                        break;
            case "wps":

                fileType="application/vnd.ms-works";
                        break;
            case "mpc":

                fileType="application/vnd.mpohun.certificate";
                        break;
            case "bin":
            case "class":
            case "exe":

                fileType="application/octet-stream";
                        break;
            case "z":

                fileType="application/x-compress";

                     break;
            case "gtar":

                fileType="application/x-gtar";
                        break;
            case "gz":

                fileType="application/x-gzip";
                        break;
            case "m3u":

                fileType="audio/x-mpegurl";
                         break;
            case "m4a":
            case "m4b":
            case "m4p":

                fileType="audio/mp4a-latm";
                           break;
            case "m4v":

                fileType="video/x-m4v";
                         break;
            case "mov":

                fileType="video/quicktime";
                   break;
            case "mpe":
            case "mpeg":
            case "mpg":

                fileType="video/mpeg";
                    break;
            case "mpga":

                fileType="audio/mpeg";
                         break;
            case "msg":

                fileType="application/vnd.ms-outlook";
                     break;
            case "tar":

                fileType="application/x-tar";
                    break;
            case "tgz":

                fileType="application/x-compressed";
                       break;
            case "torrent":

                fileType="application/x-bittorrent";
                           break;
            case "xlsx":

                fileType="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                           break;
            case "zip":

                fileType="application/x-zip-compressed";
                          break;
            default:
                fileType="*/*";
                           break;
        }
        return fileType;
    }

}
