/*
 * A callback that receives one integer error code per call.
 */
package com.ff.utils;

/**
 * Hears the network daemon's error codes.
 */
public interface ErrorCodeListener
{
  void onErrorCode(int errorCode);
}
