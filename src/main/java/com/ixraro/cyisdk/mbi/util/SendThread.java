/*
 * Uploads a prepared map of zip files on a background thread and deletes them once the server
 * reports success. run sends all files in one multipart POST through HttpPostUtils. On any failure
 * the files stay on disk, so a later upload pass can pick them up again.
 */
package com.ixraro.cyisdk.mbi.util;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SendThread extends Thread {
	private String dir;
	private String forZipDir;
	private Map<String, File> files;
	private MBILog log = MBILog.getInstance();

	 
	public SendThread(String dir, Map<String, File> files) {
		this.dir = dir;
		this.files = files;
	}

	@Override
	public void run() {
		try {
			if (files != null && !files.isEmpty()) {
				forZipDir = dir + "ForZip";
				boolean flag = true;// 是否再次发送，控制网络不稳定
				int index = 0;// 控制网络不稳定，循环次数被使用
				int count = 1;// 控制网络不稳定，最大循环次数

				Map<String, String> params = new HashMap<String, String>();
				params.put("project", "MBI001");
				// With count set to 1 the loop makes exactly one attempt; a larger count would
				// retry until a success clears flag.
				while (flag && index < count) {
					String uploadResult = HttpPostUtils.httpPostFile(MBIConstant.TARGETURL.TARGETURL_NEWMBI, params, files);
					log.d("update_result:" + uploadResult);
					if (null != uploadResult && !"".equals(uploadResult) && !"not200".equals(uploadResult)) {
						// A reply that is not JSON or lacks a boolean "success" throws; the outer
						// catch absorbs it and the files are kept.
						JSONObject jsonObject = new JSONObject(uploadResult);
						if (jsonObject.getBoolean("success")) {
							log.d("updata_success");
							flag = false;
							// 上传成功后删除文件
							deleteFile();
						} else {
							log.d("updata_failure");
						}
					} else {
						log.d("updata_failure");
					}
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFile() {
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			file.delete();
		}
	}
}
