// Stand-in for the maker's library class mivavo.lib.common.WebserviceMess: the message that a
// request hands to a data controller and gets back with its result.
package mivavo.lib.common;

public class WebserviceMess {
    private int messId;
    private Object data;

    public int getMessId() {
        return messId;
    }

    public void setMessId(int messId) {
        this.messId = messId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
