package com.brasanex.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL off the main thread behind a non-cancelable progress dialog, then hands the
 * cut-out JSON object to the callback.
 */
public class DownloadWebpageTask extends AsyncTask<String, Void, String>
{
    AsyncResult callback;
    private ProgressDialog statusDialog;
    Activity activity;
    public DownloadWebpageTask(Activity activity, AsyncResult callback)
    {
        this.callback = callback;
        this.activity = activity;
    }
    @Override
    protected void onPreExecute()
    {
        statusDialog = new ProgressDialog(activity);
        statusDialog.setMessage("Loading...");
        statusDialog.setIndeterminate(false);
        statusDialog.setCancelable(false);
        statusDialog.show();
    }
    @Override
    protected String doInBackground(String... urls)
    {
        // params comes from the execute() call: params[0] is the url.
        try
        {
            return downloadUrl(urls[0]);
        } catch (IOException e)
        {
            // This message has no braces, so onPostExecute shows it instead of calling back.
            return "Unable to download the requested page.";
        }
    }
    // onPostExecute cuts the JSON object out of the response and hands it to the callback.
    @Override
    protected void onPostExecute(String result)
    {
        // A destroyed activity took the dialog's window with it, so neither the dialog nor the
        // callback's screen is there any more; the recreated activity downloads again.
        if (activity.isDestroyed())
            return;
        // the JSON object starts at the second '{'
        int start = result.indexOf("{",result.indexOf("{")+1);
        // For f({"v":1,"table":{"rows":[]}}); start is the second '{' and end is the outer '}',
        // which substring excludes, giving {"rows":[]}. This works only while the wanted object is
        // the last value in the outer one.
        int end = result.lastIndexOf("}");
        if (start >= 0 && end >= 0)
        {
            result=result.substring(start,end);
            JSONObject json=null;
            try
            {
                json = new JSONObject(result);
                callback.onResult(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        }
        // Runs whether or not parsing succeeded, so the dialog never stays up.
        statusDialog.dismiss();
    }
    /* This Download content from this url

    * *@params target url

    * @return result(String).

    */
    private String downloadUrl(String myurl) throws IOException
    {
        InputStream is = null;
        try
        {
            URL url = new URL(myurl);
            SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
            sslcontext.init( null, null, null );
            // Replaces the process-wide default socket factory, affecting every later
            // HttpsURLConnection, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3SocketFactory(sslcontext.getSocketFactory()));
            // The cast needs an https URL. A plain http URL throws, and doInBackground returns its
            // failure message instead.
            HttpURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // For an error status, getInputStream throws IOException, which doInBackground turns
            // into its failure message.
            conn.getResponseCode();
            is = conn.getInputStream();
            // Convert the InputStream into a string
            return convertStreamToString(is);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }
        }
    }
    private String convertStreamToString(InputStream is)
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                // Line breaks are normalized to '\n' when the lines are rejoined.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
