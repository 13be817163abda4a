/*
 * Compresses the SDK's log files into zip archives and passes batches to SendThread for upload.
 * sendLog first checks the network, then handles the internal log directory and, when the SD card
 * is available, the SD card one. For each directory, a sibling with the suffix "ForZip" holds the
 * archives waiting to be sent. SendThread deletes archives only after a successful upload.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {
	private static MBILog log = MBILog.getInstance();
	
	
	
	public static void sendLog(Context context) {
		if(NetWorkUtils.isNetworkConnected(context)){
			sendLogFromDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
			
			if(SDCardUtils.isAvailable()){
				sendLogFromDir(context, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
			}
		}else{
			log.d("The network is not available");
		}
	}
	
	//日志压缩
	private static void zipLog(Context context, String dir, String forZipDir){
			try{
				ArrayList<File> files = FileUtils.refreshFileList(dir);
				if(!files.isEmpty()){
					ArrayList<File> filter = FileUtils.getAssignFileList(files, ".log");
					
					File zipFile = new File(forZipDir + File.separator + FileUtils.getZipName(context));
					// An archive is built only if no file with the getZipName name exists yet;
					// otherwise the .log files stay for a later run.
					if(!zipFile.exists()){
						zipFile.createNewFile();
						CompressUtils.zipFiles(filter , zipFile);
						//删除源文件
						for (int i = 0; i < filter.size(); i++) {
							File file = filter.get(i);
							file.delete();
						}
					}
				}
			}catch (Exception e) {
				log.e(e);
			}
	}
	
	/**
	 *
	数据处理流程

	检查是否有日志目录
	如果已有供压缩的ForZip目录，将日志目录中的.log文件压缩到其中，再选出大小合适的.zip文件发送
	如果没有，将日志目录改名为ForZip目录并重建日志目录，压缩其中的.log文件后发送
	 */
	private static void sendLogFromDir(Context context, String createDir){
		try {
			log.d("从目录发送" + createDir);
			//检查是否有日志目录
			if(FileUtils.isExistDir(createDir)){
				//日志目录
				File srcDir = new File(createDir);
				if(srcDir.list() != null){
					for (int i = 0; i < srcDir.list().length; i++) {
						log.d("发送的目录内容：" + srcDir.list()[i]);
					}
				}
				String forZipDir = createDir + "ForZip";
				if(FileUtils.isExistDir(forZipDir)){
					new File(forZipDir);
					if(srcDir.list().length > 0){
						zipLog(context, createDir, forZipDir);
					}
					ArrayList<File> files = FileUtils.refreshFileList(forZipDir);
					if(!files.isEmpty()){
						long batchSize = 0;
						Map<String, File> map = new HashMap<String, File>();
						for (File f : files) {
							// Zips under 9 MiB are added while the running total stays below 9
							// MiB; any other file is deleted. Example: archives of 4, 4 and 3 MiB
							// in that order send the first two and keep the third.
							if (f.isFile() && f.getName().endsWith(".zip") && f.length() < 9 * 1024 * 1024) {
								if(f.length() + batchSize < 9 * 1024 * 1024){
									batchSize += f.length();
									map.put(f.getName(), f);
								}
							}else{
								f.delete();
							}
						}
						new SendThread(createDir, map).start();
					}
				}else{
					// With no ForZip directory yet, the whole log directory becomes it and an
					// empty log directory is recreated; only the new archive is sent.
					FileUtils.changeFileName(createDir, forZipDir);
					log.d("changeFileName");
					FileUtils.createMemoryOrSDCardDir(context, createDir);
					ArrayList<File> files = FileUtils.refreshFileList(forZipDir);
					if(!files.isEmpty()){
						ArrayList<File> filter = FileUtils.getAssignFileList(files, ".log");
						
						File zipFile = new File(forZipDir + File.separator + FileUtils.getZipName(context));
						if(!zipFile.exists()){
							zipFile.createNewFile();
							CompressUtils.zipFiles(filter , zipFile);
							//删除源文件
							for (int i = 0; i < filter.size(); i++) {
								File file = filter.get(i);
								file.delete();
							}
							Map<String, File> map = new HashMap<String, File>();
							map.put(zipFile.getName(), zipFile);
							new SendThread(createDir, map).start();
						}
					}
				}
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

}
