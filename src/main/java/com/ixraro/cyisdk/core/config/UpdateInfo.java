/*
 * Plain mutable bean for an app update notice, with fields named after the keys of the JSON sample
 * below, each read and written through a getter and setter pair.
 */
package com.ixraro.cyisdk.core.config;

public class UpdateInfo {
	/*
	 * {"app_new_version": "10", "update_description": "1. 新增接口\n2. 一些调整\n3. 一些缺陷修复",
	 * "update_title": "更新标题", "download_url": "...", "update_level": 2,
	 * "package_size":6202663}
	 */

	private String download_url;
	/**
	 * An int, unlike app_new_version, which the sample gives as a quoted string.
	 */
	private int update_level;
	private String app_new_version;
	private String update_title;
	private String update_description;
	/**
	 * Stored as an int, so sizes above 2147483647 cannot be held; the sample value 6202663 fits.
	 */
	private int package_size;

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpdate_level() {
		return update_level;
	}

	public void setUpdate_level(int update_level) {
		this.update_level = update_level;
	}

	public String getApp_new_version() {
		return app_new_version;
	}

	public void setApp_new_version(String app_new_version) {
		this.app_new_version = app_new_version;
	}

	public String getUpdate_title() {
		return update_title;
	}

	public void setUpdate_title(String update_title) {
		this.update_title = update_title;
	}

	public String getUpdate_description() {
		return update_description;
	}

	public void setUpdate_description(String update_description) {
		this.update_description = update_description;
	}

	public int getPackage_size() {
		return package_size;
	}

	public void setPackage_size(int package_size) {
		this.package_size = package_size;
	}

}
