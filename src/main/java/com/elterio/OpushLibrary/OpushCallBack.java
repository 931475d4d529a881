/*
 * Receives each push result as method name, numeric code and message.
 */
package com.elterio.OpushLibrary;

public interface OpushCallBack {
    void ShowResult(String methodName,int code,String result);

}
