package peltaren.android.common.util;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * handler message를 만드는 유틸
 * handler Message 객체의 sendToTarget()실행시 handler의 handleMessage()함수가 실행됨
 */
public class HandlerMessageUtil {
	
	/**
	 * byte type
	 */
	public static final int BYTE_TYPE = 1;
	
	/**
	 * byte array type
	 */
	public static final int BYTE_ARRAY_TYPE = 2;
	
	/**
	 * string type
	 */
	public static final int STRING_TYPE = 3;
	
	/**
	 * string array type
	 */
	public static final int STRING_ARRAY_TYPE = 4;
	
	/**
	 * string array list type
	 */
	public static final int STRING_ARRAY_LIST_TYPE = 5;
	
	/**
	 * char sequence type
	 */
	public static final int CHAR_SEQUENCE_TYPE = 6;
	
	/**
	 * integer type
	 */
	public static final int INT_TYPE = 7;
	
	/**
	 * integer array type
	 */
	public static final int INT_ARRAY_TYPE = 8;
	
	/**
	 * integer array list type
	 */
	public static final int INT_ARRAY_LIST_TYPE = 9;
	
	/**
	 * bundle type
	 */
	public static final int BUNDLE_TYPE = 10;
	
	/**
	 * boolean type
	 */
	public static final int BOOLEAN_TYPE = 11;
	
	/**
	 * boolean array type 
	 */
	public static final int BOOLEAN_ARRAY_TYPE = 12;
	
	/**
	 * serializable type
	 */
	public static final int SERIALIZABLE_TYPE = 13;

	/**
	 * sparse parcelable array type
	 */
	public static final int SPARSE_PARCELABLE_ARRAY_TYPE = 14;
	
	/**
	 * parcelable type
	 */
	public static final int PARCELABLE_TYPE = 15;
	
	/**
	 * parcelable array type
	 */
	public static final int PARCELABLE_ARRAY_TYPE = 16;
	
	/**
	 * parcelable array list type
	 */
	public static final int PARCELABLE_ARRAY_LIST_TYPE = 17;
	
	/**
	 * double type
	 */
	public static final int DOUBLE_TYPE = 18;
	
	/**
	 * double array type
	 */
	public static final int DOUBLE_ARRAY_TYPE = 19;
	
	/**
	 * float type
	 */
	public static final int FLOAT_TYPE = 20;
	
	/**
	 * float array type
	 */
	public static final int FLOAT_ARRAY_TYPE = 21;
	
	/**
	 * long type
	 */
	public static final int LONG_TYPE = 22;

	/**
	 * long array type
	 */
	public static final int LONG_ARRAY_TYPE = 23;
	
	/**
	 * short type
	 */
	public static final int SHORT_TYPE = 24;
	
	/**
	 * short array type
	 */
	public static final int SHORT_ARRAY_TYPE = 25;
	
	/**
	 * char type
	 */
	public static final int CHAR_TYPE = 26;
	
	/**
	 * char array type
	 */
	public static final int CHAR_ARRAY_TYPE = 27;
	
	/**
	 * get message object
	 * 
	 * @param what 	handler message what
	 * @param dataKey 		data bundle string key
	 * @param dataType 		data bundle data type
	 * @param data 	data object
	 * @return handler Message 객체
	 */
	public static Message getMessage(int what, String dataKey, int dataType, Object data) {
		
		// With null data the message carries no bundle. Otherwise dataType must match data's
		// runtime class, or the cast in setBundleData throws ClassCastException. For example, an
		// int literal boxed as Integer fails when passed with BYTE_TYPE.
		Message message = new Message();
		message.what = what;
		
		if(data != null) {
			
			Bundle bundle = new Bundle();
			
			setBundleData(bundle, dataKey, dataType, data);
			
			message.setData(bundle);
		}
		
		return message;
	}
	
	/**
	 * get message object
	 * 
	 * @param what	handler message what
	 * @param dataKeys 		data bundle string key arrays
	 * @param dataTypes 	data bundle data type arrays
	 * @param datas 	data object arrays
	 * @return handler Message 객체
	 */
	public static Message getMessage(int what, String[] dataKeys, int[] dataTypes, Object[] datas) {
		
		Message message = new Message();
		message.what = what;
		
		if(datas != null) {
		
			Bundle bundle = new Bundle();
			// dataKeys drives the loop, so dataTypes and datas need at least as many entries, or
			// an ArrayIndexOutOfBoundsException follows. A non-null datas with a null dataKeys
			// throws NullPointerException. Null entries in datas are skipped, and a repeated key
			// keeps the last value.
			for(int i=0 ; i < dataKeys.length ; i++) {
			
				setBundleData(bundle, dataKeys[i], dataTypes[i], datas[i]);
			}
			
			message.setData(bundle);
			
			return message;
		} else {
		
			return message;
		}
	}
	
	/**
	 * set bundle data
	 * 
	 * @param bundle 		Bundle
	 * @param dataKey 		data bundle string key
	 * @param dataType 		data bundle data type
	 * @param data		data object
	 */
	protected static void setBundleData(Bundle bundle, String dataKey, int dataType, Object data) {
		
		// A null bundle or null data does nothing. A dataType outside 1 to 27 matches no case and
		// adds nothing.
		if(bundle != null && data != null) {
			
			// The type codes are compile-time constants copied into calling code, so changing a
			// value means recompiling every caller. The case labels also require the codes to stay
			// distinct.
			switch(dataType) {
		
				case BYTE_TYPE:
				    // Boxed types must match exactly. An Integer or Short here throws
				    // ClassCastException, because a wrapper cast does not convert between wrapper
				    // classes.
				    bundle.putByte(dataKey, (Byte)data);
				    break;
					
				case BYTE_ARRAY_TYPE:
					bundle.putByteArray(dataKey, (byte[])data);
					break;
					
				case STRING_TYPE:
					bundle.putString(dataKey, (String)data);
					break;
					
				case STRING_ARRAY_TYPE:
					bundle.putStringArray(dataKey, (String[])data);
					break;
					
				case STRING_ARRAY_LIST_TYPE:
					// The raw ArrayList cast is unchecked, so the element types are not verified
					// here.
					bundle.putStringArrayList(dataKey, (ArrayList)data);
					break;
					
				case CHAR_SEQUENCE_TYPE:
					bundle.putCharSequence(dataKey, (CharSequence)data);
					break;
					
				case INT_TYPE:
					bundle.putInt(dataKey, (Integer)data);
					break;
					
				case INT_ARRAY_TYPE:
					bundle.putIntArray(dataKey, (int[])data);
					break;
					
				case INT_ARRAY_LIST_TYPE:
					bundle.putIntegerArrayList(dataKey, (ArrayList)data);
					break;
					
				case BUNDLE_TYPE:
					bundle.putBundle(dataKey, (Bundle)data);
					break;
					
				case BOOLEAN_TYPE:
					bundle.putBoolean(dataKey, (Boolean)data);
					break;
					
				case BOOLEAN_ARRAY_TYPE:
					bundle.putBooleanArray(dataKey, (boolean[])data);
					break;
					
				case SERIALIZABLE_TYPE:
					bundle.putSerializable(dataKey, (Serializable)data);
					break;

				case SPARSE_PARCELABLE_ARRAY_TYPE:
					bundle.putSparseParcelableArray(dataKey, (SparseArray)data);
					break;
					
				case PARCELABLE_TYPE:
					bundle.putParcelable(dataKey, (Parcelable)data);
					break;
					
				case PARCELABLE_ARRAY_TYPE:
					bundle.putParcelableArray(dataKey, (Parcelable[])data);
					break;
					
				case PARCELABLE_ARRAY_LIST_TYPE:
					bundle.putParcelableArrayList(dataKey, (ArrayList)data);
					break;

				case DOUBLE_TYPE:
					bundle.putDouble(dataKey, (Double)data);
					break;
					
				case DOUBLE_ARRAY_TYPE:
					bundle.putDoubleArray(dataKey, (double[])data);
					break;
					
				case FLOAT_TYPE:
					bundle.putFloat(dataKey, (Float)data);
					break;
					
				case FLOAT_ARRAY_TYPE:
					bundle.putFloatArray(dataKey, (float[])data);
					break;
					
				case LONG_TYPE:
					bundle.putLong(dataKey, (Long)data);
					break;
					
				case LONG_ARRAY_TYPE:
					bundle.putLongArray(dataKey, (long[])data);
					break;	
					
				case SHORT_TYPE:
					bundle.putShort(dataKey, (Short)data);
					break;
					
				case SHORT_ARRAY_TYPE:
					bundle.putShortArray(dataKey, (short[])data);
					break;
					
				case CHAR_TYPE:
					bundle.putChar(dataKey, (Character)data);
					break;
					
				case CHAR_ARRAY_TYPE:
					bundle.putCharArray(dataKey, (char[])data);
					break;	
			}
		}
	}
}
