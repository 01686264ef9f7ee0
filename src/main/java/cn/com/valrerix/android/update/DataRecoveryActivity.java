/*
 * Lists the .bak files in the backup directory. When one is tapped, it parses that file as JSON
 * and writes its contacts and SMS messages back through the content resolver. onCreate fills names
 * once, and the tap handler reads the file at the same position, so the list and names must stay
 * in step. Any failure in reading, parsing or inserting shows a single failure toast.
 */
package cn.com.valrerix.android.update;

import android.app.ListActivity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.valrerix.android.update.utils.AppConfig;
import cn.com.valrerix.android.update.utils.NameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 列出备份 (新的在前), 把选中的一个中的联系人和短信写回
 */
public class DataRecoveryActivity extends ListActivity {
	/**
	 * File names only, in the order shown, so a list position indexes straight into it.
	 */
	ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] files = new File(AppConfig.BACKUP_DIR).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".bak");
			}
		});
		// list() returns null when the directory is missing or unreadable, which leaves the list
		// empty.
		if (files != null)
			names.addAll(Arrays.asList(files));
		// Descending string order, so b.bak is listed before a.bak.
		Collections.sort(names, Collections.reverseOrder());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			restore(new JSONObject(NameUtils.readUrl(new File(AppConfig.BACKUP_DIR, names.get(position)).toURI().toString())));
			Toast.makeText(this, R.string.restore_done, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.restore_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each contact is written as its own batch, so contacts written before a failure stay. A
	 * missing contacts or sms array throws and aborts the rest.
	 */
	void restore(JSONObject backup) throws Exception {
		ContentResolver resolver = getContentResolver();
		JSONArray contacts = backup.getJSONArray("contacts");
		for (int i = 0; i < contacts.length(); i++) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Raw contact with a null account type and name, which makes it a device-local
			// contact.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			// Back reference 0 fills RAW_CONTACT_ID with the ID produced by the first operation in
			// this batch. optString gives an empty name when the key is absent.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, contacts.getJSONObject(i).optString("name")).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, contacts.getJSONObject(i).optString("number")).build());
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}
		JSONArray sms = backup.getJSONArray("sms");
		for (int i = 0; i < sms.length(); i++) {
			ContentValues values = new ContentValues();
			// All four columns are stored as strings, and a missing key becomes an empty string.
			for (String column : new String[] { "address", "body", "date", "type" })
				values.put(column, sms.getJSONObject(i).optString(column));
			resolver.insert(Uri.parse("content://sms"), values);
		}
	}
}
