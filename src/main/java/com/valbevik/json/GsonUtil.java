/*
 * Thin generic helpers over Gson: turn JSON text into a list or a single object, short-circuiting
 * empty text, and turn any object into a Gson element tree.
 */
package com.valbevik.json;

import com.valbevik.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil<T> {

    /**
     * Empty text, per StringUtil.isEmpty, returns a new empty list without calling Gson.
     */
    public List<T> getJsonList(String json, Type type) {
        List<T> list=new ArrayList<>();
        if (!StringUtil.isEmpty(json)) {
            Gson gson =new Gson();
            list= gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Empty text returns null without calling Gson.
     */
    public T getJsonObject(String json, Class<T> classs) {
        T t=null;
        if (!StringUtil.isEmpty(json)) {
            Gson gson =new Gson();
            t= gson.fromJson(json, classs);
        }
        return t;
    }

    public JsonElement getJsonElement(Object object) {
        Gson gson=new Gson();
        JsonParser parser = new JsonParser();
        // Serializes to text and parses it back to build the tree.
        return parser.parse(gson.toJson(object));
    }

}
