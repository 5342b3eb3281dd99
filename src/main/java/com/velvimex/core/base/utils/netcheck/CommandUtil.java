/*
 * Runs shell commands through a single "sh" process and returns what it printed. execute(String[])
 * writes each command line to the shell's stdin, then "exit", and waits for the shell to finish.
 * Only after that does it read stdout and then stderr into one string. The single-command overload
 * wraps its argument and takes the same path.
 */
package com.velvimex.core.base.utils.netcheck;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class CommandUtil {
	
	/*特定域名ping命令*/
	public static final String [] COMMAND_PING_DOMAINS={"ping -c 3 -w 6 www.baidu.com",
			"ping -c 3 -w 6 www.autotrade.example",
			"ping -c 3 -w 6 open.carlink.example",
			"ping -c 3 -w 6 uniapi.autotrade.example",
			"ping -c 3 -w 6 mapi.autotrade.example",
			"ping -c 3 -w 6 pushandroid.autotrade.example",
			"ping -c 3 -w 6 i.carlink.example",
			"ping -c 3 -w 6 cms.carlink.example"};
	
    /*ping命令*/
    private static final String COMMAND_PING = "ping -c 3 -w 6 ";

    /**
     * shell命令
     */
    public static final String COMMAND_SH = "sh";

    /**
     * 换行命令
     */
    public static final String COMMAND_LINE_END = "\n";

    /**
     * 退出命令
     */
    public static final String COMMAND_EXIT = "exit\n";
    
    /**
     * 调试TAG
     */
    public static final String TAG = CommandUtil.class.getSimpleName();

    /**
     * 是否是调试状态
     */
    private static final boolean ISDEBUG = true;

    private static void debug(String message) {
        // ISDEBUG is fixed at true, so this always logs at debug level.
        if (ISDEBUG) Log.d(TAG, message);
    }

    /**
     * 执行单条命令
     * 
     * @param command 命令
     */
    public static String execute(String command) {
    	Log.i(TAG,"execute command=="+command);
        // Wrapping the command in a one-element array keeps one code path for both overloads.
        return execute(new String[]{command});
    }

	/**
	 * Returns null for a null or empty array; otherwise every stdout line, then every stderr line,
	 * each ending in "\n". If an exception is thrown, whatever was collected so far is returned,
	 * possibly "".
	 */
	public static String execute(String[] commands) {
    	Log.i(TAG,"execute commands start==");
        StringBuffer buffer=new StringBuffer();
        if (commands == null || commands.length == 0)
            return null;
        Process process = null;
        BufferedReader bufferedReader = null;
        BufferedReader bufferedErrorReader = null;
        DataOutputStream os = null;
        StringBuilder errorMsg = null;
        int status = -1;
        try
        {
            process = Runtime.getRuntime().exec(COMMAND_SH);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
            	Log.i(TAG,"execute command for=="+command);
            	// Null entries are skipped rather than ending the loop.
            	if(command != null){
            		os.write(command.getBytes());
            		os.writeBytes(COMMAND_LINE_END);
            		os.flush();
            	}
            }
            // Without "exit", sh would keep waiting on stdin and waitFor() would not return.
            os.writeBytes(COMMAND_EXIT);
            os.flush();
            
            status = process.waitFor();

            errorMsg = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            bufferedErrorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line+COMMAND_LINE_END);
                Log.i(TAG," command line item : "+line);
            }
            while ((line = bufferedErrorReader.readLine()) != null) {
                errorMsg.append(line);
                // Stderr lines go into the same buffer after all stdout lines, so the result never
                // interleaves the two streams.
                buffer.append(line+COMMAND_LINE_END);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (bufferedReader != null) {
                	bufferedReader.close();
                }
                if (bufferedErrorReader != null) {
                	bufferedErrorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // The status and errorMsg are only logged, never returned; errorMsg is still null here if
        // exec failed, and %s then prints "null".
        String message = String.format(Locale.CHINA,
		"execute command end,errorMsg: %s , and status %d: ",
		errorMsg,
		status);
        Log.i(TAG, "message=="+message);
        Log.i(TAG, "results=="+buffer.toString());
        return  buffer.toString();
    }
}
