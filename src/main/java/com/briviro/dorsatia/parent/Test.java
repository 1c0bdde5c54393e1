/*
 * Builds a HashMap of two MyBean values keyed 111 and 222, each holding one string, and prints it
 * as Gson JSON and through HashMap.toString, which falls back to MyBean's inherited
 * Object.toString.
 */
package com.briviro.dorsatia.parent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class Test {

    public static void main(String[] args) {
        HashMap<Integer, MyBean> list = new HashMap<>();
        list.put(111, new MyBean().add("111111"));
        list.put(222, new MyBean().add("22222"));

        System.out.println("json:" + new Gson().toJson(list));
        System.out.println(list.toString());
    }


    public static class MyBean {
        private ArrayList<String> list;

        public ArrayList<String> getList() {
            return list;
        }

        public MyBean add(String s) {
            // The list is created on the first add, so getList returns null until add or setList
            // runs.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(s);
            return this;
        }

        public MyBean setList(ArrayList<String> list) {
            this.list = list;
            return this;
        }

    }
}
