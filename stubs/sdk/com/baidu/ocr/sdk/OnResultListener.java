// Stand-in for the Baidu AI OCR SDK (ocr-sdk): com.baidu.ocr.sdk.OnResultListener.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

	void onResult(T result);

	void onError(OCRError error);
}
