/*
 * Names local recording files and recovers short record names from their paths.
 * createRecordFileNames builds a matching .mp4 and .jpg path under the app record directory and
 * creates their parent folders through ensureDirectory. getRecordFiles lists files through
 * FileUtils and passes each through getRecordNameFromPath and getRecordName.
 */
package app.util;

import android.os.Environment;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordFileUtils {
	public static final String externalStoragePath;
	static
	{
		externalStoragePath = Environment.getExternalStorageDirectory().getPath();
	}

	private final static String recordRootPath = externalStoragePath + "/LorreNoDownloadTmp/";
	
	public static String[] createRecordFileNames(String uuid, String channelNo, long startTime){
		String[] fileNames = new String[2];
		//yyyyMMddHHmmssSSS_uuid_通道_0_通道
		Date startTimeDate = new Date(startTime);
		Date date = new Date(startTime);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		SimpleDateFormat dateMonthFormat = new SimpleDateFormat("MMddHHmmss");
		//格式化时间转换成MMDDHHMMSS
		int year = startTimeDate.getYear() - 115 + 1;
		// Date.getYear counts from 1900, so year is getYear minus 114; getYear 124 gives "10",
		// which goes right before the MMddHHmmss stamp.
		String yearStr = String.format("%02d", year);
		String nfile = ProviderHub.getAppProvider().getRecordDir() + simpleDateFormat.format(startTimeDate) + "_" + uuid + "_" + channelNo + "_0_" + channelNo + yearStr + dateMonthFormat.format(date) ;
		fileNames[0] = nfile + ".mp4";
		fileNames[1] = nfile + ".jpg";
		ensureDirectory((File)null, fileNames[0]);
		ensureDirectory((File)null, fileNames[1]);
		return fileNames;
	}

	public static String getRecordNameFromPath(String filePath)
	{
		// Assumes filePath starts with the record directory, since the prefix is cut by length
		// without a check.
		return getRecordName(filePath.substring(ProviderHub.getAppProvider().getRecordDir().length()));
	}
	
	/**
	 * Creates one folder per slash-ended part, recursing with the new folder as parent, while the
	 * last part is treated as a file name; "a/b/c.mp4" makes "a" and then "a/b". One leading slash
	 * is dropped. No slash, or a failed mkdir, returns false.
	 */
	public static boolean ensureDirectory(File parent, String fileName){
		int index = fileName.indexOf("/");
		if(index == -1)
			return false;
		else if(index == 0)
		{
			fileName = fileName.substring(index + 1, fileName.length());
			index = fileName.indexOf("/");
		}
		
		String name = fileName.substring(0, index);
		File newF = null;
		if(parent == null)
			newF = new File(name);
		else
			newF = new File(parent.getPath() + "/" + name);
		if(!newF.exists()){
			boolean created = newF.mkdir();
			if(!created)
				return false;
		}
		if(index < fileName.length() - 1 && fileName.indexOf("/", index + 1) != -1)
			return ensureDirectory(newF , fileName.substring(index + 1, fileName.length()));
		return true;
	}
	
	
	public static ArrayList<String> toRecordNames(ArrayList<String> fileNames)
	{
		ArrayList<String> recordNames = new ArrayList<String>();
		for(String name : fileNames)
		{
			recordNames.add(getRecordNameFromPath(name));
		}
		return recordNames;
	}
	

	public static ArrayList<String> getRecordFiles(String path, String regexFilter)
	{
		ArrayList<String> fileFilter = new ArrayList<String>();
		FileUtils.getFilePath(path, fileFilter, regexFilter);
		return toRecordNames(fileFilter);
	}

	// 取文件名第5段及之后的部分作为录像名
	public static String getRecordName(String fileName) {
		fileName = fileName.replace(".mp4", "");
		// Parts are counted by position, so an underscore inside the uuid shifts them.
		// "T_U_2_0_2x.mp4" gives "2x", and fewer than five parts give "".
		String[] attribute = fileName.split("_");
		StringBuffer namebuffer = new StringBuffer();
		for(int i = 4; i < attribute.length; i++)
		{
			namebuffer.append(attribute[i] + "_");
		}
		String name = "";
		if(namebuffer.length() > 0)
		{
			int len = namebuffer.length();
			name = namebuffer.substring(0, len - 1);
		}
		return name;
	}

}
