package jp.co.welrenix.core.engine;

class DownloadTask2 extends android.os.AsyncTask
{
	DownloadTask2(TextLoader owner)
	{
		this.owner = owner;
	}

	/**
	 * Runs on the background thread, so the listener callbacks are also made off the UI thread.
	 */
	protected Void downloadText(String... args)
	{
		// download task
		// download text through URL
		try {
			// connect
			java.net.HttpURLConnection con = (java.net.HttpURLConnection)(new java.net.URL(args[0])).openConnection();

			// setup options
			con.setConnectTimeout(10000); // 10secs
			// Connect and read each give up after 10 seconds, which lands in the error callback.
			con.setReadTimeout(10000); // 10secs

			// start connection
			con.connect();

			// start stream
			java.io.InputStream in = con.getInputStream();

			// load the stream
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] bytes = new byte[256];

			// loop
			while(true)
			{
				// read and write data
				int size = in.read(bytes, 0, bytes.length);
				if(size == -1) break;
				out.write(bytes, 0, size);
			}

			// get result
			owner.result = new String(out.toByteArray());

			// close streams
			out.close();
			in.close();
			con.disconnect();

			// notify
			owner.listener.onLoaded(owner);
		} catch(Exception e) {
			// notify error
			owner.listener.onError(owner);
		}
		
		return null;
	}

	@Override
	protected Object doInBackground(Object[] args)
	{
		return downloadText((String[])args);
	}


	final TextLoader owner;
}
