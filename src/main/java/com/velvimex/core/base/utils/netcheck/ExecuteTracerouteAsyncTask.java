/*
 * Traces the route to a list of hosts by running single pings with rising TTL values, one
 * AsyncTask per hop. Each task runs launchPing and records one TracerouteData entry; onPostExecute
 * then starts the next task, or ends the host. Ending a host logs and posts the hop table through
 * EventBus, then executeNext pops the next host. All progress lives in static fields (ttl, url,
 * traces, ipToPing, elapsedTime) that every task reads and writes. Only one task should run at a
 * time, and cleanCashData resets the state before a new round.
 */
package com.velvimex.core.base.utils.netcheck;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ypy.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ExecuteTracerouteAsyncTask extends AsyncTask<Void, Void, String> {
	
	public static final String TAG=ExecuteTracerouteAsyncTask.class.getSimpleName();
	
	private static final String FROM_PING = "From";

	private static final String SMALL_FROM_PING = "from";

	private static final String EXCEED_PING = "exceed";

	/**
	 * Matches the "100% packet loss" summary of a ping that got no reply.
	 */
	private static final String UNREACHABLE_PING = "100%";

	private static final String TIME_PING = "time=";

	private static final String PARENTHESE_OPEN_PING = "(";

	private static final String PARENTHESE_CLOSE_PING = ")";

	private static final String PING = "PING";
	
	/**
	 * doamins is the fixed host list; domainsExecute is a working copy that executeNext consumes
	 * from its end.
	 */
	public static List<String> doamins = new ArrayList<String>();

	public static List<String> domainsExecute = new ArrayList<String>();
	static{
		doamins.add("www.autotrade.example");
		doamins.add("open.carlink.example");
		doamins.add("uniapi.autotrade.example");
		doamins.add("mapi.autotrade.example");
		doamins.add("pushandroid.autotrade.example");
		doamins.add("i.carlink.example");
		doamins.add("cms.carlink.example");
		doamins.add("www.baidu.com");
		domainsExecute.addAll(doamins);
	}
	
	public static final int MAX_TTL = 30;

	public static int ttl = 1;

	public static String url;

	/**
	 * Destination IP taken from the ping header; it is only set once ttl is above 3.
	 */
	public static String ipToPing;

	private static List<TracerouteData> traces = new ArrayList<TracerouteData>();

	public static int maxTtl;

	/**
	 * Milliseconds from starting the ping process to the last "From"/"from" line it printed.
	 */
	public static float elapsedTime;
	
	/**清空域名链表的数据，ttl再次初始化*/
	public static void cleanCashData()
	{
		// Resets every shared field and refills the working list, but starts no task.
		elapsedTime = 0;
		url = "";
		ttl = 1;
		ipToPing="";
		traces = new ArrayList<TracerouteData>();
		domainsExecute.clear();
		domainsExecute.addAll(doamins);
		Log.i(TAG, "cleanCashData==domainsExecute.size=="+domainsExecute.size()+"==doamins.size()=="+doamins.size());
	}

	public ExecuteTracerouteAsyncTask(int ttl, String url) {
		// The constructor writes static fields, so creating a task changes the state seen by any
		// other task.
		ExecuteTracerouteAsyncTask.maxTtl = ttl;
		ExecuteTracerouteAsyncTask.url = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		String res = "";
		TracerouteData traceData = null;
		try {
			res = launchPing(url);
			// Empty output adds no trace entry; onPostExecute then treats the host as finished.
			if(TextUtils.isEmpty(res)){
				return res;
			}
			Log.i(TAG, "doInBackground==res=="+res);
		} catch (IOException e) {
			e.printStackTrace();
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return res;
		}
		// "100%" loss without "exceed" means no reply at this TTL; a hop that sent no From line is
		// shown as "*". elapsedTime only changes when a From line appears, so it may still hold an
		// earlier hop's value.
		if (res.contains(UNREACHABLE_PING)
				&& !res.contains(EXCEED_PING)) {
			traceData = new TracerouteData("", res.contains(FROM_PING) ? parseIpFromPing(res) : "*", elapsedTime);
		} else {
			if (ttl == maxTtl) {
				// A time-exceeded reply has no time= field; it keeps the From line's time.
				float time = res.contains(TIME_PING) ? Float.parseFloat(parseTimeFromPing(res)) : elapsedTime;
				// At the final TTL the reply usually comes from the destination itself, so its own
				// time= value is used when present.
				traceData = new TracerouteData("", parseIpFromPing(res),
						time);
			} else {
				traceData = new TracerouteData("", parseIpFromPing(res),
						elapsedTime);
			}
		}
		traces.add(traceData);
		return res;

	}

	private String launchPing(String url1) throws Exception {
		//ping 1次
		String command = String.format("ping -c 1 -t %d ", ttl);
		float TIMEOUT = 0;
		long startTime = System.nanoTime();
		Process ping = Runtime.getRuntime().exec(command + url1);
		Log.i(TAG, "doInBackground==command + url=="+command + url1);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				ping.getInputStream()));
		String output = "";
		String s;
		while ((s = in.readLine()) != null) {
			output += s + "\n";
			if (s.contains(FROM_PING) || s.contains(SMALL_FROM_PING)) {
				TIMEOUT = System.nanoTime() - startTime;
				// Nanoseconds are converted to milliseconds, for example 12,500,000 ns becomes
				// 12.5.
				elapsedTime = TIMEOUT/1000000;
			}
		}
		ping.destroy();
		if (output.equals("")) {
			return output;
		}
		if (ttl > 3) {
			ipToPing = parseIpToPingFromPing(output);
		}
		return output;
	}

	protected void onPostExecute(String result) {
		Log.i(TAG, "onPostExecute=="+traces.size() +"==ttl=="+ttl);
		if(TextUtils.isEmpty(result)){
			tracerouteNetDomain(result);
			return;
		}
		Log.i(TAG, "onPostExecute=="+traces.size() +"==ttl=="+ttl+"==maxTtl=="+maxTtl+ "==ipToPing=="+ipToPing+
				"==tostring=="+String.valueOf(traces.get(traces.size() - 1)));
		// The destination answered before maxTtl: the hop is dropped, ttl jumps to maxTtl and one
		// more ping runs. The next pass then takes the ttl == maxTtl branch and finishes the host.
		if (traces.get(traces.size() - 1).getIp().equals(ipToPing)) {
			if (ttl < maxTtl) {
				ttl = maxTtl;
				Log.i(TAG, "onPostExecute=="+1);
				// 已到达目标IP，去掉该条记录并以最大跳数重新测试
				traces.remove(traces.size() - 1);
				new ExecuteTracerouteAsyncTask(maxTtl, url).execute();
			} else {
				Log.i(TAG, "onPostExecute=="+2);
				tracerouteNetDomain(result);
			}
		} else {
			Log.i(TAG, "onPostExecute=="+3);
			if (ttl < maxTtl) {
				// For example, ttl 5 becomes 6 and a new task pings the same url.
				ttl++;
				new ExecuteTracerouteAsyncTask(maxTtl, url).execute();
			} else {
				tracerouteNetDomain(result);
			}
		}
		Log.i(TAG, "onPostExecute=result="+result);
		super.onPostExecute(result);
	}

	private void tracerouteNetDomain(String res) {
		// 输出当前域名的检测结果
		showResultInLog(res);
		// 检测下一个域名
		executeNext();
	}

	private void showResultInLog(String results) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("traceroute " + url+"\n");
		if (!TextUtils.isEmpty(results)) {
			// Keeps the header up to and including "data" (as in "... bytes of data"). If "data"
			// is absent, indexOf gives -1 and only the first three characters are kept.
			buffer.append(results.substring(0,
					results.indexOf("data") + 4) + "\n\n");
		} else {
			buffer.append("无法解析目标系统名称 " + url);
		}
		if (traces == null) {
			return;
		}
		int size = traces.size();
		Log.i(TAG, "showResultInLog==" + buffer.toString());
		// Starts at index 1, so traces.get(0) is never printed; each printed hop number equals its
		// list index.
		for (int i = 1; i < size; i++) {
			TracerouteData trace = traces.get(i);
			Log.i(TAG, "showResultInLog=="+i+"   "+ trace.toString()+"\n");
			buffer.append(i + "   " + trace.toString() + "\n");
		}			
		 postNetCheckResultEvent(buffer.toString());
		// 检测结束后重置
		if (ttl == MAX_TTL) {
			// 重置次数
			ttl = 1;
			traces = new ArrayList<TracerouteData>();
		}
	}
	
    /**发送检测结果广播*/
    public static void postNetCheckResultEvent(String data){
    	Log.i(TAG, "postNetCheckResultEvent=="+data);
    	NetCheckResultEvent event=new NetCheckResultEvent();
    	event.setData(data);
		EventBus.getDefault().post(event);
    }
    
    public static void executeNext()
    {
    	// Takes the last element before removing it, so hosts run in reverse order of doamins: the
    	// last one added goes first.
    	if(domainsExecute.size()>0)
    	{
    		new ExecuteTracerouteAsyncTask(MAX_TTL,domainsExecute.get(domainsExecute.size()-1)).execute();
    		domainsExecute.remove(domainsExecute.size()-1);
    	}
    	else
    	{
			//如果没有下一个域名，则再次从新的加载数据
    		cleanCashData();
    	}
    }

	
	private  String parseIpFromPing(String result) {
		String ip = "";
		if (result.contains(FROM_PING)) {
			// The +5 skips "From " (four letters and a space).
			String ss = result.substring(result.indexOf(FROM_PING) + 5);
			if (ss.contains(PARENTHESE_OPEN_PING)) {
				ip = ss.substring(
						ss.indexOf(PARENTHESE_OPEN_PING) + 1,
						ss.indexOf(PARENTHESE_CLOSE_PING));
			} else {
				String temp = ss.substring(0, ss.indexOf("\n"));
				if (temp.contains(":")) {
					ip = temp.substring(0, temp.indexOf(":"));
				} else {
					ip = temp.substring(0, temp.indexOf(" "));
				}
			}
		} else {
			// With no "From" line, the text inside the first parentheses is used, which is the
			// header's "(ip)".
			ip = result.substring(
					result.indexOf(PARENTHESE_OPEN_PING) + 1,
					result.indexOf(PARENTHESE_CLOSE_PING));
		}
		return ip;
	}

	private  String parseIpToPingFromPing(String result) {
		String ip = "";
		if (result.contains(PING)) {
			ip = result.substring(
					result.indexOf(PARENTHESE_OPEN_PING) + 1,
					result.indexOf(PARENTHESE_CLOSE_PING));
		}
		return ip;
	}

	private  String parseTimeFromPing(String result) {
		String time = "";
		if (result.contains(TIME_PING)) {
			// The +5 skips "time="; the value runs to the next space, so "time=12.3 ms" gives
			// "12.3".
			String ss = result.substring(result.indexOf(TIME_PING) + 5);
			time = ss.substring(0, ss.indexOf(" "));
		}
		return time;
	}


}
