/* Stand-in for the QQ SDK's UiError (com.tencent.tauth). */
package com.tencent.tauth;

public class UiError {
}
