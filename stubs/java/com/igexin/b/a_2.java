// Stand-in for the Getui push SDK's manager: records that it was started and the tags it is given,
// connects to nothing.
package com.igexin.b;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.aidl.Tag;

public class a_2
{
	private static final a_2 manager = new a_2();

	public static a_2 a()
	{
		return manager;
	}

	public void a(Context context)
	{
		Log.i("PushManager", "started for " + context.getPackageName());
	}

	public void a(Context context, Tag[] tags)
	{
		Log.i("PushManager", "tags " + tags.length);
	}
}
