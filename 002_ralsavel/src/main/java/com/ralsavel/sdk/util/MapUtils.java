/*
 * Calls the visitor once for each entry of the map, in the map's own iteration order.
 */
package com.ralsavel.sdk.util;

import java.util.Map;
import java.util.Set;

/** 
* 迭代Map的工具类
*/  
public final class MapUtils<T extends Map<K, V>, K, V> {
  public static void forEachEntry(Map m, Visitor visitor) {
    for (Map.Entry entry : (Set<Map.Entry>) m.entrySet()) {
      visitor.visit(entry);
    }
  }
}
