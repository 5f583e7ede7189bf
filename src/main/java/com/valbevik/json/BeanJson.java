/*
 * Parses a response string once, in the constructor, into a JSONObject and pulls out the status
 * flag, message and last-page marker. Later calls extract arrays, objects or strings from that
 * stored object as JSON text. A flag of -1 means none was parsed, and the array and object
 * extractors then return an empty string. Text that fails to parse leaves an empty object and an
 * error message.
 */
package com.valbevik.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析类，返回flag，msg，查询列表
 */
public class BeanJson {
    /**
     * Parsed response; replaced by an empty object when parsing fails, so the extractors below
     * still have an object to query.
     */
    private JSONObject object;
    /**
     * Stays -1 when the response has no usable flag; parsingListArray and parsingListObject return
     * "" while it is -1.
     */
    private int flag = -1;
    private String msg;
    private int isLastPage;
    private final String strflag = "flag";
    private final String strIsLast = "isLastPage";
    private final String strMsg = "msg";
    private final String strList = "list";

    /**
     * JSON解析类，返回flag，msg，查询列表
     */
    public BeanJson(String str) {
        this.parsing(str);
    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    /**
     * 返回请求状态，未解析到时为-1
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 返回请求信息
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 返回是否为最后一页
     */
    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }

    /**
     * 解析返回格式
     */
    private void parsing(String str) {
        try {
            object = new JSONObject(str);
            // A missing flag sets the error message first, but a later msg key overwrites it, e.g.
            // {"msg":"ok"} leaves flag -1 and msg "ok".
            if (!object.isNull(strflag))
                flag = object.getInt(strflag);
            else
                msg = "数据格式解析错误";
            if (!object.isNull(strIsLast))
                isLastPage = object.getInt(strIsLast);
            if (!object.isNull(strMsg))
                msg = object.getString(strMsg);
        } catch (JSONException e) {
            // Fields set before the failure keep their values: {"flag":1,"isLastPage":"x"} sets
            // flag to 1, then getInt throws, so flag stays 1 while object is emptied.
            object = new JSONObject();
            msg = "数据格式解析错误";
            e.printStackTrace();
        }
    }

    /**
     * Json解析,解析返回"list"下的数组
     */
    public String parsingListArray() {
        return this.parsingListArray(strList);
    }

    /**
     * Json解析,解析返回指定string下的数组
     */
    public String parsingListArray(String str) {
        String msg = "";
        // Returns "" when no flag was parsed or the key is absent or holds no array.
        if (flag != -1 && object.optJSONArray(str) != null) {
            msg = object.optJSONArray(str)
                    .toString();
        }
        return msg;
    }

    /**
     * Json解析,解析返回指定string下的对象
     */
    public String parsingListObject(String str) {
        String msg = "";
        if (flag != -1 && object.optJSONObject(str) != null) {
            msg = object.optJSONObject(str).toString();
        }
        return msg;
    }

    /**
     * Json解析,解析返回字符串
     * @param str 指定字段
     */
    public String parsingString(String str) {
        String msg;
        // isNull is true for an absent key and for JSON null alike; unlike the two extractors
        // above, this one does not look at flag.
        if (!object.isNull(str)) {
            msg = object.optString(str);
        } else {
            msg = "";
        }
        return msg;
    }

    /**
     * Json解析,解析返回的数组对象
     * @param arrStr 指定数组字段
     * @param str 指定数组里的字段
     */
    public String parsinArrayList(String arrStr, String str) {
        String msg = "";
        try {
            JSONObject ob;
            // Reads the object under arrStr, updates the shared isLastPage field as a side effect,
            // and returns the array under str as text; a non-object value makes getJSONObject
            // throw, which leaves "".
            if (!object.isNull(arrStr)) {
                ob = object.getJSONObject(arrStr);
                if (ob != null) {
                    if (!ob.isNull(strIsLast)) {
                        isLastPage = ob.getInt(strIsLast);
                    }
                    if (ob.optJSONArray(str) != null)
                        msg = ob.optJSONArray(str).toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
