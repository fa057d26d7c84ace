// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: one form field (name and value) of an HttpManager request.
package zuo.biao.library.bean;

/**请求参数*/
public class Parameter {

    public String key;
    public String value;

    public Parameter(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
