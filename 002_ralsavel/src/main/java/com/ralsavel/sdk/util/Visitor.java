/*
 * Callback with a single visit method taking one element, used by MapUtils.forEachEntry.
 */
package com.ralsavel.sdk.util;

/** 
* 访问者的接口
*/  
public interface Visitor<T> {
  void visit(T entity);
}
