package peltaren.android.common.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltaren.android.common.util.LogUtil;

/**
 * Map 컨테이너 데이터 객체
 */
public class DataBundle implements Serializable, Cloneable {
    //로그 표시시 태그값
    protected final String LOG_TAG = "peltaren_common";

    //로그 표시시 접두사 값
    protected String LOG_PREFIX = "[data.DataBundle]";

    // 데이터 캐쉬 맵
    protected Map<String, Object> bundleMap = null;

    /**
     * initializes the empty bundle.
     */
    public DataBundle() {
        // The map is a plain HashMap. It allows null keys and values, and it has no
        // synchronization.
        bundleMap = new HashMap<String, Object>();
    }

    /**
     * initializes the empty bundle with the size of capacity.
     */
    public DataBundle(int capacity) {
        bundleMap = new HashMap<String, Object>(capacity);
    }

    /**
     * Constructs a new bundle based on the mapped values in the given Bundle.
     * 
     * @param Bundle
     *            Bundle bundle
     */
    public DataBundle(DataBundle bundle) {
        // The new bundle uses the same map instance, not a copy. A put or clear on either bundle
        // is seen by both.
        bundleMap = bundle.bundleMap;
    }

    /**
     * The clone shares bundleMap with this bundle through the copy constructor.
     */
    public DataBundle clone() {
        DataBundle clone = new DataBundle(this);
        return clone;
    }

    /**
     * Map에 저장되어 있는 데이터집합에 포함된 엔트리 개수를 반환한다
     * 
     * @return number of entries in the data bundle.
     */
    public int size() {
        return bundleMap.size();
    }

    /**
     * 지정된 Map에 더 이상 매핑이 포함되지 않으면 true를 반환한다
     * 
     * @return true if the data bundle is empty, false otherwise.
     */
    public boolean isEmpty() {
        return bundleMap.isEmpty();
    }

    /**
     * 이 맵에서 모든 매핑 제거(선택적 작업)<br/>
     * 이 호출이 반환에 의해 맵이 비어있느다.
     */
    public void clear() {
        bundleMap.clear();
    }

    /**
     * Returns the int value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value the Int value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public int getInt(String key, int defaultValue) {
        // A key that is missing and a key mapped to null both give defaultValue.
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The cast needs the exact boxed type. For example, a value stored with putLong(key,
            // 5L) is a Long, so getInt(key, 0) logs a warning and returns 0.
            return ((Integer) value).intValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Int", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the byte value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value The byte value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public byte getByte(String key, byte defaultValue) {
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only a Byte matches here. An Integer holding a small number still falls back to
            // defaultValue.
            return ((Byte) value).byteValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Byte", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the short value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value The short value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public short getShort(String key, short defaultValue) {
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only a Short matches. Values stored with putInt are not narrowed.
            return ((Short) value).shortValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Short", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the long value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value The long value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public long getLong(String key, long defaultValue) {
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only a Long matches. Values stored with putInt are not widened.
            return ((Long) value).longValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Long", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the float value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value The float value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public float getFloat(String key, float defaultValue) {
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only a Float matches. A Double from putDouble returns defaultValue.
            return ((Float) value).floatValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Float", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the double value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value The double value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public double getDouble(String key, double defaultValue) {
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only a Double matches. A Float from putFloat returns defaultValue.
            return ((Double) value).doubleValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Double", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the Boolean value mapped by key from the data bundle, or the
     * defaultValue if no such mapping exists.
     * 
     * @param key
     * @param defaultValue
     * @return value The boolean value from the data bundle
     * @return defaultValue If no such mapping exists
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = bundleMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only a Boolean matches. Strings such as "true" are not parsed.
            return ((Boolean) value).booleanValue();
        } catch (ClassCastException e) {
            typeWarning(key, value, "Boolean", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * Returns the Object value mapped by key from the data bundle
     * 
     * @param key
     * @return value The Object value from the data bundle, or null if no such
     *         mapping exists
     */
    public Object getObject(String key) {
        return bundleMap.get(key);
    }

    /**
     * Returns the List value mapped by key from the data bundle
     * 
     * @param key
     * @return value The List value from the data bundle, or null if no such
     *         mapping exists
     */
    @SuppressWarnings({ "unchecked" })
    public List<? extends Object> getList(String key) {
        // A missing key returns null with no warning logged.
        Object value = bundleMap.get(key);
        if (value == null) {
            return null;
        }
        try {
            // Only a value that is not a List fails this cast. The element types are not checked.
            return (List<? extends Object>) value;
        } catch (ClassCastException e) {
            typeWarning(key, value, "List<? extends Object>", null, e);
            return null;
        }
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param boolean value
     */
    public void putBoolean(String key, boolean value) {
        // The primitive is autoboxed, so it must later be read back with the getter of the same
        // type.
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param byte value
     */
    public void putByte(String key, byte value) {
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param short value
     */
    public void putShort(String key, short value) {
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param int value
     */
    public void putInt(String key, int value) {
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param long value
     */
    public void putLong(String key, long value) {
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param float value
     */
    public void putFloat(String key, float value) {
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param double value
     */
    public void putDouble(String key, double value) {
        bundleMap.put(key, value);
    }

    /**
     * 지정된 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다<br/>
     * 
     * @param String
     *            key
     * @param Object
     *            value
     */
    public void putObject(String key, Object value) {
        // A value stored through putObject is returned by a typed getter only when its runtime
        // class matches that getter exactly.
        bundleMap.put(key, value);
    }

    /**
     * 해당 리스트 값을 키와 이 맵에 연결(선택적 작업)<br/>
     * 이전 맵에 이미 지정된 값(키)의 매핑이 있는 경우, 이전 값이 대체된다
     * 
     * @param String
     *            key
     * @param List
     *            list
     */
    public void putList(String key, List<? extends Object> list) {
        // The list is stored by reference. Later changes to the list are visible through getList.
        bundleMap.put(key, list);
    }

    public String toString() {
        // The output includes every key and value through HashMap.toString.
        return "DataBundle" + " [" + bundleMap.toString() + "]";
    }

    /**
     * This takes a DataBundle parameter rather than Object, so it does not override Object.equals.
     * Collections and calls typed as Object use identity equality. The maps are compared entry by
     * entry.
     */
    public boolean equals(DataBundle other) {
        return this.bundleMap.equals(other.getBundleMap());
    }

    private void typeWarning(String key, Object value, String className, Object defaultValue, ClassCastException e) {
        // value is never null here, because every getter returns early on null before it casts.
        String valueName = value.getClass().getName();
        // For getList, defaultValue is null, so "null" appears in the message.
        String defaultName = String.valueOf(defaultValue);
        StringBuilder sb = new StringBuilder();
        sb.append("Key ").append(key).append(" expected ").append(className).append(" but value was a ").append(valueName).append(".  The default value ")
                .append(defaultName).append(" was returned.");
        LogUtil.w(LOG_TAG, LOG_PREFIX, sb.toString());
        LogUtil.w(LOG_TAG, LOG_PREFIX, "Attempt to cast generated internal exception:", e);
    }

    /**
     * This returns the live map. Changes made through it change this bundle and every bundle
     * sharing the map.
     */
    public Map<String, Object> getBundleMap() {
        return bundleMap;
    }

    /**
     * Replacing the map detaches this bundle from any bundle that shared the old map.
     */
    public void setBundleMap(Map<String, Object> bundleMap) {
        this.bundleMap = bundleMap;
    }
}
