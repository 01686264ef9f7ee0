// Stand-in for the device's contacts and SMS providers: keeps the rows it is given in memory and
// answers the contacts' phone view (each phone row with its contact's name) as the device does.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceProviders extends ContentProvider
{
	final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	List<ContentValues> table(Uri uri)
	{
		String name = uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
		if (!tables.containsKey(name))
			tables.put(name, new ArrayList<ContentValues>());
		return tables.get(name);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		List<ContentValues> rows = table(uri);
		ContentValues row = new ContentValues(values);
		row.put("_id", rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
	{
		// Selection, its arguments and the sort order are ignored, so every row of the table comes
		// back in insert order, unlike the Android providers, which filter and sort.
		MatrixCursor cursor = new MatrixCursor(projection);
		boolean phones = uri.getPath().equals("/data/phones");
		for (ContentValues row : table(uri))
		{
			if (phones && !Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype")))
				continue;
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = phones && projection[i].equals(Phone.DISPLAY_NAME) ? name(uri, row.get("raw_contact_id"))
						: row.get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	private Object name(Uri uri, Object rawContactId)
	{
		for (ContentValues row : table(uri))
			if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))
					&& String.valueOf(rawContactId).equals(row.getAsString("raw_contact_id")))
				return row.get(StructuredName.DISPLAY_NAME);
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		// Removes nothing and reports 0 rows, unlike the Android providers, which delete the
		// matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return 0;
	}
}
