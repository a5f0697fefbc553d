/*
 * Builds arrays of native integer wrappers in which every slot already holds its own value object,
 * because a freshly allocated Java array holds only nulls. The struct classes wrap these arrays in
 * an ArrayArgument and list them among their fields.
 */
package com.sellenia.client.structure;

import com.smardec.j2native.Int16;
import com.smardec.j2native.Int32;
import com.smardec.j2native.Int8;
import com.smardec.j2native.UInt16;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * The {@code ArrayHelper} is a helper class that is used to initialize all arrays that are used by SelleniaAPI structs
 */
public class ArrayHelper {


  /**
   * The size gives the element count. Zero yields an empty array, and a negative size throws
   * NegativeArraySizeException from the allocation. The five factories below follow the same
   * pattern for their own types.
   */
  public static UInt8[] createUInt8Array(int size) {
    UInt8[] array = new UInt8[size];
    // Each slot gets a distinct instance, so writing one element never changes another.
    for (int i = 0; i < array.length; i++)
      array[i] = new UInt8();
    return array;
  }

  public static Int8[] createInt8Array(int size) {
    Int8[] array = new Int8[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new Int8();
    return array;
  }

  public static UInt16[] createUInt16Array(int size) {
    UInt16[] array = new UInt16[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new UInt16();
    return array;
  }

  public static Int16[] createInt16Array(int size) {
    Int16[] array = new Int16[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new Int16();
    return array;
  }

  public static Int32[] createInt32Array(int size) {
    Int32[] array = new Int32[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new Int32();
    return array;
  }

  public static UInt32[] createUInt32Array(int size) {
    UInt32[] array = new UInt32[size];
    for (int i = 0; i < array.length; i++)
      array[i] = new UInt32();
    return array;
  }

}
