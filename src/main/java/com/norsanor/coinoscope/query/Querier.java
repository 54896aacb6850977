/*
 * Uploads a bitmap as a JPEG in a multipart POST to a query endpoint and parses the JSON reply
 * into a QueryResult. Callers set the app version, package name and optional flags, session id and
 * SSL context, then call upload. upload blocks and reports each stage and the upload fraction to
 * the listener on the calling thread. The outcome is read afterwards through getStatus, getResult
 * and getError.
 */
package com.norsanor.coinoscope.query;

import android.content.Context;
import android.graphics.Bitmap;

import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.util.InternalAppException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class Querier {
  public interface StatusListener {
    /**
     * Receives the current status and the last upload fraction on every status or progress change.
     */
    void update(Status status, double uploadProgress);
  }

  public enum Status {
    INITIALIZED, PREPARING, CONNECTING, CONNECTED, UPLOADING, SEARCHING, COMPLETED, ERROR, CANCELLED;

    /**
     * Statuses without a string resource fall back to the enum name, so ERROR shows as "ERROR".
     */
    public String getTitle(Context context) {
      int resId = getTitleResId();
      if (resId > 0)
        return context.getString(resId);
      return toString();
    }

    public int getTitleResId() {
      switch (this) {
        case INITIALIZED:
          return R.string.initialized;
        case PREPARING:
          return R.string.preparing;
        case CONNECTING:
          return R.string.connecting;
        case CONNECTED:
          return R.string.connected;
        case UPLOADING:
          return R.string.uploading;
        case SEARCHING:
          return R.string.searching;
        case COMPLETED:
          return R.string.completed;
        case CANCELLED:
          return R.string.cancelled;
        default:
          return 0;
      }
    }
  }

  private Bitmap bitmap;
  private String appVersion;
  private String desktopSessionId;
  private StatusListener listener;
  /**
   * Sent as the "localize" form field; it defaults to true, unlike the other flags.
   */
  private boolean localize = true;
  private String packageName;
  private boolean premium;
  private Exception error;
  private QueryResult result;
  private boolean findSimilar;
  private SSLContext sslContext;
  private Status status;
  private double uploadProgress;

  public Querier(Bitmap bitmap, boolean findSimilar, StatusListener listener) {
    this.bitmap = bitmap;
    this.findSimilar = findSimilar;
    this.listener = listener;
    setStatus(Status.INITIALIZED);
  }
  
  /**
   * Writes one multipart text part under the fixed "*****" boundary. DataOutputStream.writeBytes
   * emits only the low eight bits of each char, one byte per char. A null value throws
   * NullPointerException, so appVersion and packageName must be set before upload.
   */
  private void writeFormField(DataOutputStream request, String fieldName, String fieldValue)
      throws IOException {
    request.writeBytes("--*****\r\n");
    request.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"\r\n");
    request.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n");
    request.writeBytes("\r\n");
    request.writeBytes(fieldValue);
    request.writeBytes("\r\n");
  }

  /**
   * Scales the bitmap, without cropping, to a square whose side is the shorter edge capped at
   * 1024, then encodes it as JPEG at quality 90. A 3000x2000 bitmap becomes 1024x1024 and an
   * 800x600 one becomes 600x600. A null bitmap yields an empty array, which makes the upload
   * empty.
   */
  private byte[] toJpegBytes() throws IOException {
    if (bitmap == null)
      return new byte[0];
    int s = Math.min(bitmap.getWidth(), bitmap.getHeight());
    if (s > 1024)
      s = 1024;
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, s, s, false);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
    byte[] bb = stream.toByteArray();
    stream.close();
    return bb;
  }

  /**
   * Joins lines without separators until the stream ends, using the platform default charset.
   */
  private String readAll(InputStream is) throws IOException {
    InputStreamReader reader = new InputStreamReader(is);
    BufferedReader breader = new BufferedReader(reader);
    StringBuilder sb = new StringBuilder();
    for (;;) {
      String line = breader.readLine();
      if (line == null)
        return sb.toString();
      sb.append(line);
    }
  }

  private void setStatus(Status status) {
    this.status = status;
    if (listener != null)
      listener.update(status, uploadProgress);
  }

  /**
   * uploadProgress keeps its value across attempts and is passed along with every later status
   * change.
   */
  private void setUploadProgress(double uploadProgress) {
    this.uploadProgress = uploadProgress;
    if (listener != null)
      listener.update(status, uploadProgress);
  }

  /**
   * Records CANCELLED and notifies the listener; it neither closes a connection nor stops a
   * running upload.
   */
  public void cancel() {
    setStatus(Status.CANCELLED);
  }

  public void upload() {
    // Up to two attempts; a failed attempt is retried after a short pause.
    for (int i = 0; i < 2; i++) {
      // The second attempt waits 300 ms first. An interruption is swallowed, and the attempt goes
      // ahead.
      if (i > 0)
        try {
          Thread.sleep(300);
        } catch (InterruptedException e1) {
        }
      try {
        setStatus(Status.PREPARING);
        byte[] byteArr = toJpegBytes();
        String checksum = ImageChecksum.compute(byteArr);
        ByteArrayInputStream bis = new ByteArrayInputStream(byteArr);
        setStatus(Status.CONNECTING);
        HttpsURLConnection connection;
        final String url = "https://coinoscope.com/coinoscopesrv/query";
        // openConnection does not contact the server; the connection is made when the output
        // stream is requested. As a result, CONNECTED is reported before any network traffic.
        connection = (HttpsURLConnection) new URL(url).openConnection();
        if (sslContext != null)
          connection.setSSLSocketFactory(sslContext.getSocketFactory());
        String imageName = "upload.jpg";
        setStatus(Status.CONNECTED);
        // Allow Inputs & Outputs.
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // Enable POST method.
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("ENCTYPE", "multipart/form-data");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        connection.setRequestProperty("uploaded_file", imageName);
        connection.setDoOutput(true);
        // Chunked streaming sends the body in 1024-byte chunks, with no Content-Length and without
        // buffering the whole body.
        connection.setChunkedStreamingMode(1024);
        // Starts streaming.
        DataOutputStream request = new DataOutputStream(connection.getOutputStream());
        writeFormField(request, "os", "android");
        writeFormField(request, "app_version", appVersion);
        writeFormField(request, "package_name", packageName);
        writeFormField(request, "checksum_version", "1");
        writeFormField(request, "checksum", checksum);
        writeFormField(request, "localize", String.valueOf(localize));
        if (desktopSessionId != null)
          writeFormField(request, "desktop_session_id", desktopSessionId);
        writeFormField(request, "find_similar", String.valueOf(findSimilar));
        writeFormField(request, "premium", String.valueOf(premium));
        writeFormField(request, "max_items", "20");
        // Upload POST Data.
        request.writeBytes("--*****\r\n");
        request.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\""
            + imageName + "\"" + "\r\n");
        request.writeBytes("\r\n");
        byte[] buffer = new byte[1024];
        int uploaded = 0;
        setStatus(Status.UPLOADING);
        // Progress is reported before each chunk is written, so a 3000-byte JPEG gives about 0.34,
        // 0.68 and 1.0. An empty array returns -1 on the first read, so no division happens.
        for (int read = 0; (read = bis.read(buffer)) > 0;) {
          uploaded += read;
          setUploadProgress(uploaded / (double) byteArr.length);
          request.write(buffer, 0, read);
        }
        request.writeBytes("\r\n");
        request.writeBytes("--*****--\r\n");
        setStatus(Status.SEARCHING);
        // getResponseCode waits for the server reply, and the status stays SEARCHING in the
        // meantime.
        int responseCode = connection.getResponseCode();
        connection.getResponseMessage();
        bis.close();
        request.close();
        // Only a 200 response with a non-empty body ends the loop, whether it holds a result or a
        // server error object. A different code, an empty body or an exception leads to the second
        // attempt.
        if (responseCode == 200) {
          String response = readAll(connection.getInputStream());
          if (response != null && response.length() > 0) {
            JSONObject obj = new JSONObject(response);
            result = new QueryResult(obj);
            if (result.isSuccessful()) {
              error = null;
              setStatus(Status.COMPLETED);
            } else {
              // An error reply keeps its result, so the error code can still be read through
              // getResult.
              error = new InternalAppException(result.getErrorMessage());
              setStatus(Status.ERROR);
            }
            return;
          } else {
            error = new InternalAppException("Empty response from server");
            setStatus(Status.ERROR);
          }
        } else {
          error = new InternalAppException("Error receiving response from server");
          setStatus(Status.ERROR);
        }
      } catch (Exception e) {
        error = e;
        setStatus(Status.ERROR);
      }
    }
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public Exception getError() {
    return error;
  }

  public QueryResult getResult() {
    return result;
  }

  public Status getStatus() {
    return status;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setDesktopSessionId(String desktopSessionId) {
    this.desktopSessionId = desktopSessionId;
  }

  public void setLocalize(boolean localize) {
    this.localize = localize;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setPremium(boolean premium) {
    this.premium = premium;
  }

  public void setSslContext(SSLContext sslContext) {
    this.sslContext = sslContext;
  }
}
