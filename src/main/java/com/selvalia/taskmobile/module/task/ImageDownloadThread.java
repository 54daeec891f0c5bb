package com.selvalia.taskmobile.module.task;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches urlstr and reads the whole response body into a 100 KB buffer that is overwritten on
 * every read, so nothing is kept.
 */
class ImageDownloadThread extends Thread
{
	/**
	 * Must be set before start().
	 */
	String urlstr;
	public void run() 
	{
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(urlstr);
		InputStream input;
		try 
		{
			HttpResponse response = client.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
            input = httpEntity.getContent();

            byte data[] = new byte[1024 * 100];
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
		
		// Created without a Runnable, so Thread.run does nothing here.
		super.run();
	}
}
