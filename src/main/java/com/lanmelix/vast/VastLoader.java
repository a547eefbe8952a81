package com.lanmelix.vast;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a VAST document from its url or from the Xml itself. load(source) works on the calling thread;
 * load(source, listener) works on a thread of its own and answers on the main thread.
 */
public final class VastLoader {
	/** The Xml could not be read (VAST error 100). */
	public static final int ERROR_XML = 100;
	/** The document could not be fetched (VAST error 301). */
	public static final int ERROR_FETCH = 301;
	/** The document holds no ad (VAST error 303). */
	public static final int ERROR_NO_AD = 303;

	public interface VastLoadListener {
		void onError(int errorCode);

		void onCompleted(VastAd vastAd);
	}

	private static VastLoader instance = null;

	private VastLoader() {
	}

	public static synchronized VastLoader getInstance() {
		if (instance == null)
			instance = new VastLoader();
		return instance;
	}

	/**
	 * The ad read from a url or from Xml text; null when it can't be fetched or read.
	 */
	public VastAd load(String source) {
		try {
			return read(source);
		} catch (Exception e) {
			return null;
		}
	}

	public void load(final String source, final VastLoadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				VastAd ad = null;
				int error = 0;
				try {
					ad = read(source);
					if (ad == null)
						error = ERROR_FETCH;
					else if (ad.getMediaFile(null) == null)
						error = ERROR_NO_AD;
				} catch (Exception e) {
					error = ERROR_XML;
				}
				final VastAd result = ad;
				final int code = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null)
							return;
						if (code != 0)
							listener.onError(code);
						else
							listener.onCompleted(result);
					}
				});
			}
		}, "VastLoader").start();
	}

	private VastAd read(String source) throws Exception {
		if (source == null || source.trim().length() == 0)
			return null;
		String xml = source.trim().startsWith("<") ? source : download(source.trim());
		return xml == null ? null : new VastAd(xml);
	}

	private static String download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
