package com.selvalia.taskmobile.module.task;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.google.a.a.a.a.a.a_2;

/**
* @Description: 请求图片地址并读取全部返回数据
 */
class ImageDownloadThread extends Thread {
	
	String imageUrl;

	/**
	 * imageUrl must be set before start(). The body is read to the end in 100 KB chunks; each read
	 * overwrites the buffer and nothing is kept.
	 */
	@Override
	public void run() {
		
		// 第一步，建立http请求客户端
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(imageUrl);
		// 第二步，建立回复
		HttpResponse response;
		InputStream in = null;
		

		// 第三步，执行请求，获取结果
		try {
			response = client.execute(request);
			in = response.getEntity().getContent();
			byte buffer[] = new byte[100 * 1024];
			
			// 第四步，读取数据
			while(in.read(buffer) != -1){}
		} catch (ClientProtocolException e) {
			a_2.a(e);
		} catch (IOException e) {
			a_2.a(e);
		}

		super.run();
	}
}
