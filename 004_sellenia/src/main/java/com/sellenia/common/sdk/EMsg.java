package com.sellenia.common.sdk;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EMSG container objects.
 * Represents an object with properties, which can be converted into data packages (files
 * or byte arrays).
 * <p>
 * EMsg objects can contain:
 * <ul>
 *    <li>String values - each key has exactly one associated String value (simplest)
 *    <li>String array values - each key has multiple associated String values
 *    <li>Binary data - large values, such as images, audio and video
 * </ul>
 * Objects using <code>EMsg</code> should design their protocol engines so that the
 * applied objects accept pre-defined property names.
 * <p>
 * <strong>Thread-safety.</strong>
 * All methods of <code>EMsg</code> are <em>not</em> synchronized (thread-safety is not
 * enforced). If you want to make <code>EMsg</code> objects <em>thread-safe</em> (synchronized),
 * you need to synchronize explicitly on <code>EMsg</code> objects when using in a
 * multi-threaded environment or when iterating over the collection of entries returned by
 * the <code>iterator</code>.
 * <p>
 * Also, if the message object might be concurrently accessed, iteration will fail with a
 * {@link java.util.ConcurrentModificationException}.
 *
 * @see EMsgProperty
 * @see EMSGIterator
 */
public class EMsg implements IMsg, Cloneable {
   /** EMSG type, for example "BTN", set by {@link #EMsg(String) constructor}. */
   private String mMsgType;

   /** EMSG properties, created as hashmap in {@link #EMsg(String) constructor}. */
   private LinkedHashMap mProperties;


   /**
    * Create a Default EMsg object with an unknown type ("OBJECT").
    */
   public EMsg() {
      // The type becomes the root element name in XML and the first token of the byte encoding.
      mMsgType = "OBJECT";
      // Insertion order is kept, so iteration and encoding list properties in the order their keys
      // were first added. Appending to a key keeps its original position.
      mProperties = new LinkedHashMap();
   }


   /**
    * Create an EMsg object with the specified type indicator. It is <em>very</em> important
    * to define a type if this EMsg instance is to be used by external events as the default
    * type may break (synchronization) messages.
    * @param pMsgType The type of this EMsg instance
    */
   public EMsg(String pMsgType) {
      mMsgType = pMsgType;
      mProperties = new LinkedHashMap();
   }

   /**
    * Create a clone of the entire EMsg message. Binary property arrays and
    * String[] property arrays are copied, but the values contained in the arrays are
    * not.
    * @return a copy of the EMsg object with same parameters
    */
   public Object clone() {

      EMsg ret;
      try {
         // This is a shallow copy. The map is replaced below so that the clone and the original do
         // not share it.
         ret = (EMsg)super.clone();
      }
      catch (CloneNotSupportedException ex) {
         // Cannot happen, because this class implements Cloneable.
         return null;
      }
      ret.mProperties = new LinkedHashMap();

      for (Iterator it = mProperties.entrySet().iterator(); it.hasNext();) {

         Map.Entry e = (Map.Entry)it.next();
         String key = (String)e.getKey();
         Object value = e.getValue();

         if (value instanceof byte[]) {
            // Cloning a byte[] copies the bytes themselves. Cloning a String[] copies references,
            // which is enough because String is immutable.
            value = ((byte[])value).clone();
         }
         else if (value instanceof String[]) {
            value = ((String[])value).clone();
         }

         ret.mProperties.put(key, value);
      }

      return ret;
   }


   /**
    * {@inheritDoc}
    */
   public String getMsgType() {
      return mMsgType;
   }

   /**
    * Add or append (for String arrays) a property to this EMsg object.
    * A null value is stored as an empty string. If the property key already
    * exists, the value is appended and the property becomes a String array.
    * Binary properties cannot be appended to.
    * @param pKey The property key
    * @param pValue The property value
    * @exception IllegalStateException if the property value can't be appended
    * to.
    */
   public void add(String pKey, String pValue) {

      // A stored value is never null, so a null from mProperties.get always means the key is
      // absent.
      if (pValue == null) {
         pValue = "";
      }

      Object oldValue = mProperties.get(pKey);

      if (oldValue != null) {
         // A null result here can only mean the stored value is a byte[].
         String[] prevValues = getStrings(pKey, null);
         if (prevValues == null) {
            throw new IllegalStateException(new StringBuffer()
               .append("Key ")
               .append(pKey)
               .append(" holds binary data; can't append strings!")
               .toString());
         }
         // The first append turns a single String into a two-element array. For example,
         // add("k","a") then add("k","b") gives {"a","b"}. After that, get("k") fails with 608,
         // while getStrings still works.
         String[] newArray = new String[prevValues.length + 1];

         System.arraycopy(prevValues, 0, newArray, 0, prevValues.length);
         newArray[newArray.length-1] = pValue;
         // Each append copies the whole array, so n appends to one key cost O(n²) copying.
         mProperties.put(pKey, newArray);
      }
      else {
         mProperties.put(pKey, pValue);
      }
   }

   /**
    * Add or append (for String arrays) an integer property to this EMsg object.
    * @param pKey The property key
    * @param pValue The property value
    * @exception IllegalStateException if the property value can't be appended
    * to.
    * @see #add(String,String)
    */
   public void add(String pKey, int pValue) {
      // Numbers are stored as decimal text and converted back by getInt, getLong and getFloat.
      add(pKey, String.valueOf(pValue));
   }

   /**
    * Add or append (for String arrays) a long property to this EMsg object.
    * @param pKey The property key
    * @param pValue The property value
    * @exception IllegalStateException if the property value can't be appended
    * to.
    * @see #add(String,String)
    */
   public void add(String pKey, long pValue) {
      add(pKey, Long.toString(pValue));
   }

   /**
    * Add or append (for String arrays) a float property to this EMsg object.
    * @param pKey The property key
    * @param pValue The property value
    * @exception IllegalStateException if the property value can't be appended
    * to.
    * @see #add(String,String)
    */
   public void add(String pKey, float pValue) {
      // Float.toString can produce forms such as "1.0E10", and new Float accepts them.
      add(pKey, Float.toString(pValue));
   }

   /**
    * Add a binary property to this EMsg object. You can only add a property
    * if the key does not already exist.
    * @param pKey The property key
    * @param pBytes The property value, which may be null
    * @exception IllegalStateException if the property value can't be appended
    * to.
    */
   public void add(String pKey, byte[] pBytes) {
      if (pBytes == null) {
         // Binary values are never null. A null argument is stored as an empty array.
         pBytes = new byte[0];
      }

      Object oldValue = mProperties.get(pKey);

      // Any existing key is rejected, whether it holds a string or binary data. A binary key
      // always holds exactly one array.
      if (oldValue != null) {
         throw new IllegalStateException(new StringBuffer()
            .append("Key ")
            .append(pKey)
            .append(" already exists; can't append binary data!")
            .toString());
      }
      else {
         // The caller's array is stored as is, so later changes the caller makes to it show up in
         // this message.
         mProperties.put(pKey, pBytes);
      }
   }

   /**
    * Add or append a String array property to this EMsg object.
    * Null elements are replaced with empty strings. If the property key
    * already exists, the values are appended to it. Binary properties
    * cannot be appended to.
    * @param pKey The property key
    * @param pValues The property array values, which may be null or empty
    * @exception IllegalStateException if the property value can't be appended
    * to.
    */
   public void add(String pKey, String[] pValues) {
      if (pValues == null) {
         pValues = new String[0];
      }

      for (int i=0; i<pValues.length; i++) {
         if (pValues[i] == null) {
            // Replaces nulls inside the caller's own array.
            pValues[i] = "";
         }
      }

      Object oldValue = mProperties.get(pKey);

      if (oldValue != null) {
         String[] prevValues = getStrings(pKey, null);
         if (prevValues == null) {
            throw new IllegalStateException(new StringBuffer()
               .append("Key ")
               .append(pKey)
               .append(" holds binary data; can't append strings!")
               .toString());
         }
         // For example, 1 existing value plus 2 new values gives an array of 3.
         String[] newArray = new String[prevValues.length + pValues.length];

         System.arraycopy(prevValues, 0, newArray, 0, prevValues.length);
         System.arraycopy(pValues, 0, newArray, prevValues.length, pValues.length);
         mProperties.put(pKey, newArray);
      }
      else {
         // The caller's array is stored as is. An empty array still creates the key: getStrings
         // returns it, get fails with 608, and the byte encoding writes no line for it.
         mProperties.put(pKey, pValues);
      }
   }

   /**
    * {@inheritDoc}
    */
   public String get(String pKey) throws EException {
      Object value = mProperties.get(pKey);
      if (value == null) {
         // The key is used as the message, so the error reads "Property missing -- <key>".
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_UNKNOWN);
      }
      if (!(value instanceof String)) {
         // A String[] fails here even when it has one element. Only a value stored as a single
         // String passes.
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_TYPE);
      }

      return (String)value;
   }

   /**
    * {@inheritDoc}
    */
   public Integer getInt(String pKey) throws EException {
      String s = get(pKey);
      // An empty string reads as 0, so a value added as null gives 0 here.
      if (s.equals("")) {
         s = "0";
      }

      try {
         // Values out of int range fail with 608. For example, "3000000000" fails here but works
         // with getLong.
         return new Integer(s);
      }
      catch (NumberFormatException e) {
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_TYPE);
      }
   }

   /**
    * {@inheritDoc}
    */
   public Long getLong(String pKey) throws EException {
      String s = get(pKey);
      if (s.equals("")) {
         s = "0";
      }

      try {
         return new Long(s);
      }
      catch (NumberFormatException e) {
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_TYPE);
      }
   }

   /**
    * {@inheritDoc}
    */
   public Float getFloat(String pKey) throws EException {
      String s = get(pKey);
      if (s.equals("")) {
         s = "0";
      }

      try {
         return new Float(s);
      }
      catch (NumberFormatException e) {
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_TYPE);
      }
   }

   /**
    * {@inheritDoc}
    */
   public byte[] getBin(String pKey) throws EException {
      Object value = mProperties.get(pKey);
      if (value == null) {
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_UNKNOWN);
      }
      if (!(value instanceof byte[])) {
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_TYPE);
      }

      // Returns the stored array, not a copy, so changes to it alter this message.
      return (byte[])value;
   }

   /**
    * {@inheritDoc}
    */
   public String[] getStrings(String pKey) throws EException {
      Object value = mProperties.get(pKey);
      if (value == null) {
         throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_UNKNOWN);
      }

      if (value instanceof String[]) {
         // Returns the stored array, not a copy. A single String is wrapped in a new array
         // instead.
         return (String[])value;
      }
      else if (value instanceof String) {
         return new String[]{(String)value};
      }

      throw new EException(pKey, EErrorCodes.ERROR_PROPERTY_TYPE);
   }

   /**
    * This method's functionality is similar to {@link #get(String)}, with the main
    * difference being that a EException is not thrown. This method is to be used when
    * default "soft" properties are available; in these cases, the programmer
    * can do requests to {@link #containsKey(String)} first (if he wants to check
    * if default value is okay).
    *
    * @param pKey The property key
    * @param pDefValue The default value to be returned if pKey is not found
    * in this EMSG object or is not a String property ({@link #get(String)}
    * @return The property value, or the default value if not found
    *
    * @see #get(String)
    */
   public String get(String pKey, String pDefValue) {
      try {
         return get(pKey);
      }
      catch (EException e) {
         // A missing key and a wrong type both give the default value.
         return pDefValue;
      }
   }

   /**
    * Returns the value to which the specified key is mapped {@link IMsg#getInt(String)},
    * or defaultValue if this map contains no mapping for the key.
    * @param pKey The property key whose associated value is to be returned
    * @param pDefValue The default value to be returned if pKey is not found.
    * @return The property value, or pDefValue if not found
    *
    * @see #getInt(String)
    */
   public Integer getInt(String pKey, Integer pDefValue) {
      // A missing key, a wrong type and unparseable text all give pDefValue. The same holds for
      // the getLong, getFloat, getBin and getStrings variants below.
      try {
         return getInt(pKey);
      }
      catch (EException e) {
         return pDefValue;
      }
   }

   /**
    * Returns the value to which the specified key is mapped {@link IMsg#getLong(String)},
    * or defaultValue if this map contains no mapping for the key.
    * @param pKey The property key whose associated value is to be returned
    * @param pDefValue The default value to be returned if pKey is not found.
    * @return The property value, or pDefValue if not found
    *
    * @see #getLong(String)
    */
   public Long getLong(String pKey, Long pDefValue) {
      try {
         return getLong(pKey);
      }
      catch (EException e) {
         return pDefValue;
      }
   }

   /**
    * Returns the value to which the specified key is mapped {@link IMsg#getFloat(String)},
    * or defaultValue if this map contains no mapping for the key.
    * @param pKey The property key whose associated value is to be returned
    * @param pDefValue The default value to be returned if pKey is not found.
    * @return The property value, or pDefValue if not found
    *
    * @see #getFloat(String)
    */
   public Float getFloat(String pKey, Float pDefValue) {
      try {
         return getFloat(pKey);
      }
      catch (EException e) {
         return pDefValue;
      }
   }

   /**
    * Returns the value to which the specified key is mapped {@link IMsg#getBin(String)},
    * or pDefValue if this map contains no mapping for the key.
    * @param pKey The property key whose associated value is to be returned
    * @param pDefValue The default value to be returned if pKey is not found.
    * @return The property value, or pDefValue if not found
    *
    * @see #getBin(String)
    */
   public byte[] getBin(String pKey, byte[] pDefValue) {
      try {
         return getBin(pKey);
      }
      catch (EException e) {
         return pDefValue;
      }
   }

   /**
    * Returns the value to which the specified key is mapped {@link IMsg#getStrings(String)},
    * or defaultValue if this map contains no mapping for the key.
    * @param pKey The property key whose associated value is to be returned
    * @param pDefValue The default value to be returned if pKey is not found.
    * @return The property value, or pDefValue if not found
    *
    * @see #getStrings(String)
    */
   public String[] getStrings(String pKey, String[] pDefValue) {
      try {
         return getStrings(pKey);
      }
      catch (EException e) {
         return pDefValue;
      }
   }

   /**
    * {@inheritDoc}
    */
   public boolean isEmpty() {
      return mProperties.isEmpty();
   }

   /**
    * {@inheritDoc}
    */
   public int size() {
      return mProperties.size();
   }

   /**
    * {@inheritDoc}
    */
   public boolean containsKey(String pKey) {
      return mProperties.containsKey(pKey);
   }

   /**
    * {@inheritDoc}
    */
   public Iterator iterator() {
      // The iterator yields EMsgProperty objects, not map entries. Its remove deletes the property
      // from this message.
      return new EMSGIterator(mProperties);
   }

   /**
    * Returns a readable description of the message. Binary values show their
    * length and at most the first 20 bytes.
    * @return The description string
    */
   public String toString() {
      StringBuffer retData = new StringBuffer();

      retData.append(new StringBuffer().append("EMSG(").append(mMsgType).append("): ").toString());

      for (Iterator iter = mProperties.entrySet().iterator(); iter.hasNext(); ) {
         Map.Entry e = (Map.Entry)iter.next();
         String key = (String)e.getKey();

         retData.append(key);
         retData.append('=');

         Object value = e.getValue();

         if (value instanceof byte[]) {
            byte[] bytes = (byte[])value;

            retData.append("[");
            retData.append(bytes.length);
            retData.append("bytes:");

            // Shows at most 20 bytes. For example, a 100-byte value prints "[100bytes:" followed
            // by its first 20 bytes.
            int show = Math.min(20, bytes.length);

            for (int i=0; i<show; i++) {
               if (i > 0) {
                  retData.append(',');
               }

               // Bytes print as signed decimals from -128 to 127.
               retData.append(bytes[i]);
            }

            retData.append(']');
         }
         else if (value instanceof String[]) {
            retData.append('[');

            String[] strings = (String[])value;

            for (int i=0; i<strings.length; i++) {
               if (i > 0) {
                  retData.append(',');
               }

               retData.append(strings[i]);
            }

            retData.append(']');
         }
         else {
            // Values are not quoted, so a value that contains ", " cannot be told apart from the
            // entry separator.
            retData.append(value);
         }

         if (iter.hasNext()) {
            retData.append(", ");
         }
      }

      return retData.toString();
   }
   /**
    * Iterator for EMSG objects. Wraps LinkedHashMap entry set iteration to
    * generate iterator onto property objects.
    *
    * @see Iterator
    */
   private static class EMSGIterator
   implements Iterator {
      /** The inner iterator, used for filling properties. */
      private final Iterator iter;


      /**
       * Create the iterator based on a properties set.
       * @param pProperties LinkedHashMap object including EMSG properties
       */
      EMSGIterator(LinkedHashMap pProperties) {
         iter = pProperties.entrySet().iterator();
      }

      /**
       * {@inheritDoc}
       */
      public void remove() {
         // Removes the entry from the message's map. The standard Iterator rules apply: remove is
         // only valid after next.
         iter.remove();
      }

      /**
       * {@inheritDoc}
       */
      public boolean hasNext() {
         return iter.hasNext();
      }

      /**
       * {@inheritDoc}
       */
      public Object next() {
         Map.Entry e = (Map.Entry)iter.next();

         return new EMsgProperty((String)e.getKey(), e.getValue());
      }
   }
}
