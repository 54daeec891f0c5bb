package com.selvalia.taskmobile.module.task;

import java.io.IOException;
import java.io.InputStream;

import com.selvalia.taskmobile.common.util.CommonUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches urlstr and reads the whole response body into a 100 KB buffer that is overwritten on
 * every read, so nothing is kept.
* @Description: 请求图片地址并读取全部返回数据
 */
class ImageDownloadThread extends Thread
{
	/**
	 * Must be set before start().
	 */
	String urlstr;
	@Override
	public void run() 
	{
		// 第一步，建立http请求客户端
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(urlstr);
		// 第二步，建立回复
		InputStream input = null;
		// 第三步，执行请求，获取结果
		try 
		{
			HttpResponse response = client.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
            input = httpEntity.getContent();

            byte data[] = new byte[1024 * 100];
			// 第四步，读取数据
            while ((input.read(data)) != -1) 
            {
            }
		} 
		catch (ClientProtocolException e) 
		{
			// Failures are only printed; the thread then ends normally.
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		finally
		{
			CommonUtils.closeQuietly(input);
			client.getConnectionManager().shutdown();
		}
		// Created without a Runnable, so Thread.run does nothing here.
		super.run();
	}
}
