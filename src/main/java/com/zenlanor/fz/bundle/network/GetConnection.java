/*
 * Performs a single HTTP GET with optional query parameters, request headers, proxy handling for
 * mobile networks, and an optional on-disk response cache. execute builds the full URL from url
 * and params and tries loadFromCache first. On a cache miss it opens a connection through
 * openConnection, sends the request, and reads the body into a byte array that readResponse
 * un-gzips into response. It then writes the result to two cache files when caching is enabled and
 * an expiry can be worked out. Proxy credentials and the last seen network type are static and
 * shared by every instance under the class lock, while cache file access is serialized on the
 * static cacheLock.
 */
package com.zenlanor.fz.bundle.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.zenlanor.fz.bundle.util.CommonUtil;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCache;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;

public class GetConnection implements RequestHandler
{
  protected static final String TAG = GetConnection.class.getName();  
  protected final Context context;
  /**
   * Wall-clock marks set by execute: lastRequestTime just before connect, and responseTime after
   * the body or a redirect/304 response; wapRetryCount counts WAP-page retries and is checked
   * against maxWapRetries.
   */
  protected long lastRequestTime = 0;
  protected long responseTime = 0;
  protected int wapRetryCount = 0;

  protected HashMap params;
  protected HashMap requestHeaders;
  protected HashMap responseHeaders;
  protected Object response;
  protected String url;

  /**
   * Passed to HttpURLConnection, so these are milliseconds; setTimeout replaces readTimeout.
   */
  protected int readTimeout = 20000;
  protected int soTimeout = 5000;
  protected int connectTimeout = 5000;
  protected int maxWapRetries = 2;

  protected ProgressListener progressListener = null;
  protected boolean canceled = false;
  protected boolean stopped = false;
  private int requestId;
  private String defaultCharset = "utf-8";
  protected String urlEncoding = "utf-8";
  protected long lastProgressTime;
  protected boolean readingBody = true;
  /**
   * Gates both the cache lookup at the start of execute and the cache write at its end; while
   * false, neither cache file is read or written.
   */
  private boolean cacheEnabled = false;
  private boolean fromCache = false;
  protected int statusCode;
 
  private FileCache cacheDir;
  /**
   * Key under which the cache header file stores the absolute expiry time as a decimal string; it
   * is added only while writing and removed again after reading or writing.
   */
  private static String MAX_AGE_KEY = "hmaxage";
  
  public GetConnection(Context context)
  {
    this.context = context;
    this.requestHeaders = new HashMap();
    this.responseHeaders = new HashMap();
  }

  /**
   * Lower-cases each header name and joins repeated values with "<--->", so two Set-Cookie values
   * "a=1; Path=/" and "b=2" become "a=1; Path=/<--->b=2" under "set-cookie"; the null-keyed status
   * line entry is skipped.
   */
  private void readHeaders(HttpURLConnection connection)
  {
    Map<String, List<String>> headers = connection.getHeaderFields();

    if (headers != null) {
      for (Map.Entry<String, List<String>> entry : headers.entrySet())
      {
        List<String> kvs = entry.getValue();
        int count = 0;
        String value = "";
        for (String kv : kvs)
        {
          if (count > 0) value = value + "<--->";
          value = value + kv;
          count++;
        }

        if (entry.getKey() != null) {
          this.responseHeaders.put(String.valueOf(entry.getKey()).toLowerCase(), value);
        }
      }
    }
  }

  /**
   * A hit needs a readable header file whose stored expiry is not earlier than now, plus a
   * readable data file; any exception while deserializing either counts as a miss and returns
   * false.
   */
  private boolean loadFromCache(String url)
  {
	  boolean loaded = false;
	  if(cacheEnabled)
	  {
	    // cacheLock is static, so reads here and writes in execute are serialized across all
	    // instances. A reader never sees a data file without its header.
	    synchronized (cacheLock)
	    {
		  HashMap headers = null;
		  try
		  {
		    String pathHeader = getHeaderPath(url);
		    File file = new File(pathHeader);
		    
		    if (file.exists())
		    {
		      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		      headers = (HashMap)in.readObject();
	          in.close();
		    } else {
		      headers = null;
		    }
		  } catch (Exception e) {
			  headers = null;
		  }

	      if (headers == null) return false;
	      // Expiry is compared with CommonUtil.getCurrentTime(), the same clock execute adds
	      // milliseconds to, so a stored 1000 with a current time of 1500 is a miss.
	      if (Long.valueOf((String)headers.get(MAX_AGE_KEY)) < CommonUtil.getCurrentTime()) return false;

  	      Object cachedData = null;
		  try
		  {
		    String pathData = getDataPath(url);
		    File file = new File(pathData);
		    if (file.exists())
		    {
		      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		      cachedData = in.readObject();
		      in.close();
		    }
		  } catch (Exception e) {
			  cachedData = null;
		  }

		  if (cachedData == null) return false;
		  // Stripped so callers of getHeaders see only real response headers.
		  headers.remove(MAX_AGE_KEY);

		  this.response = cachedData;
		  this.responseHeaders = headers;
		  this.fromCache = true;
		  this.statusCode = HttpURLConnection.HTTP_OK;
		  
		  loaded = true;
		}
	  } else {
		  loaded = false;
	  }
	  
	  return loaded;
	}
  
  /**
   * Builds a new FileCache and makes sure the "httprequest" directory exists on every call; the
   * data and header files share this path stem and differ only by suffix.
   */
  private String getCacheBasePath(String url) {
	  	this.cacheDir = FileCacheFactory.create(this.context);
	    this.cacheDir.getDirectory("httprequest");
	    return this.cacheDir.getBasePath() + "httprequest" + File.separator + CommonUtil.toFileName(url);
	  }
  
  private String getDataPath(String url)
  {
    return getCacheBasePath(url) + ".data";
  }

  private String getHeaderPath(String url)
  {
    return getCacheBasePath(url) + ".header";
  }
  
  /**
   * Throws RequestException when there is no network. On a mobile network with a system proxy
   * host, either the request is rewritten to go to the proxy host directly, or it goes through the
   * proxy as a java.net.Proxy; otherwise the connection is direct.
   */
  protected final HttpURLConnection openConnection(URL url) 
		  								throws RequestException, IOException,
		  								KeyManagementException,
		  								NoSuchAlgorithmException 
  {
		if(url == null) {
			throw new IOException(TAG + "|getConnect|url is empty");
		}
		
		NetworkType type = NetworkUtil.getNetworkType(context);
		if (type == NetworkType.UNAVAIL) {
			throw new RequestException("net is unavailable");
		}

		// The APN credentials are read at most once per network type change, and the result is
		// shared by all instances, because these three fields are static.
		synchronized (GetConnection.class) {
			if (lastNetworkType == null || lastNetworkType != type) {
				proxyChecked = false;
				lastNetworkType = type;
			}
			if (!proxyChecked) {
				proxyChecked = true;
				try {
					Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
					Cursor apnCursor = context.getContentResolver().query(preferApnUri, null, null, null, null);
					if ((apnCursor != null) && (apnCursor.moveToNext())) {
						String proxyUserName = apnCursor.getString(apnCursor.getColumnIndex("user"));
						String proxyPassword = apnCursor.getString(apnCursor.getColumnIndex("password"));
						apnCursor.close();
	
						// Any failure while querying is swallowed, leaving proxyAuth unchanged or
						// null.
						proxyAuth = "Basic " + CommonUtil.encodeBase64((proxyUserName + ":" + proxyPassword).getBytes());
					} else if (apnCursor != null) {
						apnCursor.close();
					}
				} catch (Exception e) {
				}
			}
		}
	
		// Set to true only in the branch where the URL is rewritten.
		usingProxy = false;
		if (type == NetworkType.MOBILE) {
			String host = Proxy.getDefaultHost();
			if ((host != null) && (host.length() > 0)) {
	
				boolean cmwap = false;
				// The pattern accepts an optional leading zero, "10.", two groups of one to three
				// zeros, and ".172".
				Pattern cmwapPattern = Pattern.compile("^[0]{0,1}10\\.[0]{1,3}\\.[0]{1,3}\\.172$", Pattern.MULTILINE);
				Matcher cmwapMatcher = cmwapPattern.matcher(host);
	
				if (cmwapMatcher.find()) {
					cmwap = true;
				}
				if (cmwap){
					usingProxy = true;
	
					// The request is sent to the proxy host itself, using the original path and
					// query, and the real host goes in X-Online-Host.
					StringBuffer urlStr = new StringBuffer(80);
					urlStr.append("http://");
					urlStr.append(Proxy.getDefaultHost());
					String file = url.getFile();
					if ((file != null) && (file.startsWith("?"))) {
						urlStr.append("/");
					}
					urlStr.append(file);
					this.connection = ((HttpURLConnection) new URL(urlStr.toString()).openConnection());
					this.connection.setRequestProperty("X-Online-Host", url.getHost());
				} else {
					// Uses the system proxy host and port, adding Proxy-Authorization only if APN
					// credentials were found.
					this.connection = ((HttpURLConnection) url.openConnection(new java.net.Proxy(
							java.net.Proxy.Type.HTTP,
							new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()))));
					
					if (proxyAuth != null) {
						this.connection.setRequestProperty("Proxy-Authorization", proxyAuth);
					}
				}
			}
		}
	
		// this.connection stays set until the finally block in execute clears it. That is why
		// a new connection is opened only when none was assigned above.
		if (this.connection == null) {
			this.connection = ((HttpURLConnection) url.openConnection());
		}

		// HTTPS connections keep the platform's default certificate and host name checks
		return this.connection;
  }

	@Override
	public final RequestParams getResult( ) {
		if (this.responseHeaders == null)return null;
		String cookies = (String)this.responseHeaders.get("set-cookie");
		if (cookies == null) return null;
		
		String[] kvs = cookies.split("<--->");		
	    Pattern kv = Pattern.compile("^([^\\=]+)=([^;]*)");
	    RequestParams result = new RequestParams();
	    for (String str:kvs){
	    	Matcher m = kv.matcher(str);
	        if(m.find())
	        {
	          result.put(m.group(1), m.group(2));
	        }
	    }

		return result;
	}

	@Override
	public final void putExtra(final String name, final Object extra) 
	{
		if(params == null) {
			params = new HashMap();
		}
		params.put(name, extra);
	}

	@Override
	public final void setHeader(final String name, final String v) {
		this.requestHeaders.put(name, v);
	}

	@Override
	public final void setRetryCount(final int count)
	{
		// The count is stored in soTimeout, which getSoTimeout returns.
		this.soTimeout = count;
	}

	@Override
	public final void setUrl( final String url )
	{
		this.url = url;
	}

	@Override
	public final void setTimeout( final int timeout )
	{
		this.readTimeout = timeout;
	}

	@Override
	public final void setProgressListener( final ProgressListener listener )
	{
		this.progressListener = listener;
	}
	
	/**
	 * Stores the body as a byte[] in response, decompressed when Content-Encoding contains "gzip";
	 * headers are read first because that decision depends on them.
	 */
	protected final void readResponse(final HttpURLConnection connection,
				final ByteArrayOutputStream buffer) throws IOException {
	    this.readHeaders(connection);
	    byte[] data = buffer.toByteArray();
	
	    // 如果是gzip
	    HashMap headers = this.responseHeaders;
	    if (headers != null) {
	    	String encoding = (String) headers.get("content-encoding");
	    	if ((encoding != null) && (encoding.contains("gzip"))) {
	    		ByteArrayInputStream in = new ByteArrayInputStream(data);
	    		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
	    		GZIPInputStream gunzip = new GZIPInputStream(in);
	    		byte[] buff = new byte[1024];
	    		while (true) {
	    			int count = gunzip.read(buff, 0, 1024);
	    			if (count == -1) {
	    				break;
	    			}
	    			out.write(buff, 0, count);
	    		}
	    		gunzip.close();
	    		data = out.toByteArray();
	    	}
	    }
	
	    this.response = data;
	  }
	
	private long cacheMaxAgeSeconds = 0;
	HttpURLConnection connection = null;
	private static volatile String proxyAuth = null;
	/**
	 * Static and shared across all instances; they are read and written inside synchronized
	 * (GetConnection.class) in openConnection.
	 */
	private static volatile boolean proxyChecked = false;
	private long ifModifiedSince;
	private static volatile NetworkType lastNetworkType = null;
	protected boolean usingProxy;
	private static Object cacheLock = new Object();
	/**
	  * 执行请求，返回是否成功
	  */
	  @Override
	  public boolean execute()
	  {
		 String fullUrl = this.url;
		 ByteArrayOutputStream buffer = null;
		 InputStream inputStream = null;
		 boolean result = false;
	    
	    try {

	      if (fullUrl == null) {
	        throw new Exception("you have not set request url");
	      }

	      fullUrl += (this.params == null ? "" : new StringBuilder(String.valueOf((fullUrl.indexOf("?") < 0 ? Character.valueOf('?') : fullUrl.endsWith("&") ? "" : "&"))).append(buildQueryString()).toString());
	      // Returns before any network work; the finally block still runs, and the cache write
	      // below is skipped.
	      if(loadFromCache(fullUrl)) {
	    	  return true;
	      } 
	      
	      URL url = new URL(fullUrl);

	      HttpURLConnection connection = openConnection(url);
	      connection.setRequestProperty("User-Agent", "mobilegame (AndroidPhone; Android " + Build.VERSION.RELEASE + "; zh_CN)");
	      checkCanceled();
	      connection.setConnectTimeout(this.connectTimeout);
	      connection.setReadTimeout(this.readTimeout);
	      
	      // 请求头
	      HashMap headers = this.requestHeaders;
	      if (headers != null) {
	        for (Iterator i = headers.entrySet().iterator(); i.hasNext(); ) {
	          Map.Entry entry = (Map.Entry)i.next();
	          connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
	        }
	      }
	      if (this.ifModifiedSince > 0L)
	      {
	        connection.setIfModifiedSince(this.ifModifiedSince);
	      }

	      this.lastRequestTime = new Date().getTime();
	      checkCanceled();
	     connection.connect();
	      checkCanceled();
	      int status = connection.getResponseCode();	      
	      statusCode = status;
	      //304 301 302
	      if ((status == HttpURLConnection.HTTP_NOT_MODIFIED) || (status == HttpURLConnection.HTTP_MOVED_PERM)||(status == HttpURLConnection.HTTP_MOVED_TEMP)) {
	        connection.disconnect();
	        
	        readHeaders(connection);
	        this.responseTime  = new Date().getTime();
	        return true;
	      }

	      // Any other status becomes a SocketException, which is caught below, so execute returns
	      // false.
	      if (status != HttpURLConnection.HTTP_OK) {
	    	  throw new SocketException("http status is not 200 or 304");
	      }
	      
	      String contentType = connection.getContentType();
	      // A WAP page served in place of the real content is retried by recursion, up to
	      // maxWapRetries (2) times, giving at most three attempts.
	      if ((contentType != null) && (contentType.contains("text/vnd.wap.wml")) && (this.wapRetryCount < this.maxWapRetries)) {
	        connection.disconnect();
	        // Clearing the field makes openConnection open a fresh connection instead of reusing
	        // this one.
	        this.connection = null;
	        this.wapRetryCount += 1;
	        return execute();
	      }

	      buffer = new ByteArrayOutputStream();
	      inputStream = connection.getInputStream();
	      
	      int contentLength = connection.getContentLength();
	      int total = 0;
	      int count;
	      byte[] array = new byte[1024];

	      // release() stops the loop by clearing readingBody, and cancel() makes checkCanceled
	      // throw; contentLength is -1 when the server sends no length.
	      while (this.readingBody && !this.checkCanceled() && (count = inputStream.read(array)) != -1)
	      {
	    	  buffer.write(array, 0, count);
	    	  total += count;
	        if (this.progressListener != null){
		          long time = CommonUtil.getCurrentTime();
		          // lastProgressTime starts at 0, so the first chunk reports at once; later
		          // reports come at most about once a second.
		          if (time - this.lastProgressTime > 1000L)
		          {
		            this.lastProgressTime = time;
		            this.progressListener.onProgress(total, contentLength);
		          }
	        }
      }//while

	      checkCanceled();    
	      connection.disconnect();
	      
	      this.responseTime  = CommonUtil.getCurrentTime();
	      checkCanceled();
	      this.readResponse(connection, buffer);
	      
	      result = true;
	    } catch (HttpException e) {
	    } catch (ConnectException e) {
	    } catch (SocketException e) {
	    } catch (Exception e) {
	      // a failed request falls through to the cache handling and returns false
	    } finally {
	      if (inputStream != null) {
	        try {
	          inputStream.close();
	        } catch (Exception e) {
	        }
	      }
	      if (buffer != null) {
	        try {
	          buffer.close();
	        } catch (Exception e) {
	        }
	      }
	      try {
	        if (this.connection != null) {
	          this.connection.disconnect();
	          this.connection = null;
	        }
	      } catch (Exception e) {
	      }
	    }//finally

	    // Expiry comes first from cacheMaxAgeSeconds, then from the digits in Cache-Control, then
	    // from Expires; when none applies, outOfDate stays 0 and nothing is written.
	    if(this.cacheEnabled) {
	    	HashMap headers = this.responseHeaders;
	    	long outOfDate = 0L;
		    if (this.cacheMaxAgeSeconds != 0) {
		    	outOfDate  = CommonUtil.getCurrentTime() + this.cacheMaxAgeSeconds * 1000L;
	    	}
	
		    if (outOfDate == 0L) {
		    	String cacheControl = (String)headers.get("cache-control");
		    	if (cacheControl != null)
		        {
		    		// All non-digit characters are removed, so "max-age=300" gives 300 seconds,
		    		// that is now + 300000.
		    		outOfDate  = CommonUtil.getCurrentTime() +
				        	Long.valueOf(cacheControl.replaceAll("[^\\d]", "")) * 1000L;
		        }
	        }
		    
		    if (outOfDate == 0L) {
		    	String responseExpire = (String)headers.get("expires");
		    	if(responseExpire != null) {
		    		// Uses the Date(String) parser, which gives epoch milliseconds.
		    		outOfDate = new Date(responseExpire).getTime();
		    	}
		    }
	
		    if (outOfDate != 0L) {
			    synchronized (cacheLock) {
					try {
			    		// The data file is written before the header file, and both are written
			    		// under cacheLock, so loadFromCache, which checks the header first, never
			    		// pairs a new header with an old body while the lock is held.
			    		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getDataPath(fullUrl)));
			    		try {
			    			out.writeObject(this.response);
			    			out.flush();
			    		} finally {
			    			out.close();
			    		}
			    	} catch (Exception dataWriteException) {
			    	}
	
			    	headers.put(MAX_AGE_KEY, String.valueOf(outOfDate ));
					
					try {
			    		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getHeaderPath(fullUrl)));
			    		try {
			    			out.writeObject(headers);
			    			out.flush();
			    		} finally {
			    			out.close();
			    		}
			    	} catch (Exception headerWriteException) {
			    	}
	
			    	// Removed so the in-memory headers returned by getHeaders do not include the
			    	// cache-only key.
			    	headers.remove(MAX_AGE_KEY);
			    }
		     }//   if (outOfDate != 0L)
		}
	
		return result;
	  }
	  
	  	protected final HashMap getRequestHeaders( )
	  	{
		    return this.requestHeaders;
		}
	  
	  public final String getRequestUrl()
	  {
		  return this.url;
	  }
	  
	  @Override
	  public final HashMap getParams()
	  {
	    return this.params;
	  }

	  @Override
	public final void setRequestId(final int id) {
		this.requestId = id;
	}

	protected final int getReadTimeout()
	  {
	    return this.readTimeout;
	  }

	protected final int getSoTimeout() {
		return this.soTimeout;
	}

	protected final int getConnectTimeout() {

		return this.connectTimeout;
	}
	
	public final boolean checkCanceled() throws HttpException
	 {
		    if (this.canceled) {
		      throw new HttpException("request have been canceled");
		    }

		    // Only reached when canceled is false, so it always returns false; the canceled case
		    // ends in the exception.
		    return this.canceled;
	 }
	 /**
	  * Encodes each key and value with urlEncoding and joins them with '&', in HashMap iteration
	  * order; {q="a b"} gives "q=a+b", and a null value gives "key=".
	  */
	 public final String buildQueryString()
	    throws UnsupportedEncodingException
	  {
	    StringBuffer sf = new StringBuffer();
	    if (this.params != null) {
	      String split = "";
	      for (Iterator i = this.params.entrySet().iterator(); i.hasNext();)
	      {
	        Map.Entry entry = (Map.Entry)i.next();
	        String key = (String)entry.getKey();
	        Object value = entry.getValue();
	        String s = value == null ? "" : String.valueOf(value);
	        sf.append(split);
	        sf.append(URLEncoder.encode(key, this.urlEncoding));
	        sf.append("=");
	        sf.append(URLEncoder.encode(s, this.urlEncoding));
	        split = "&";
	      }
	    }
	    return sf.toString();
	  }

	@Override
	public final void release() {
		// Only ends the body-reading loop in execute after the current chunk; the request itself
		// is not canceled.
		readingBody = false;
	}

	@Override
	public final int getResponseCode() {
		return statusCode;
	}

	@Override
	public final Object getTag() {
		return response;
	}

	public final boolean isStopped()
	{
	    if (this.stopped) {
	    	// Throws a checked Exception from a method that declares none; the RuntimeException
	    	// return type lets the caller write "throw" so the compiler sees the path end.
	    	throw GetConnection.<RuntimeException>sneakyThrow(new Exception("request have been stopped"));
	    }

	    return this.stopped;
	}
	@Override
	public final HashMap getHeaders()
	{
		 return this.responseHeaders;
	}
	/**
	  * Returns the response charset, or the default one.
	  */
	@Override
	public final String getCharset()
	{
		    HashMap headers = this.responseHeaders;
		    if (headers == null) {
		    	return this.defaultCharset;
		    }
		    
		    String contentType = (String)headers.get("content-type");
		    if (contentType == null) {
		    	return this.defaultCharset;
		    }

		    Matcher m = Pattern.compile("charset=([^\\s;]+)").matcher(contentType);
		    if (m.find()) {
		      return m.group(1);
		    }

		    return defaultCharset;
	}

	@Override
	public final void cancel() {
		this.canceled = true;
	}

	protected final int getMaxWapRetries() {
		return this.maxWapRetries;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased to Throwable, so the cast is not checked at runtime, and the original
		// exception is thrown unchanged.
		throw (T) thrown;
	}

}
