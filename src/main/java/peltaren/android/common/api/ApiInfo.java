/*
 * Holds one API declaration: the target, name and version from the api tag, plus a map of named
 * key values from key tags. The constructor starts the map empty. addKey, getKey, removeKey and
 * clearKey work on that map directly. toString prints the three attributes and then one line per
 * map entry.
 */
package peltaren.android.common.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * API 정보를 담는 객체
 * @see ApiConstants
 */
public class ApiInfo {

	/**
	 * API 객체의 대상
	 */
	private String target = null;

	/**
	 * API 객체의 이름 
	 */
	private String name = null;

	/**
	 * API 객체의 버전 정보
	 */
	private String version = null;

	/**
	 * API 관련 정보를 담고 있는 Map 객체 
	 */
	private Map<String, String> apiKey = null;

	public ApiInfo() {
		apiKey = new HashMap<String, String>();
	}

	/**
	 * A repeated key replaces the earlier value, as HashMap put does.
	 */
	public void addKey(String key, String value) {
		this.apiKey.put(key, value);
	}

	public void clearKey() {
		this.apiKey.clear();
	}

	/**
	 * Returns null both for a key never added and for a key stored with a null value.
	 */
	public String getKey(String key) {
		return this.apiKey.get(key);
	}

	public void removeKey(String key) {
		this.apiKey.remove(key);
	}

	@Override
	public String toString() {
		StringBuilder toStr = new StringBuilder("APIInfo :: TARGET [")
				.append(this.target).append("], NAME[").append(this.name)
				.append("], VERSION [").append(this.version).append("]");

		String apiKey;
		String apiValue;
		// HashMap keeps no fixed order, so the entry lines may come out in any order.
		Iterator<String> iter = this.apiKey.keySet().iterator();
		while (iter.hasNext()) {
			apiKey = iter.next();
			apiValue = getKey(apiKey);
			toStr.append(System.getProperty("line.separator"))
					.append(apiKey).append(" : ").append(apiValue);
		}

		return toStr.toString();
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, String> getApiKey() {
		return apiKey;
	}

	/**
	 * The given map is stored as is, so later addKey and removeKey calls change the caller's map.
	 */
	public void setApiKey(Map<String, String> apiKey) {
		this.apiKey = apiKey;
	}
}
