/*
 * Downloads the body at a URL on a background thread and stores it as the controller's homeUrl. It
 * then reports through fetchStatus: 1 on success, or 2 on any exception.
 */
package jp.co.welrenix.core.engine;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<String, Void, Void>
{
  final FetchPageTask fetch;

  DownloadTask(FetchPageTask issuer)
  {
    fetch = issuer;
  }

  @Override
  protected Void doInBackground(String... params)
  {
    try
    {
      HttpURLConnection conn = (HttpURLConnection)new URL(params[0]).openConnection();
      
      // Ten-second limits apply to connecting and to each read, so a stalled server ends in the
      // failure branch with status 2.
      conn.setConnectTimeout(10 * 1000);
      conn.setReadTimeout(10 * 1000);
      conn.connect();
      
      InputStream is = conn.getInputStream();
      
      ByteArrayOutputStream ba = new ByteArrayOutputStream();

      byte[] buffer = new byte[256];
      
      for (;;)
      {
        // read returns -1 at end of stream; otherwise it returns the number of bytes placed in the
        // buffer, which may be fewer than 256.
        int readBytes = is.read(buffer, 0, buffer.length);
        
        if (readBytes == -1)
        {
          break;
        }
        
        ba.write(buffer, 0, readBytes);
      }
      
      // The bytes are decoded with the platform default charset.
      fetch.owner.homeUrl = new String(ba.toByteArray());
      
      ba.close();
      is.close();
      conn.disconnect();
      // Success is reported only after homeUrl has been written and the streams have been closed.
      fetch.owner.fetchStatus.value = 1;
    }
    catch (Exception e)
    {
      fetch.owner.fetchStatus.value = 2;
    }

    return null;
  }
  
}
