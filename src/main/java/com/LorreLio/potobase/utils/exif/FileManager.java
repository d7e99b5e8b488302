/*
 * Resolves the app's storage folders and does its file I/O: the cache, external-storage and
 * private directories; bitmap saving and loading; Uri-to-path lookup; tree deletion; and name
 * helpers. A lazily created singleton reads the application context once and fills the static
 * directory fields that the instance methods build paths from. The static helpers that need the
 * image cache call getInstance themselves. Four nested Observable subclasses wrap blocking work
 * (zip extraction, stream saving with an optional MD5 check, and JSON load and save under
 * "jsoncache"). That work runs on the subscribing thread when subscribed and emits one value then
 * completes, or calls onError.
 */
package com.LorreLio.potobase.utils.exif;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.Md5Utils;
import com.LorreLio.potobase.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FileManager {
	/**
	 * Created on the first getInstance call; until then cacheDir and externalDir stay null.
	 */
	private static FileManager instance;
	/**
	 * Set only when external storage was mounted at the moment the singleton was constructed.
	 */
	private static String externalDir = null;
	private static String cacheDir = null;
	private String tag = "FileUtils";
	/**
	 * Remembers a successful mkdirs so getTempImagesDir skips the filesystem check afterwards; it
	 * stays false when the folder already existed.
	 */
	private Boolean tempDirCreated = false;
	private Context context = null;
	private FileManager(){
		context = PotoApplication.getAppContext();
		cacheDir = context.getCacheDir().getPath();		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalDir = Environment.getExternalStorageDirectory().getPath();
		}
	}
	public static FileManager getInstance(){
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}
	/**
	 * A single mkdir is enough because the context cache directory already exists; the path is
	 * returned even if creation fails.
	 */
	public String getImgCacheDir(){
		String filePath = cacheDir + "/ImgCache";
		File file = new File(filePath);
		if (!file.exists()){
			file.mkdir();
		}
		return filePath;
	}
	public String getTempImagesDir(){
		String tempImgDir = cacheDir + "/PotoTemImages";
		if (!tempDirCreated) {
			File file = new File(tempImgDir);
			if (file != null && !file.exists()) {
				tempDirCreated = file.mkdirs();
			}
		}
		return tempImgDir;
	}
	/**
	 * The storage state is checked on every call, so the result can switch between external
	 * storage and cache between calls; the folder itself is not created here.
	 */
	public String getRestoreImagesDir(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return externalDir + "/PotoRestoreImages";
		}else{
			return cacheDir + "/PotoRestoreImages";
		}
	}
	/**
	 * Returns null for a null or empty name; otherwise Context.getDir creates the private folder
	 * if needed.
	 */
	public String getNamedDir(String dirName){
		if (dirName==null || dirName.length()<=0) {
			return null;
		}
		return context.getDir(dirName, context.MODE_PRIVATE).getAbsolutePath();
	}
	public String getFontDir(){
		return context.getDir("label", context.MODE_PRIVATE).getAbsolutePath();
	}
	public String getFilterDir(){
		return context.getDir("filter", context.MODE_PRIVATE).getAbsolutePath();
	}
	public String getStickerDir(){
		return context.getDir("sticker", context.MODE_PRIVATE).getAbsolutePath();
	}
	
	/**
	 * Static, so it works without the singleton; the name matches the folder JsonFileLoader and
	 * JsonFileSaver use.
	 */
	public static String getPreallJsonPath(){
		return PotoApplication.getAppContext().getDir("jsoncache", Activity.MODE_PRIVATE).getAbsolutePath()+File.separator+"file_server_json_preall.json";
	}
	
	
	/**
	 * Takes the last path segment and cuts at its first dot: ("/a/my.photo.jpg", 3) gives "my_3",
	 * and ("img", 3) gives "img_3".
	 */
	public String getIndexedName(String name,int index){
		return getFileName(name).split("\\.")[0]+"_"+index;
	}
	
		
	/**
	 * storeName must be non-null. Every non-word character is stripped, so "a/b-c.png" becomes
	 * "abcpng.jpg". Returns a file Uri, or null when the bitmap is null or writing fails.
	 */
	public Uri saveTempBitmap2(String storeName,Bitmap bitmap){
		Uri uri = null;		
		storeName = storeName.replaceAll("[^\\w]", "");	
		if (bitmap != null) {
			String tempPath = getTempImagesDir();	
			File dir = new File(tempPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}	
			File file = new File(tempPath + File.separator + storeName + ".jpg");
			// An older file of the same name is removed so the new JPEG replaces it completely.
			if (file.exists()) {
				file.delete();
			}
			try {	
				file.createNewFile();
				FileOutputStream newFos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, newFos);
					newFos.flush();
				} finally {
					newFos.close();
				}
				// The Uri is only built after the stream is flushed and closed, so a caller never
				// gets a Uri to a partly written file.
				uri = Uri.fromFile(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(tag, "saveTempBitmap() has FileNotFoundException !");
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(tag, "saveTempBitmap() has IOException !");
			}
		}
		return uri;
	}
	


	/**
	 * Converts the Uri through getPathFromUri, so content Uris without a MediaStore DATA value
	 * cannot be decoded here.
	 */
	public Bitmap loadBitmap(Uri uri){
		Bitmap bitmap = null;
		if (uri == null ) {
			return bitmap;
		}
		bitmap = BitmapFactory.decodeFile(getPathFromUri(uri));
		return bitmap;
	}

	/**
	 * Works depth-first, because File.delete removes a directory only once it is empty. When
	 * listFiles returns null, the directory is deleted directly.
	 */
	public void deleteRecursively(File file){
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		}else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
			}else{
				for (File child : files) {
					deleteRecursively(child);
				}
				file.delete();
			}
		}
	}
	/**
	 * Removes the temp folder itself, but tempDirCreated is not reset, so getTempImagesDir will
	 * not recreate it; saveTempBitmap2 makes it again with its own mkdirs.
	 */
	public void clearTempImages(){
		File file = new File(getTempImagesDir());
		if (file != null && file.exists() ) {
			deleteRecursively(file);
		}
	}
	
	/**
	 * 从Uri获取文件路径
	 */
	public String getPathFromUri(Uri uri){
		String path = null;
		if (uri != null ) {
			String scheme = uri.getScheme();
			// A Uri without a scheme is treated as a plain filesystem path.
			if (scheme == null) {
				path = uri.getPath();
			}else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = uri.getPath();
			}else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
				// Reads the MediaStore DATA column of the first row. The path stays null if there
				// is no row, no such column, or the query returns no cursor.
				Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},null,null,null);
				if (cursor != null){
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (columnIndex > -1) {
							path = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}
		return path;
	}
	

	
	/**
	 * On subscribe it does nothing if already unsubscribed. Otherwise it runs unzip synchronously
	 * and emits destDir once. An IOException, including the outside-target check, goes to onError.
	 */
	static public class ZipExtractor extends Observable<String>{
		
		public ZipExtractor(final String zipPath,final String destDir){
			super(new Observable.OnSubscribe<String>() {

				@Override
				public void call(final Subscriber<? super String> subscriber) {
					
					try {
						if (subscriber.isUnsubscribed()) {
							return;
						}
						unzip(zipPath,destDir);
						subscriber.onNext(destDir);
						subscriber.onCompleted();
						
					} catch (IOException e) {
						e.printStackTrace();
						subscriber.onError(e);
						
					}
				}
			});
		}
	}
	
	
	/**
	 * Canonical paths resolve ".." and symlinks. The separator suffix stops "/out/dir2/x" from
	 * matching the dir "/out/dir".
	 */
	private static boolean isInsideDir(File file, File dir) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.equals(dirPath) || filePath.startsWith(dirPrefix);
	}
	
	/**
	 * Streams each entry through a 2048-byte buffer into outPathString, creating directories as
	 * needed. Entries already written stay on disk if a later one fails.
	 */
	static public void unzip(String zipFileString, String outPathString) throws IOException {
		ZipInputStream inZip = null;
		ZipEntry zipEntry;
		String szName = "";
		
		try{
			byte[] buffer = new byte[2048]; 
			// The trailing slash lets entry names be appended directly to form their target paths.
			if (!outPathString.endsWith("/")) {
			    outPathString+="/";
			}
			File destinationDir = new File(outPathString);
			if (!destinationDir.isDirectory()) {
				destinationDir.mkdirs();
			}
			inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileString),2048));
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				szName = outPathString + szName;
				// Checked before anything is created for the entry, so a name such as "../x"
				// aborts the whole extraction with an IOException.
				if (!isInsideDir(new File(szName), destinationDir)) {
					throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					File fileDir = new File(szName);
					if(!fileDir.isDirectory()){
						fileDir.mkdirs();
					}
				} else {
					File file = new File(szName);
					File fileParent = file.getParentFile();
					if(fileParent != null && !fileParent.isDirectory()){
						fileParent.mkdirs();
					}
					BufferedOutputStream outBuff = null;
					try {
						FileOutputStream outFile = new FileOutputStream(file);
						outBuff = new BufferedOutputStream(outFile,2048);
						int intLen = 0;
						// read returns -1 at the end of the current entry, not the end of the
						// archive.
						while ((intLen = inZip.read(buffer, 0, 2048)) != -1) {
							outBuff.write(buffer, 0, intLen);
						}
						inZip.closeEntry();
					}catch(Throwable e){
						throw e;
					}finally {
						if (outBuff != null) {
							outBuff.flush();
							outBuff.close();
						}
					}
				}
			}
		}catch(Exception e){
			throw e;
		}finally{
			if (inZip != null) {
				inZip.close();
			}
		}
	}
	
	
	
	/**
	 * Copies inputStream into dir/fileName, replacing any existing file, and emits "dir/fileName".
	 * A blank md5 skips verification. The input stream is not closed here, so it stays owned by
	 * the caller.
	 */
	static public class StreamSaver extends Observable<String>{
		
		public StreamSaver(final InputStream inputStream,final String dir,final String fileName,final String md5){
			super(new Observable.OnSubscribe<String>() {

				@Override
				public void call(final Subscriber<? super String> subscriber) {
					
					byte[] tempbytes = new byte[2048];
					try {
						File dirFile = new File(dir);
						if(!dirFile.exists()){							
								dirFile.mkdirs();	
						}
						File outputFile = new File(dirFile,fileName);
						if(outputFile.exists()){
							outputFile.delete();						
						}
						
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						try {
							int read = 0;
							while((read = inputStream.read(tempbytes)) != -1){
								outputStream.write(tempbytes,0,read);
							}
							outputStream.flush();
						} finally {
							outputStream.close();
						}
						// The checksum is taken from the saved file; a mismatch deletes it and ends
						// in onError alone.
						if (!StringUtils.isBlank(md5)) {
							String calMd5;
							try (InputStream saved = new FileInputStream(outputFile)) {
								calMd5 = Md5Utils.md5Stream(saved);
							}
							if (!md5.equals(calMd5)) {
								outputFile.delete();
								throw new Exception("MD5 error");
							}
						}
						subscriber.onNext(dir+"/"+fileName);							
						subscriber.onCompleted();
					} catch (Exception e) {
						subscriber.onError(e);
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * Reads fileName from "jsoncache" line by line and parses the joined text. Lines are joined
	 * without newlines, so the text must be valid JSON that way. A missing file or bad JSON goes
	 * to onError.
	 */
	static public class JsonFileLoader extends Observable<JSONObject>{
		public JsonFileLoader(final String fileName){
			super(new Observable.OnSubscribe<JSONObject>() {

				@Override
				public void call(final Subscriber<? super JSONObject> subscriber) {
					File fileDir = PotoApplication.getAppContext().getDir("jsoncache", Activity.MODE_PRIVATE);
					if (!fileDir.exists()) {
						fileDir.mkdir();
					}
					try (FileReader reader = new FileReader(new File(fileDir, fileName))) {
						BufferedReader breader = new BufferedReader(reader);
						StringBuffer sb = new StringBuffer();
						String content = null;
						while ((content = breader.readLine()) != null) {
							sb.append(content);
						}
						subscriber.onNext(new JSONObject(String.valueOf(sb)));
						subscriber.onCompleted();
					} catch (Exception e) {
						e.printStackTrace();
						subscriber.onError(e);
					}
				}
			});
		}
	}


	
	/**
	 * Overwrites fileName in "jsoncache" with json.toString() and emits the full path. Only
	 * IOException is routed to onError.
	 */
	static public class JsonFileSaver extends Observable<String>{
		public JsonFileSaver(final JSONObject json,final String fileName){
			super(new Observable.OnSubscribe<String>() {
				@Override
				public void call(final Subscriber<? super String> subscriber) {
					FileOutputStream fos = null;
					String filePath = PotoApplication.getAppContext().getDir("jsoncache", Activity.MODE_PRIVATE).getAbsolutePath();
					String fileFullPath = filePath + File.separator + fileName;
					File file = new File(filePath + File.separator + fileName);
					try {
						fos = new FileOutputStream(file);
						// getBytes() encodes with the platform default charset.
						byte[] bytes = json.toString().getBytes();
						fos.write(bytes, 0, bytes.length);
						fos.flush();
						fos.close();
						subscriber.onNext(fileFullPath);
						subscriber.onCompleted();
					} catch (IOException e) {
						e.printStackTrace();
						subscriber.onError(e);
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	

	
	
	/**
	 * Returns the text after the last "/", or the whole string if there is none. "a/b/" gives "b"
	 * because split drops trailing empty strings. A null path throws.
	 */
	public static String getFileName(String path){
		String[] paths = path.split("/");
		return paths[paths.length-1];
	}
	
	/**
	 * Writes a PNG into ImgCache under filename. An existing file is kept unless force is true.
	 * Blank names and null bitmaps are ignored, and I/O errors are only printed.
	 */
	public static void saveBitmap(Bitmap bitmap,String filename,boolean force){
		if (StringUtils.isBlank(filename)||bitmap==null) {
			return;
		}
		String filePath = FileManager.getInstance().getImgCacheDir();
		File fileDir = new File(filePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File storeFile = new File(filePath+File.separator+filename);
		if (!storeFile.exists() || force) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(storeFile));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static String resolveCachedPath(String path){
		if (StringUtils.isBlank(path)) {
			return path;
		}
		int lastIndex = path.lastIndexOf("/");
		if (lastIndex <= 0) {
			return path;
		}
		String filePath = FileManager.getInstance().getImgCacheDir();
		File fileDir = new File(filePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String pathCopy = path;
		// The substring keeps the leading slash, so the joined path holds a doubled separator that
		// File collapses.
		path = path.substring(lastIndex);
		path = filePath + File.separator + path;
		File storeFile = new File(path);
		if (!storeFile.exists()) {
			path = pathCopy;
		}
		return path;
	}
	
	
		
	/**
	 * Returns the extension with its dot: "b.jpg" gives ".jpg". A blank path, no dot, or a dot
	 * only at index 0 (".hidden") gives "".
	 */
	public static String getFileExtension(String path){
		if (StringUtils.isBlank(path)) {
			return "";
		}
		int lastIndex = path.lastIndexOf(".");
		if (lastIndex <= 0) {
			return "";
		}
		return path.substring(lastIndex);
	}
	
	/**
	 * Same depth-first deletion as deleteRecursively, but without the null checks on the file and
	 * on listFiles.
	 */
	public static void deleteFileTree(File file){
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}else{
				File[] array = file.listFiles();
				for (int i = 0; i < array.length; i++) {
					deleteFileTree(array[i]);
				}
				file.delete();
			}
		}
	}
}
