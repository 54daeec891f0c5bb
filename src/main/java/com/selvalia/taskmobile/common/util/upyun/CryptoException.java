/*
 * Checked exception for failures while building an upload policy or signature.
 */
package com.selvalia.taskmobile.common.util.upyun;

/**
 * 生成上传签名失败
 */
public class CryptoException extends Exception {

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
