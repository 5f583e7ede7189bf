/*
 * Wraps either a JSONObject or a JSONArray, with isJson telling which one is live, and offers path
 * lookups, type conversions and in-place edits on it. The constructors take a JSON value or Map
 * directly, or turn any other argument into text, trim stray characters around the outermost
 * brackets and parse it. Every path getter goes through getObject, which walks a key such as
 * a.b[0].c step by step and returns null on any miss. Most edits apply to one shape only and are
 * silently skipped on the other, and most exceptions are swallowed.
 */
package com.valbevik.json;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON格式封装类，用于解析JSON
 */
public class FXJson {
    /**
     * 是否为对象格式的json
     */
    private boolean isJson;
    /**
     * 对象格式的json，下面将它称为JSON格式
     */
    private JSONObject dataObj;
    /**
     * 数组格式的json，下面将它称为JSON格式
     */
    private JSONArray dataArr;

    /**
     * 用于对json进行操作和输出<br>
     * 可以解析Object，JSON或Map格式<br>
     * 通过FXJson对象的toMap方法可以将json格式转为<br>
     * Map格式
     */
    public FXJson(){
        dataObj=new JSONObject();
        isJson=true;
    }

    /**
     * 用于对json进行操作和输出<br>
     * 可以解析Object，JSON或Map格式<br>
     * 通过FXJson对象的toMap方法可以将json格式转为<br>
     * Map格式
     *
     * @param data 可以是字符串、数组或map
     */
    public FXJson(Object data){
        String dataStr;
        // A JSONObject or JSONArray argument is kept as the same instance, so put and add write
        // straight into the caller's object.
        if(data instanceof JSONObject){
            dataObj=(JSONObject) data;
            isJson=true;
        }else if(data instanceof JSONArray){
            dataArr=(JSONArray) data;
            isJson=false;
        }else if(data instanceof Map){
            dataObj=new JSONObject((Map) data);
            isJson=true;
        }else{
            // A Message is read through the "result" entry of its data Bundle; a null argument
            // reaches data.toString() and throws NullPointerException.
            if(data instanceof Message){
                dataStr=((Message) data).getData().get("result").toString();
            }else{
                dataStr=data.toString();
            }
            dataStr=trimErr(dataStr);
            // Replacing a whole-string match with "" and comparing to "" tests whether the trimmed
            // text is wrapped in braces; an empty string also passes, so text with no brackets at
            // all, which trimErr reduces to "", becomes an empty object through init.
            if("".equals(dataStr.replaceAll("(?s)^ *\\{.*\\} *$", ""))){
                dataObj=(JSONObject)init(dataStr);
                isJson=true;
            }
            else if("".equals(dataStr.replaceAll("(?s)^ *\\[.*\\] *$", ""))){
                dataArr=(JSONArray)init(dataStr);
                isJson=false;
            }
        }
    }

    /**
     * 解析JSON格式字符串为Java
     * @param data 传入字符串
     */
    public static Object init(String data){
        // Tries the object shape before the array shape; any parse failure, or text matching
        // neither, returns a new empty JSONObject, e.g. "{bad}" fails to parse and yields {}.
        try{
            if("".equals(data.replaceAll("(?s)^ *\\{.*\\} *$", ""))){
                return new JSONObject(data);
            }
            if("".equals(data.replaceAll("(?s)^ *\\[.*\\] *$", ""))){
                return new JSONArray(data);
            }
        }catch(Exception e){

        }
        return new JSONObject();
    }

    /**
     * 去掉头和尾的无用字符
     * @param data 带有头尾错误信息的Json字符串
     */
    public static String trimErr(String data){

        // Null or blank input is treated as an empty object.
        if(data==null || data.trim().equals("")){
            data="{}";
        }
        int braceIndex=data.indexOf("{");
        int bracketIndex=data.indexOf("[");
        // Whichever of [ or { appears first decides the shape; text before that bracket and after
        // the last closing one is stripped, and with no closing bracket the whole text goes,
        // giving "". Example: callback({"a":1}); has { at index 9 and no [, so it becomes {"a":1}.
        if(bracketIndex!=-1 && (braceIndex==-1 || braceIndex>=bracketIndex)){
            data=data.replaceFirst("^[^\\[]+","").replaceFirst("[^\\]]+$","");
        }else{
            data=data.replaceFirst("^[^\\{]+","").replaceFirst("[^\\}]+$","");
        }
        return data;
    }

    /**
     * 跟据key获取json数据中的Object内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     * @param key key字符串
     * @return Object
     */
    public Object getObject(String key){
        try{
            Object dataObj;
            if(isJson){
                dataObj=this.dataObj;
            }else{
                dataObj=dataArr;
            }
            // Rewrites the path into JSON steps of [name,"json"] or [index,"arr"]: a.b[0].c
            // becomes [["a","json"],["b","json"],[0,"arr"],["c","json"]]. Names may not contain
            // '.', '[', ',' or '^'.
            String keyArrStr=key.replaceAll("\\[([0-9]+)\\]","[$1,\"arr\"],");
            keyArrStr=keyArrStr.replaceAll("\\.([^\\.^\\[^,]+)","[\"$1\",\"json\"],");
            keyArrStr=keyArrStr.replaceAll("^([^\\.^\\[^,]+)","[\"$1\",\"json\"],");
            keyArrStr=keyArrStr.replaceAll(",+$","");
            JSONArray keyArr=new JSONArray("["+keyArrStr+"]");
            // Each step casts the current value to the container its kind expects; a missing key,
            // an index out of range or a wrong container type throws and the catch returns null.
            for(int i=0;i<keyArr.length();i++){
                JSONArray oneKeyArr=keyArr.getJSONArray(i);
                if("json".equals(oneKeyArr.getString(1))){
                    dataObj=((JSONObject) dataObj).get(oneKeyArr.getString(0));
                }
                else if("arr".equals(oneKeyArr.getString(1))){
                    dataObj=((JSONArray) dataObj).get(oneKeyArr.getInt(0));
                }
            }
            // Empty text and the text null, which both JSON null and the string "null" give, are
            // reported as null just like a miss.
            if(dataObj ==null || "".equals(dataObj.toString().trim()) || "null".equals(dataObj.toString().trim())){
                return null;
            }
            return dataObj;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * 跟据key获取json数据中的Boolean内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return Boolean内容
     */
    public boolean getBoolean(String key){
        Object out=this.getObject(key);
        // True only for the text "1", so 1 or "1" gives true while a JSON true, whose text is
        // "true", gives false.
        return out!=null && "1".equals(out.toString());
    }

    /**
     * 跟据key获取json数据中的int内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return int内容
     */
    public Integer getInt(String key){
        Object out=this.getObject(key);
        // A miss gives 0; text that is not an integer, such as "1.5", throws NumberFormatException
        // to the caller.
        return out==null?0:Integer.valueOf(out.toString());
    }

    /**
     * 跟据key获取json数据中的Long内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return Long内容
     */
    public Long getLon(String key){
        Object out=this.getObject(key);
        // Same rules as getInt, for long values.
        return out==null?0L:Long.valueOf(out.toString());
    }

    /**
     * 跟据key获取json数据中的String内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return String
     */
    public String getStr(String key){
        Object out=this.getObject(key);
        return out==null?"":out.toString();
    }

    /**
     * 跟据key获取json数据中的Double内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return Double内容
     */
    public Double getDouble(String key){
        Object out=this.getObject(key);
        // The int 0 is promoted in the conditional, so a miss returns 0.0; non-numeric text throws
        // NumberFormatException.
        return out==null?0:Double.valueOf(out.toString());
    }

    /**
     * 跟据key获取json数据中的Float内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return Float内容
     */
    public Float getFloat(String key){
        Object out=this.getObject(key);
        // A miss returns 0.0f; non-numeric text throws NumberFormatException.
        return out==null?0:Float.valueOf(out.toString());
    }

    /**
     * 跟据key获取json数据中的JSONArray内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return JSONArray内容
     */
    public JSONArray getJSONArray(String key){
        // A miss returns null; a value of another type throws ClassCastException, which is not
        // caught here.
        return (JSONArray) this.getObject(key);
    }

    /**
     * 跟据key获取json数据中的JSONObject内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return JSONObject内容
     */
    public JSONObject getJSONObject(String key){
        return (JSONObject) this.getObject(key);
    }

    /**
     * 跟据key获取json数据中的FXJson内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return FXJson内容
     */
    public FXJson getFX(String key){
        Object out=this.getObject(key);
        // The value is re-parsed from its text, so a miss or a scalar such as 5 yields an empty
        // object wrapper, while a nested array stays an array wrapper.
        return new FXJson(out==null?"{}":out.toString());
    }

    /**
     * 跟据key获取json数据List中的FXJson内容<br>
     * 这个字符串用点来间隔，如果遇到数组则在"["括中填写数字作为索引号,<br>
     * 例子：a.b[0].c
     *
     * @param key key字符串
     * @return List&lt;FXJson&gt;
     */
    public List<FXJson> getFXList(String key){
        List<FXJson> outFXList=new ArrayList<FXJson>();
        try{
            JSONArray outArr=this.getJSONArray(key);
            // A non-array value's ClassCastException is swallowed, giving an empty list as for a
            // miss; each element is re-parsed from its text as in getFX.
            if(outArr!=null && outArr.length()>0){
                for(int i=0;i<outArr.length();i++){
                    outFXList.add(new FXJson(outArr.get(i).toString()));
                }
            }
        }catch(Exception e){
        }
        return outFXList;
    }

    /**
     * json转List&lt;&gt;
     */
    public List<FXJson> toFXList(){
        List<FXJson> outFXList=new ArrayList<FXJson>();
        // Keys are dropped; only the values, in keys() order, go into the list.
        if(isJson){
            Iterator<String> iter=dataObj.keys();
            while(iter.hasNext()){
                String key = iter.next();
                // Each value is re-parsed from its text, so scalar and null values become empty objects.
                outFXList.add(new FXJson(String.valueOf(this.getObject(key))));
            }
        }else{
            for(int i=0;i<dataArr.length();i++){
                // A null or empty element comes back from getObject as null, whose text "null"
                // then becomes an empty object.
                outFXList.add(new FXJson(String.valueOf(this.getObject("[" + i + "]"))));
            }
        }
        return outFXList;
    }

    @Override
    public String toString() {
        return isJson?dataObj.toString():dataArr.toString();
    }

    /**
     * 如果数据为数组，这个方法能获取数组的长度，否则返回0
     */
    public Integer getLength(){
        // An object wrapper reports 0 even when it has keys.
        return isJson?0:dataArr.length();
    }

    /**
     * json转map,不会改变json的类型
     */
    public Map<String, Object> toMap() {
        // Values come from getObject, so JSON nulls and empty strings are stored as Java null; an
        // array is keyed by index text "0", "1" and so on.
        Map<String, Object> outMap = new HashMap<>();
        if (isJson) {
            Iterator<String> iter = dataObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                outMap.put(key, this.getObject(key));
            }
        } else {
            for (int i = 0; i < dataArr.length(); i++) {
                outMap.put(String.valueOf(i), this.getObject("[" + i + "]"));
            }
        }
        return outMap;
    }

    /**
     * json转HashMap,不会改变json的类型
     */
    public Map<String, Object> toHashMap(){
        // Builds the same map as toMap.
        Map<String, Object> outMap=new HashMap<>();
        if(isJson){
            Iterator<String> iter=dataObj.keys();
            while(iter.hasNext()){
                String key = iter.next();
                outMap.put(key, this.getObject(key));
            }
        }else{
            for(int i=0;i<dataArr.length();i++){
                outMap.put(String.valueOf(i), this.getObject("[" + i + "]"));
            }
        }
        return outMap;
    }

    /**
     * json转JSONObject,不会改变json的类型
     */
    public JSONObject toJSONObject(){
        JSONObject outTemp;
        if(isJson){
            // An object wrapper returns its own instance, so edits to the result change this
            // wrapper; an array is copied into a new object keyed by index text.
            outTemp=dataObj;
        }else{
            Map<String, Object> outMap=new HashMap<>();
            for(int i=0;i<dataArr.length();i++){
                outMap.put(String.valueOf(i), this.getObject("[" + i + "]"));
            }
            outTemp=new JSONObject(outMap);
        }
        return outTemp;
    }

    /**
     * json转JSONArray,不会改变json的类型
     */
    public JSONArray toJSONArray(){
        JSONArray outTemp;
        if(!isJson){
            outTemp=dataArr;
        }else{
            // Object values are appended in keys() order and the keys are lost.
            outTemp=new JSONArray();
            Iterator<String> iter=dataObj.keys();
            while(iter.hasNext()){
                String key = iter.next();
                outTemp.put(this.getObject(key));
            }
        }
        return outTemp;
    }

    /**
     * 存值
     * @param key 给json里面的key存值（value可以是Object型，也可以为FXJson）
     * @param value 存入的值
     */
    public void put(String key,Object value){
        try{
            if(isJson){
                // An FXJson value is stored as the container it wraps, so both wrappers then share
                // it; exceptions from JSONObject.put are swallowed.
                if(!(value instanceof FXJson)){
                    dataObj.put(key,value);
                }else{
                    dataObj.put(key,((FXJson) value).data());
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * List加值
     * @param value 往List的末尾加值，（value可以是Object型，也可以为FXJson）
     */
    public void add(Object value){
        // Only array wrappers append, and nothing is caught here, unlike put.
        if(!isJson){
            if(!(value instanceof FXJson)){
                dataArr.put(value);
            }else{
                dataArr.put(((FXJson) value).data());
            }
        }
    }

    /**
     * List加值
     * @param value 往List的头部插入一个值（value可以是Object型，也可以为FXJson）
     */
    public void addFirst(Object value){
        try{
            if(!isJson){
                // Builds a new array with the value first, then replaces dataArr, so an array
                // passed to the constructor or returned by toJSONArray earlier no longer tracks
                // this wrapper.
                JSONArray newArr=new JSONArray();
                if(!(value instanceof FXJson)){
                    newArr.put(value);
                }else{
                    newArr.put(((FXJson) value).data());
                }
                for(int i=0;i<dataArr.length();i++){
                    newArr.put(dataArr.get(i));
                }
                dataArr=newArr;
            }

        }catch(Exception e){
        }
    }

    /**
     * List删除指定点后面的所有值
     * @param point 点位数
     */
    public void removeAfter(int point){
        if(!isJson){
            try{
                JSONArray newArr=new JSONArray();
                // Keeps indices 0 through point; if point is past the end, get throws and the
                // catch leaves the array unchanged, e.g. length 3 with point 5. A negative point
                // empties it. Calls with an int pick this overload.
                for(int i=0;i<=point;i++){
                    newArr.put(dataArr.get(i));
                }
                dataArr=newArr;
            }catch(Exception e){
            }
        }
    }

    /**
     * 返回JSONArray或JSONObject
     */
    private Object data(){
        // Returns the live container, not a copy.
        return isJson?dataObj:dataArr;
    }

    /**
     * 添加JSON数据
     * @param value 可以为FXJson，Map，JSONObject或JSONArray
     */
    public void addAll(Object value){
        // FXJson and Map values are first reduced to a JSONObject or JSONArray; a value of any
        // other type is ignored.
        if(value instanceof FXJson){
            value=((FXJson) value).data();
        }else if (value instanceof Map){
            value=new JSONObject((Map)value);
        }
        try{
            // An object target merges keys, overwriting duplicates, and stores array elements
            // under index text keys "0", "1" and so on.
            if(isJson){
                if(value instanceof JSONObject){
                    JSONObject valueTemp=(JSONObject)value;
                    Iterator<String> iter=valueTemp.keys();
                    while(iter.hasNext()){
                        String key = iter.next();
                        dataObj.put(key,valueTemp.get(key));
                    }
                }else if (value instanceof JSONArray){
                    JSONArray valueTemp=(JSONArray)value;
                    for(int i=0;i<valueTemp.length();i++){
                        dataObj.put(String.valueOf(i), valueTemp.get(i));
                    }
                }
            }else{
                // An array target appends object values in keys() order, or array elements in
                // order; an exception midway leaves the items added so far.
                if(value instanceof JSONObject){
                    JSONObject valueTemp=(JSONObject)value;
                    Iterator<String> iter=valueTemp.keys();
                    while(iter.hasNext()){
                        String key = iter.next();
                        dataArr.put(valueTemp.get(key));
                    }
                }else if (value instanceof JSONArray){
                    JSONArray valueTemp=(JSONArray)value;
                    for(int i=0;i<valueTemp.length();i++){
                        dataArr.put(valueTemp.get(i));
                    }
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * List删除指定点后面的所有值
     * @param point 点位
     */
    public void removeAfter(Integer point){
        if(!isJson){
            JSONArray newArr=new JSONArray();
            try{
                // Unlike the int overload, a point past the end keeps every element; calls with an
                // Integer pick this one, and a null Integer throws on unboxing inside the try,
                // leaving a non-empty array unchanged.
                for(int i=0;i<dataArr.length();i++){
                    if(i<=point){
                        newArr.put(dataArr.get(i));
                    }
                }
                dataArr=newArr;
            }catch(Exception e){
            }

        }
    }

    /**
     * 若元素为json则删除指定key，若元素为List则删除有索引号的值，其它情况删除指定的值
     * @param key Json:key List:index  其它:value
     */
    public void remove(Object key){
        if(isJson){
            dataObj.remove(key.toString());
        }else{
            try{
                JSONArray newArr=new JSONArray();
                for(int i=0;i<dataArr.length();i++){
                    // An Integer key removes that index only; any other key, including a Long such
                    // as 1L, removes every element whose text equals the key's text.
                    if(key instanceof Integer){
                        if(((Integer)key)!=i){
                            newArr.put(dataArr.get(i));
                        }
                    }else{
                        if(!dataArr.get(i).toString().equals(key.toString())){
                            newArr.put(dataArr.get(i));
                        }
                    }
                }
                dataArr=newArr;
            }catch(Exception e){
            }
        }
    }

    /**
     * List删除特定的值
     * @param key 比对的key
     * @param value 比对这个key下的值
     */
    public void remove(String key,Object value){
        if(!isJson){
            try{
                JSONArray newArr=new JSONArray();
                // Elements whose field text equals the value's text are dropped; since getStr
                // returns "" for a missing or null field, an empty-string value also drops
                // elements lacking the field, and a null value, whose text is "null", matches
                // nothing.
                String valueStr=String.valueOf(value);
                for(int i=0;i<dataArr.length();i++){
                    String oneValueStr=this.getStr("[" + i + "]."+key);
                    if(!valueStr.equals(oneValueStr)){
                        newArr.put(dataArr.get(i));
                    }
                }
                dataArr=newArr;
            }catch(Exception e){
            }
        }
    }

    /**
     * 查找指定的key下面,是否包含这个值，若为List则寻找每个元素的key下面是否有这个值
     * @param key 指定key
     * @param value 可以是字符串或数字（不能为数组和List）
     */
    public boolean isIn(String key,Object value){
        try{
            String valueStr=String.valueOf(value);
            if(isJson){
                // Same text comparison as remove(String, Object): on an object the key is a full
                // path, on an array it is a path inside each element, and the first match returns
                // true.
                return valueStr.equals(this.getStr(key));
            }else{
                for(int i=0;i<dataArr.length();i++){
                    String tempVal=this.getStr("[" + i + "]."+key);
                    if(valueStr.equals(tempVal)){
                        return true;
                    }
                }
            }
        }catch(Exception e){
            return false;
        }
        return false;
    }


}
