/*
 * Common contract for SDK operations; run starts each one's request.
 */
package com.ralsavel.sdk.process;

public abstract interface AsyncProcess
{
  public abstract void run();
}
