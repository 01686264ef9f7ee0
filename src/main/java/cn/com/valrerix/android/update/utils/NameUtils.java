/*
 * Keeps one JSON document describing this device, fetched by model name and stored in the private
 * device preferences. Support level, tutorial link, display name and the ROM list are all derived
 * from it on demand. Each getter re-parses the stored text, so there is no in-memory copy to keep
 * in step, and a failed fetch simply leaves the last saved document in place. ROM lists feed
 * category grouping and spinner adapters. The same preferences file also holds the chosen ROM id,
 * flash settings and timestamps, with empty string, 0 or false as defaults.
 */
package cn.com.valrerix.android.update.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ArrayAdapter;

import cn.com.valrerix.android.update.model.RomInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

/**
 * 本机的信息和 ROM 列表 (来自刷机信息服务器, 保存下来供下次启动), 保存的选择, 分组和下拉框, 存储
 */
public class NameUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("device", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the whole body as UTF-8 because the \A delimiter matches only at input start, so next
	 * returns everything as one token; an empty body makes next throw NoSuchElementException.
	 */
	public static String readUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/**
	 * 取本机的信息和 ROM 列表并保存; 失败时保留上次保存的
	 */
	public static boolean fetchDeviceInfo(Context context) {
		try {
			// The model name is URL-encoded so spaces and other characters survive in the query.
			String json = readUrl(AppConfig.ROM_INFO_URL + "?model=" + URLEncoder.encode(getModelName(), "UTF-8"));
			// The text is parsed only to validate it; invalid JSON throws before the save, so a
			// bad response never replaces the stored copy.
			new JSONObject(json);
			prefs(context).edit().putString("device_info", json).commit();
			return true;
		} catch (Exception e) {
			Logger.d("NameUtils", "device info not loaded: " + e);
			return false;
		}
	}

	private static JSONObject info(Context context) {
		try {
			// A missing key defaults to an empty object, and unparsable text also yields one, so
			// every opt getter falls back to its default.
			return new JSONObject(prefs(context).getString("device_info", "{}"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** 0 不支持, 1 支持一键刷机和快捷刷机, 2 支持 PC 版刷机和快捷刷机 */
	public static int getSupportLevel(Context context) {
		return info(context).optInt("support", 0);
	}

	public static String getTutorialUrl(Context context) {
		return info(context).optString("tutorial", "");
	}

	/** 服务器给出的机型名称, 没有时为空 */
	public static String getName(Context context) {
		return info(context).optString("name", "");
	}

	public static String getDisplayName(Context context) {
		String name = getName(context);
		// Example: when the stored name is empty, Build.MODEL is shown instead.
		return name.length() > 0 ? name : getModelName();
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	public static List loadRomList(Context context) {
		ArrayList<RomInfo> list = new ArrayList<RomInfo>();
		// optJSONArray returns null when roms is absent or is not an array, and the loop condition
		// treats that as an empty list.
		JSONArray roms = info(context).optJSONArray("roms");
		for (int i = 0; roms != null && i < roms.length(); i++) {
			JSONObject o = roms.optJSONObject(i);
			RomInfo rom = new RomInfo();
			// Missing fields become 0 or an empty string through the opt defaults.
			rom.id = o.optLong("id");
			rom.name = o.optString("name");
			rom.category = o.optString("category");
			rom.flashType = o.optString("flash_type");
			rom.flashConfig = o.optString("flash_config");
			rom.ddConfig = o.optString("dd_config");
			rom.downloadUrl = o.optString("url");
			rom.md5 = o.optString("md5");
			rom.release = o.optString("release");
			rom.size = o.optLong("size");
			list.add(rom);
		}
		return list;
	}

	public static RomInfo findRom(Context context, List romList, long id) {
		// Linear scan that returns the first ROM with a matching id, or null when there is no
		// match or the list is null.
		for (int i = 0; romList != null && i < romList.size(); i++)
			if (((RomInfo) romList.get(i)).id == id)
				return (RomInfo) romList.get(i);
		return null;
	}

	public static String getFlashType(Context context, long id, String name) {
		// Rebuilds the ROM list from preferences on every call and returns an empty string when
		// the id is not found.
		RomInfo rom = findRom(context, loadRomList(context), id);
		return rom == null ? "" : rom.flashType;
	}

	public static LinkedHashMap groupRoms(Context context, List romList) {
		// LinkedHashMap keeps categories in first-seen order, so the category order follows the
		// server list; for example, ROMs A(x), B(y), C(x) give x→[A,C], y→[B].
		LinkedHashMap<String, List<RomInfo>> map = new LinkedHashMap<String, List<RomInfo>>();
		for (Object o : romList) {
			RomInfo rom = (RomInfo) o;
			if (!map.containsKey(rom.category))
				map.put(rom.category, new ArrayList<RomInfo>());
			map.get(rom.category).add(rom);
		}
		return map;
	}

	public static int indexOfCategory(LinkedHashMap map, String category) {
		// Returns the position in the map's insertion order, which matches the adapter from
		// createCategoryAdapter, or -1 when the category is absent.
		return new ArrayList(map.keySet()).indexOf(category);
	}

	/** 每个分类一项, 名称为分类名 */
	public static ArrayAdapter createCategoryAdapter(Context context, LinkedHashMap map) {
		ArrayList<RomInfo> categories = new ArrayList<RomInfo>();
		for (Object key : map.keySet()) {
			// Each category name is wrapped in a RomInfo with only name set, so both spinners hold
			// RomInfo items.
			RomInfo category = new RomInfo();
			category.name = (String) key;
			categories.add(category);
		}
		return spinnerAdapter(context, categories);
	}

	public static ArrayAdapter createModelAdapter(Context context, LinkedHashMap map, String category) {
		// Precondition: category must be a key of map, because the stored list itself is handed to
		// the adapter.
		return spinnerAdapter(context, (List) map.get(category));
	}

	private static ArrayAdapter spinnerAdapter(Context context, List items) {
		ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public static boolean hasSdCard() {
		// True only when external storage is mounted with read-write access.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getSdFreeSize() {
		// getAvailableBytes counts the bytes available to apps on that volume.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static long getSavedRomId(Context context) {
		return prefs(context).getLong("rom_id", 0);
	}

	public static void saveRomId(Context context, long id) {
		prefs(context).edit().putLong("rom_id", id).commit();
	}

	public static long getLastUpdateCheck(Context context) {
		return prefs(context).getLong("last_update_check", 0);
	}

	public static void saveLastUpdateCheck(Context context, long time) {
		prefs(context).edit().putLong("last_update_check", time).commit();
	}

	public static boolean isCleanInstall(Context context) {
		return prefs(context).getBoolean("clean_install", false);
	}

	public static void saveCleanInstall(Context context, boolean clean) {
		prefs(context).edit().putBoolean("clean_install", clean).commit();
	}

	public static String getDeviceName(Context context) {
		return get(context, "device_name");
	}

	public static void saveDeviceName(Context context, String name) {
		save(context, "device_name", name);
	}

	public static String getSavedFlashType(Context context) {
		return get(context, "flash_type");
	}

	public static void saveFlashType(Context context, String type) {
		save(context, "flash_type", type);
	}

	public static String getFlashConfig(Context context) {
		return get(context, "flash_config");
	}

	public static void saveFlashConfig(Context context, String config) {
		save(context, "flash_config", config);
	}

	public static void saveLastFlashConfig(Context context, String config) {
		save(context, "last_flash_config", config);
	}

	public static String getDdConfig(Context context) {
		return get(context, "dd_config");
	}

	public static void saveDdConfig(Context context, String config) {
		save(context, "dd_config", config);
	}

	private static String get(Context context, String key) {
		// Every string setting reads as an empty string when it has never been saved.
		return prefs(context).getString(key, "");
	}

	private static void save(Context context, String key, String value) {
		// commit writes synchronously on the calling thread and returns only after the store
		// completes.
		prefs(context).edit().putString(key, value).commit();
	}
}
