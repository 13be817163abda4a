/*
 * Network helpers: a connectivity check, a local IP lookup that tries three sources in turn, an
 * asynchronous external IP lookup against the billing server, and a query-string builder.
 * getDeviceExternalIP passes the HTTP handler's start, finish, success and error events to the
 * caller's ISDKCallbackAbs. On success it also stores the returned address in DeviceInfoUtil, so
 * the stored value and the value sent to the callback come from the same response.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetWorkUtil
{
	/**
	 * 检查网络联通状况
	 */
	public static boolean isNetworkConnected(Context context)
	{
		// A null context, or no active network, both give false.
		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni != null)
				return ni.isAvailable();
		}

		return false;

	}

	/**
	 * 获取本机的IP地址
	 */
	public static String getLocalIpAddress(Context context)
	{
		// The first non-null result wins: interface enumeration is tried first, then the Wi-Fi
		// connection info, then the Wi-Fi DHCP info.
		String ip = null;
		ip = getIpAddress1();
		if (ip != null)
			return ip;

		ip = getIpAddress2(context);
		if (ip != null)
			return ip;

		ip = getIpAddress3(context);
		if (ip != null)
			return ip;

		return null;

	}

	private static String getIpAddress1()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first address that is neither loopback nor link-local, in
					// enumeration order. This can be an IPv6 address.
					if ((!inetAddress.isLoopbackAddress()) && (!inetAddress.isLinkLocalAddress()))
					{
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (SocketException ex)
		{
		}

		return null;

	}

	private static String getIpAddress2(Context context)
	{
		try
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			int ipAddress = wifiInfo.getIpAddress();
			// Zero means the Wi-Fi connection has no address, so null is returned and the next
			// source is tried.
			if (ipAddress == 0)
				return null;
			int[] ips = new int[4];
			ips[0] = ipAddress & 0xFF;
			ips[1] = (ipAddress >> 8) & 0xFF;
			ips[2] = (ipAddress >> 16) & 0xFF;
			ips[3] = (ipAddress >> 24) & 0xFF;

			return ips[0] + "." + ips[1] + "." + ips[2] + "." + ips[3];
		}
		catch (Exception e)
		{

		}

		return null;
	}

	private static String getIpAddress3(Context context)
	{
		try
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

			int ipAddress = dhcpInfo.ipAddress;
			return Formatter.formatIpAddress(ipAddress);
		}
		catch (Exception e)
		{

		}

		return null;
	}

	public static void getDeviceExternalIP(final Context context, final ISDKCallbackAbs callback)
	{
		try
		{

			String bUrl = AppInfoUtil.getUrlBilling();
			bUrl += "/cyou/sys/ip.json";

			HttpUtil.get(context, bUrl, AppInfoUtil.getChannelID(), null, new AsyncHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					callback.onStart();
					LogUtil.d("Get Device ExternalIP: onStart");
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
					callback.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					try
					{
						if (responseBody != null)
						{
							String externalIP = "";

							String resStr = new String(responseBody);
							LogUtil.d("Get Device ExternalIP onSuccess: " + resStr);

							JSONObject resJSON = new JSONObject(resStr);
							// optString returns "" when "ip" is absent, so in that case an empty
							// string is both stored and passed to the callback.
							externalIP = resJSON.optString("ip");

							DeviceInfoUtil.getInstance(context).setExternalIP(externalIP);

							callback.onSuccess(resJSON.optString("ip"));
						}
						else
						{
							LogUtil.d("Get Device ExternalIP onSuccess: ResponseBody is null.");
							// Every error path here reports code 99999, with a fixed text or the
							// exception message.
							callback.onError(new ISDKException(99999, "Response is null"));
						}
					}
					catch (Exception ex)
					{
						LogUtil.e(ex);
						callback.onError(new ISDKException(99999, ex.getMessage()));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					if (responseBody != null)
						LogUtil.d("Get Device ExternalIP onFailure: " + (new String(responseBody)));
					else
						LogUtil.d("Get Device ExternalIP onFailure: ResponseBody is null");

					callback.onError(new ISDKException(99999, error.getMessage()));
				}
			});
		}
		catch (Exception ex)
		{
			// Exceptions thrown while setting up the request reach the callback the same way as
			// errors inside the handler.
			LogUtil.e(ex);
			callback.onError(new ISDKException(99999, ex.getMessage()));
		}
	}

	public static String getQueryStirngUrl(String url, JSONObject para) throws Exception
	{
		if (url == null)
			return null;

		StringBuffer sb = new StringBuffer();
		sb.append(url);
		if (para != null)
		{
			sb.append("?");

			Iterator<String> keys = para.keys();

			while (keys.hasNext())
			{
				String key = keys.next();
				String value = para.getString(key);

				String urlValue = URLEncoder.encode(value, "utf-8");

				sb.append("&");
				sb.append(key);
				sb.append("=");
				sb.append(urlValue);
			}
		}

		return sb.toString();
	}
}
