/*
 * Unpacks a raw payment result map into three string fields, read through getters and printed by
 * toString.
 */
package com.velvinex.orangediary.model;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
	private String result;
	/** 支付结果状态码 */
	private String resultStatus;
	/** 支付结果信息 */
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves all three fields null.
		if (rawResult == null) {
			return;
		}

		// Only the keys resultStatus, result and memo are copied. Any other key is skipped, and a
		// missing key leaves its field null.
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	@Override
	public String toString() {
		return String.format("resultStatus={%s};memo={%s};result={%s}", resultStatus, memo, result);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

}
