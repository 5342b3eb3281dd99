/*
 * Stand-in for the network SDK's Retrofit extension (retrofit2.ext): the standard answer envelope.
 */
package retrofit2.ext.bean;

public class StdResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
