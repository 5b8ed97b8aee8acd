/*
 * Abstract key check: subclasses implement validate and may set key.
 */
package filter;

public abstract class KeyFilter {

    protected String key;

    public abstract boolean validate(String key);

    public String getKey() {
        return key;
    }
}
