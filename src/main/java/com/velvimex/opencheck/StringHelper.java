/*
 * Static helpers that convert between bytes and uppercase hex text, attach input filters to an
 * EditText that reject spaces or punctuation, and read a string resource.
 */
package com.velvimex.opencheck;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    /**
     * 得到十六进制的字符串
     */
    public static String bytesToHexString(byte[] data, int length){
        // Only the first length bytes are converted, so length must not exceed data.length. A byte
        // of 0x0A gives "a", gets a leading zero and becomes "0A", while -1 gives "FF".
        StringBuffer sb = new StringBuffer(data.length);
        int index = 0;
        while (index < length) {
            String f = Integer.toHexString(data[index] & 0xff);
            if (f.length() < 2)
                sb.append(0);
            sb.append(f.toUpperCase());
            index++;
        }
        return sb.toString();
    }

    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped: returning "" discards
                // it, and null keeps the input. setFilters replaces any filters the EditText
                // already had.
                if(source.equals(" ")){
                    return "";
                }
                return null;
            }
        }; // 阻止输入空格
        editText.setFilters(new InputFilter[]{filter});
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText){
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher m = p.matcher(source.toString());
                // One matching character anywhere in the inserted text drops the whole insertion,
                // so pasting "ab!" adds nothing.
                if(m.find()){
                    return "";
                }
                return null;
            }
        }; // 阻止输入其他字符，如！
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 十六进制的字符串转换成字节数组
     *
     * @param hexStr
     * @return
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        // Spaces are removed first. An odd trailing digit is ignored because max is length/2. "7F"
        // decodes as 0x7F, which is 127, and byteValue keeps values above 127 as negative bytes.
        hexStr = hexStr.trim().replace(" ", "").toUpperCase(Locale.US);
        int max = hexStr.length() / 2;
        byte[] bytes = new byte[max];
        String binaryStr;
        int n = 0, m = 0;
        for (int i = 0; i < max; i++) {
            n = i * 2 + 1;
            m = n + 1;
            binaryStr = "0x" + hexStr.substring(i * 2, n)
                    + hexStr.substring(n, m);
            Integer value = Integer.decode(binaryStr);
            bytes[i] = value.byteValue();
        }
        return bytes;
    }

    /**
     * 获取资源路径下的资源字符串
     *
     * @param : 上下文
     * @param : 资源ID
     * @return : 指定字符串
     */
    public static String getStringFromRes(Context context, int rId) {
        return context.getResources().getString(rId);
    }
}
