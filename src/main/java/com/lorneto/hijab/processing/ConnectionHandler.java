package com.lorneto.hijab.processing;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a url on a background thread and reports to the handler with the codes ResponseHandler
 * reads: 0 when it starts, 2 with the body as a String, 1 with the Exception.
 */
public class ConnectionHandler {
	private Handler handler;

	public ConnectionHandler(Handler handler) {
		this.handler = handler;
	}

	public void get(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					// An HTTP error status throws here and is reported as a failure.
					InputStream in = con.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;)
						body.write(buffer, 0, n);
					in.close();
					handler.sendMessage(handler.obtainMessage(2, body.toString("UTF-8")));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(1, e));
				}
			}
		}).start();
	}
}
