/*
 * Creates an object from a class name through its no-argument constructor. It returns null instead
 * of throwing when creation fails.
 */
package org.android.agoo.proxy;

import android.content.Context;
import android.util.Log;

public class ProxyFactory {
	private static final String TAG = "ProxyFactroy";

	public static final <T> T getInstance(Context context,
										  String path) {
		Object ret = null;

		try {
		    ret = instantiate(context, path, ret);
        }
        catch (Throwable e) {
            Log.w(TAG, "instance_update", e);
        }
		// The cast is unchecked, so a wrong type only fails with ClassCastException where the
		// caller assigns the result.
		return (T) ret;
	}
	
	private static <T> T instantiate(Context context, 
                                     String path, 
                                     T ret){
		try{
			Log.v(TAG, "getInstance[base] successfully");
			// A missing class, a constructor that is not accessible, or a constructor that throws
			// all leave ret unchanged, so it stays null.
			ret = (T) Class.forName(path).newInstance();
		}
		catch(Throwable e){
			Log.w(TAG, "instance_base", e);
		}
		return ret;
	}

}
