package com.sellenia.common.sdk;

import java.util.Iterator;

/**
 * An interface for key-value-pair data object.
 *
 */
public interface IMsg {

    /**
     * Get message type (value of "_type" key).
     *
     * @return null or message type
     */
    public String getMsgType();

    /**
     * Add string to message
     *
     * @param pKey
     * @param pValue
     * @throws IllegalArgumentException on internal error
     */
    public void add(String pKey, String pValue);

    /**
     * Add integer to message
     *
     * @param pKey
     * @param pValue
     * @throws IllegalArgumentException on internal error
     */
    public void add(String pKey, int pValue);

    /**
     * Add long to message
     *
     * @param pKey
     * @param pValue
     * @throws IllegalArgumentException on internal error
     */
    public void add(String pKey, long pValue);

    /**
     * Add float to message
     *
     * @param pKey
     * @param pValue
     * @throws IllegalArgumentException on internal error
     */
    public void add(String pKey, float pValue);

    /**
     * Add binary data to message
     *
     * @param pKey
     * @param pValue
     * @throws IllegalArgumentException on internal error
     */
    public void add(String pKey, byte[] pValue);

    /**
     * Add array of strings to message
     *
     * @param pKey
     * @param pValue
     * @throws IllegalArgumentException on internal error
     */
    public void add(String pKey, String[] pValue);

    /**
     * Lookup string in message
     *
     * @param pKey
     * @return the string (non-null)
     * @throws EException if lookup fails
     */
    public String get(String pKey) throws EException;

    /**
     * Lookup integer in message
     *
     * @param pKey
     * @return the integer (non-null)
     * @throws EException if lookup fails
     */
    public Integer getInt(String pKey) throws EException;

    /**
     * Lookup long in message
     *
     * @param pKey
     * @return the long (non-null)
     * @throws EException if lookup fails
     */
    public Long getLong(String pKey) throws EException;

    /**
     * Lookup float in message
     *
     * @param pKey
     * @return the float (non-null)
     * @throws EException if lookup fails
     */
    public Float getFloat(String pKey) throws EException;

    /**
     * Lookup binary data message
     *
     * @param pKey
     * @return the binary data (non-null)
     * @throws EException if lookup fails
     */
    public byte[] getBin(String pKey) throws EException;

    /**
     * Lookup array of strings array in message
     *
     * @param pKey
     * @return the array of strings (non-null, items may be null)
     * @throws EException if lookup fails
     */
    public String[] getStrings(String pKey) throws EException;

    /**
     * Lookup string in message
     *
     * @param pKey
     * @param pDefaultValue returned if key does not exists
     * @return the string or pDefaultValue
     */
    public String get(String pKey, String pDefaultValue);

    /**
     * Lookup integer in message
     *
     * @param pKey
     * @param pDefaultValue returned if key does not exists
     * @return the integer or pDefaultValue
     */
    public Integer getInt(String pKey, Integer pDefaultValue);

    /**
     * Lookup long in message
     *
     * @param pKey
     * @param pDefaultValue returned if key does not exists
     * @return the long or pDefaultValue
     */
    public Long getLong(String pKey, Long pDefaultValue);

    /**
     * Lookup float in message
     *
     * @param pKey
     * @param pDefaultValue returned if key does not exists
     * @return the float or pDefaultValue
     */
    public Float getFloat(String pKey, Float pDefaultValue);

    /**
     * Lookup binary data in message
     *
     * @param pKey
     * @param pDefaultValue returned if key does not exists
     * @return the binary data or pDefaultValue
     */
    public byte[] getBin(String pKey, byte[] pDefaultValue);

    /**
     * Lookup array of strings in message
     *
     * @param pKey
     * @param pDefaultValue returned if key does not exists
     * @return the array of strings or pDefaultValue
     */
    public String[] getStrings(String pKey, String[] pDefaultValue);

    /**
     * Is message empty
     *
     * @return true if the message has no data
     */
    public boolean isEmpty();

    /**
     * Number of key-value-pairs in message
     *
     * @return the number of elements contained in this message
     */
    public int size();

    /**
     * Test if given key exists in message.
     *
     * @param pKey
     * @return true if the key exists
     */
    public boolean containsKey(String pKey);

    /**
     * Get message key-value-pair iterator
     *
     * @return iterator of message keys (non-null)
     */
    public Iterator iterator();
}
